/** Stand-in for the img.ly PESDK shapes sticker pack, which no registry serves: an empty category. */
package ly.img.android.pesdk.assets.sticker.shapes;

import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

/**
 * The shapes sticker category. Each call returns a new category with an empty sticker list that the
 * caller may fill.
 */
public class StickerPackShapes {

    private StickerPackShapes() {
    }

    public static StickerCategoryItem getStickerCategory() {
        return new StickerCategoryItem("imgly_sticker_category_shapes");
    }
}
