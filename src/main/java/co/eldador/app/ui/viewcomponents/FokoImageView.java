/*
 * A LinearLayout that inflates a layout holding one FokoImage, gives it a Glide RequestManager
 * outside edit mode, and chooses which URL and size to load from a File. fitPhoto centre-crops
 * either the local original or the medium square fallback. scalePhoto picks the original, medium
 * or small version, scales large photos to the given bounds and resizes this view to match. Both
 * paint the dominant colour as a background while loading, then the adjusted colour once the image
 * is ready.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.File;
import co.eldador.app.helpers.BitmapUtil;
import co.eldador.app.utilities.Logger;

import com.bumptech.glide.Glide;

public class FokoImageView extends LinearLayout {
    private static final String TAG = "FokoImageView";
    public static final String SIZE_MEDIUM = "medium";
    public static final String SIZE_SMALL = "small";
    /**
     * A raw dimension at or above these limits marks a photo as full size, which scalePhoto scales
     * to the caller's bounds.
     */
    private static final int MAX_SIZE_MEDIUM = 600;
    private static final int MAX_SIZE_SMALL = 300;

    @BindView(R.id.view_fokoimage_image) FokoImage mFokoImage;

    public FokoImageView(Context context) {
        this(context, null);
    }
    public FokoImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.view_fokoimage, this, true);
        ButterKnife.bind(this, root);
        // In edit mode no request manager is set, so a load throws IllegalAccessException, which
        // the load methods here log.
        if(!this.isInEditMode()){
            mFokoImage.setGlideRequestManager(Glide.with(context));
        }
    }

    public FokoImage getFokoImage() {
        return mFokoImage;
    }

    public void fitPhoto(File postFile){
        try {
            String url = null;

            // A local original path takes precedence over the remote URLs.
            if (postFile.getOriginalUrl() != null && BitmapUtil.isLocalPath(postFile.getOriginalUrl())) {
                url = postFile.getOriginalUrl();
            } else {
                url = postFile.getMediumSquareFallbackUrl();
            }

            //set the background from the dominant color
            if (url != null && postFile.safeGetDominantColor() != 0) {
                this.setBackgroundColor(postFile.safeGetDominantColor());
            }

            mFokoImage.setImageReadyListener(() -> {
                if (postFile.safeGetAdjustedDominantColor() != 0) {
                    this.setBackgroundColor(postFile.safeGetAdjustedDominantColor());
                }
            }).loadPhotoWithCrop(url);
        } catch(IllegalAccessException e){
            // The exception comes only from a missing request manager; it is logged and the view
            // stays empty.
            Logger.e("Developer error...", e);
        }
    }

    public void scalePhoto(File postFile, String size, int maxWidth, int maxHeight){
        if(postFile == null){
            Logger.i(TAG, "PostFile is null");
            return;
        }
        String requestUrl = null;
        int rawHeight;
        int rawWidth;
        int maxSize = -1;

        if (postFile.getOriginalUrl() != null && BitmapUtil.isLocalPath(postFile.getOriginalUrl())) {
            rawHeight = postFile.getOriginalHeight();
            rawWidth = postFile.getOriginalWidth();
            maxSize = size.equals(SIZE_MEDIUM) ? MAX_SIZE_MEDIUM : MAX_SIZE_SMALL;
            requestUrl = postFile.getOriginalUrl();
        } else {
            if(size.equals(SIZE_MEDIUM)){
                rawHeight = postFile.getMediumHeight();
                rawWidth = postFile.getMediumWidth();
                requestUrl = postFile.getMediumUrl();
                maxSize = MAX_SIZE_MEDIUM;

            }else if(size.equals(SIZE_SMALL)){
                rawHeight = postFile.getSmallHeight();
                rawWidth = postFile.getSmallWidth();
                requestUrl = postFile.getSmallUrl();
                maxSize = MAX_SIZE_SMALL;
            }else{
                rawHeight = -1;
                rawWidth = -1;
            }
        }

        int adjustedHeight = rawHeight;
        int adjustedWidth = rawWidth;

        // Example: a medium photo of 1200x800 with maxWidth 400 passes the 600 limit as landscape.
        // Its height becomes 800 * 400 / 1200 = 266 after truncation, and its width 400. A 500x300
        // medium photo keeps its raw size, and square photos take the landscape branch.
        if (isFullSizeLandscapePhoto(rawWidth, rawHeight, maxSize)) {
            adjustedHeight = (int) (rawHeight * ((double) maxWidth / rawWidth));
            adjustedWidth = maxWidth;
        } else if (isFullSizePortraitPhoto(rawWidth, rawHeight, maxSize)) {
            adjustedHeight = maxHeight;
            adjustedWidth = (int) (rawWidth * ((double) maxHeight / rawHeight));
        }

        // The original URL doubles as the thumbnail Glide falls back to on the first failed
        // attempt.
        String thumbnailUrl = postFile.getOriginalUrl();
        // Only with a URL is the view recoloured and resized; this needs the view to already have
        // layout params.
        if(requestUrl != null){
            //set the background from the dominant color
            if (postFile.safeGetDominantColor() != 0) {
                this.setBackgroundColor(postFile.safeGetDominantColor());
            }

            //size the view to the scaled photo
            this.getLayoutParams().height = adjustedHeight;
            this.getLayoutParams().width = adjustedWidth;
        }

        try {
            mFokoImage.setImageReadyListener(() -> {
                if(postFile.safeGetAdjustedDominantColor() != 0){
                    this.setBackgroundColor(postFile.safeGetAdjustedDominantColor());
                }
            }).loadPhotoWithSize(adjustedWidth, adjustedHeight, requestUrl, thumbnailUrl);
        } catch (IllegalAccessException e) {
            Logger.e("Developer error...", e);
        }
    }

    public void reset() {
        // White replaces any dominant-colour background left from an earlier photo.
        this.setBackgroundColor(Color.WHITE);
        mFokoImage.reset();
    }

    public void reset(int width, int height){
        reset();
        // Like scalePhoto, this writes into existing layout params, so the view must already have
        // them.
        this.getLayoutParams().height = height;
        this.getLayoutParams().width = width;
    }

    private boolean isFullSizeLandscapePhoto(int width, int height, int maxSize) {
        return width >= height && width >= maxSize;
    }

    private boolean isFullSizePortraitPhoto(int width, int height, int maxSize) {
        return height >= width && height >= maxSize;
    }


}
