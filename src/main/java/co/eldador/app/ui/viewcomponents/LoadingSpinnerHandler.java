/*
 * A single shared object starts, stops, shows and hides a frame animation used as a loading
 * indicator on an ImageView, optionally also toggling a container view. Showing sets the animation
 * resource as the image's background and keeps a reference to the resulting AnimationDrawable.
 * Hiding stops whichever drawable the most recent show call stored, whichever image is passed in.
 */
package co.eldador.app.ui.viewcomponents;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import co.eldador.app.R;

public class LoadingSpinnerHandler {

    private static LoadingSpinnerHandler mInstance = null;

    private LoadingSpinnerHandler() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object, so the stored
     * animation is shared by every caller.
     */
    public static LoadingSpinnerHandler getInstance() {
        if (mInstance == null) {
            mInstance = new LoadingSpinnerHandler();
        }

        return mInstance;
    }

    /**
     * Starts as an empty drawable so that hiding before any show still has something to stop.
     */
    private AnimationDrawable mLoadingAnimation = new AnimationDrawable();

    /**
     * Hides the container first and then the image itself.
     */
    public void hideLoadingIndicator(ImageView loadingIndicatorImage, View containerView) {
        containerView.setVisibility(View.INVISIBLE);
        hideLoadingIndicator(loadingIndicatorImage);
    }

    public void hideLoadingIndicator(ImageView loadingIndicatorImage) {
        // Stop the animation
        mLoadingAnimation.stop();
        mLoadingAnimation.setVisible(false, false);
        loadingIndicatorImage.setVisibility(View.INVISIBLE);
    }

    public void showLoadingIndicator(ImageView loadingIndicatorImage, View containerView) {
        containerView.setVisibility(View.VISIBLE);
        showLoadingIndicator(loadingIndicatorImage);
    }

    public void showLoadingIndicator(ImageView loadingIndicatorImage) {
        loadingIndicatorImage.setBackgroundResource(R.drawable.splash_loader_anim);
        // Get the background, which has been compiled to an AnimationDrawable object.
        mLoadingAnimation = (AnimationDrawable) loadingIndicatorImage.getBackground();
        // Start the animation.
        mLoadingAnimation.start();
        // Passing true as the second argument restarts the frames from the first one.
        mLoadingAnimation.setVisible(true, true);
        loadingIndicatorImage.setVisibility(View.VISIBLE);
    }
}
