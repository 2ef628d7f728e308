/** Stand-in for the img.ly PESDK ImageStickerAsset, which no registry serves. */
package ly.img.android.pesdk.backend.model.config;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A sticker registered in the editor's asset config, matched to its item by id.
 */
public class ImageStickerAsset {

    /**
     * How the sticker is tinted.
     */
    public enum OPTION_MODE {
        INK_STICKER
    }

    private final String mId;
    private final ImageSource mImageSource;
    private final OPTION_MODE mOptionMode;

    public ImageStickerAsset(String id, ImageSource imageSource, OPTION_MODE optionMode) {
        mId = id;
        mImageSource = imageSource;
        mOptionMode = optionMode;
    }
}
