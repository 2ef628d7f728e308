/** Stand-in for the img.ly PESDK sticker settings, which no registry serves. */
package ly.img.android.pesdk.ui.model.state;

import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

/**
 * The sticker categories the editor offers, in order.
 */
public class UiConfigSticker {

    private List<StickerCategoryItem> mStickerLists;

    public void setStickerLists(StickerCategoryItem... categories) {
        mStickerLists = Arrays.asList(categories);
    }
}
