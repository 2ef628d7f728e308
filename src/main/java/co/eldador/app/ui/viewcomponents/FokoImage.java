/*
 * An ImageView that loads a bitmap from a URL through Glide, sized to fixed bounds, centre-cropped
 * or fitted to centre. Each public load method first resets the view and checks that a
 * RequestManager was set. It then stores the URL, size and thumbnail URL so a retry can repeat the
 * same request. When the first root cause of a failure is a FileNotFoundException or the 403
 * message, onLoadFailed schedules up to ten reloads, one second apart. setGlideRequestManager must
 * be called before any load, or the load throws IllegalAccessException.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FokoImage extends ImageView implements RequestListener<Bitmap> {

    public interface ImageReadyListener {
        public void onImageReady();
    }

    /**
     * Both are negative so they cannot clash with real pixel sizes passed to loadPhotoWithSize.
     */
    private static final int FIT = -1;
    private static final int CROP = -2;

    private Request mRequest;
    /**
     * Holds pending retries; reset removes every callback and message from it, cancelling them.
     */
    private final Handler mRetryHandler = new Handler();
    private Context mContext;
    /**
     * Counts retries since the last reset, and also decides whether the thumbnail fallback is
     * attached.
     */
    private int mRetryCounter;
    private int mRetryHeight;
    private int mRetryWidth;
    private String mRetryUrl;
    private String mThumbnailUrl;
    private ImageReadyListener mImageReadyListener;
    private RequestManager mGlideRequestManager;

    protected static final String FORBIDDEN_MSG = "Request failed 403: Forbidden";
    /**
     * With at most 10 retries, a failing image is requested up to 11 times over about ten seconds.
     */
    protected static final int LOAD_IMAGE_ATTEMPTS = 10;
    protected static final int LOAD_IMAGE_DELAY_MS = 1000;

    public FokoImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FokoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FokoImage(Context context) {
        super(context);
    }

    public void loadPhotoWithCrop(String url) throws IllegalAccessException {
        prepareForLoadPhoto(CROP, CROP, url, null);
        _loadPhoto(CROP, CROP, this, url);
    }

    public void loadPhoto(String url) throws IllegalAccessException {
        prepareForLoadPhoto(FIT, FIT, url, null);
        _loadPhoto(FIT, FIT, this, url);
    }

    public void loadPhotoWithSize(int maxWidth, int maxHeight, String url, String thumbnailUrl) throws IllegalAccessException {
        prepareForLoadPhoto(maxWidth, maxHeight, url, thumbnailUrl);
        _loadPhoto(maxWidth, maxHeight, this, url);
    }

    private void prepareForLoadPhoto(int maxWidth, int maxHeight, String url, String thumbnailUrl) throws IllegalAccessException {
        // reset runs before the Glide check, so even a call that then throws has cleared the view
        // and its pending retries.
        reset();

        _checkGlide();
        mRetryUrl = url;
        mRetryWidth = maxWidth;
        mRetryHeight = maxHeight;
        mThumbnailUrl = thumbnailUrl;
    }

    private void _loadPhoto(int maxWidth, int maxHeight, FokoImage FokoImage, String url){

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);

        // Both sizes positive give an exact override that caches only the transformed resource;
        // both CROP give a centre crop. Anything else, such as FIT or loadPhotoWithSize(0, 400,
        // ...), falls to fit-centre.
        if (maxWidth > 0 && maxHeight > 0) {
            requestOptions.override(maxWidth, maxHeight).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }else if(maxWidth == CROP && maxHeight == CROP){
            requestOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        }else {
            requestOptions.fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        RequestBuilder<Bitmap> b = mGlideRequestManager.asBitmap()
                .load(url)
                .listener(FokoImage)
                .apply(requestOptions);

        // Fall back to the thumbnail only on the first attempt
        if(mRetryCounter == 0) {
            b.error(mGlideRequestManager.asBitmap().load(mThumbnailUrl));
        }

        mRequest = b.into(FokoImage).getRequest();
    }

    private void _checkGlide() throws IllegalAccessException {
        if(mGlideRequestManager == null){
            throw new IllegalAccessException("you must first set the Glide Request Manager");
        }
    }

    public void setGlideRequestManager(RequestManager requestManager){
        mGlideRequestManager = requestManager;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        if(e != null){
            final FokoImage FokoImage = this;
            // Only the first root cause is inspected. It must be an IOException that is either a
            // FileNotFoundException or carries exactly FORBIDDEN_MSG.
            if(e.getRootCauses() != null && !e.getRootCauses().isEmpty() && e.getRootCauses().get(0) != null && e.getRootCauses().get(0) instanceof IOException){
                if(e.getRootCauses().get(0) instanceof FileNotFoundException
                        || FORBIDDEN_MSG.equals(e.getRootCauses().get(0).getMessage())){

                    if(mRetryCounter < LOAD_IMAGE_ATTEMPTS) {

                        // Reloads with the stored parameters after the delay. Returning true tells
                        // Glide the failure is handled. The retry handler uses the Looper of the
                        // thread that created this view.
                        mRetryHandler.postDelayed(
                                () -> FokoImage._loadPhoto(FokoImage.mRetryWidth, FokoImage.mRetryHeight, FokoImage, FokoImage.mRetryUrl),
                                LOAD_IMAGE_DELAY_MS);
                        mRetryCounter++;
                        return true;
                    }
                }
            }
        }
        // A null exception, another cause or an exhausted counter returns false, so Glide treats
        // the failure as unhandled.
        return false;
    }

    public FokoImage setImageReadyListener(ImageReadyListener listener){
        this.mImageReadyListener = listener;
        return this;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

        if(mImageReadyListener != null) {
            mImageReadyListener.onImageReady();
        }
        // The listener runs before Glide sets the bitmap, and returning false lets Glide set it on
        // the view.
        return false;
    }

    public void reset() {
        if(mGlideRequestManager != null){
            // Clears this view's request both through the stored manager and through one obtained
            // for the view's context.
            mGlideRequestManager.clear(this);
            Glide.with(getContext()).clear(this);
        }else{
            Glide.with(getContext()).clear(this);
        }
        mRetryHandler.removeCallbacksAndMessages(null);
        mRequest = null;
        mRetryCounter = 0;
        // Empties the view so an earlier image does not stay visible while the next load runs.
        setImageResource(0);
    }
}
