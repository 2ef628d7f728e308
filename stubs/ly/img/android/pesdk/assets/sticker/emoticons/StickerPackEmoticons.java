/** Stand-in for the img.ly PESDK emoticons sticker pack, which no registry serves: an empty category. */
package ly.img.android.pesdk.assets.sticker.emoticons;

import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

/**
 * The emoticons sticker category. Each call returns a new category with an empty sticker list that the
 * caller may fill.
 */
public class StickerPackEmoticons {

    private StickerPackEmoticons() {
    }

    public static StickerCategoryItem getStickerCategory() {
        return new StickerCategoryItem("imgly_sticker_category_emoticons");
    }
}
