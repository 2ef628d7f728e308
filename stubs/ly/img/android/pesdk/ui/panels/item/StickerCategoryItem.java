/** Stand-in for the img.ly PESDK sticker category item, which no registry serves. */
package ly.img.android.pesdk.ui.panels.item;

import java.util.ArrayList;

/**
 * A named group of stickers. The list is live: callers add stickers to it directly.
 */
public class StickerCategoryItem {

    private final String mId;
    private final ArrayList<ImageStickerItem> mStickerList = new ArrayList<>();

    public StickerCategoryItem(String id) {
        mId = id;
    }

    public ArrayList<ImageStickerItem> getStickerList() {
        return mStickerList;
    }
}
