/** Stand-in for the img.ly PESDK image sticker item, which no registry serves. */
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * One sticker shown in a sticker category: an id, a name resource and its image.
 */
public class ImageStickerItem {

    private final String mId;
    private final int mNameRes;
    private final ImageSource mImageSource;

    public ImageStickerItem(String id, int nameRes, ImageSource imageSource) {
        mId = id;
        mNameRes = nameRes;
        mImageSource = imageSource;
    }
}
