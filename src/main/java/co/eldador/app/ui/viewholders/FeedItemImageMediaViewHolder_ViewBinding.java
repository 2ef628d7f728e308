/*
 * Finds the image holder's five views by id, and sends a debounced click on the image to
 * onImageClick. unbind nulls the fields and detaches that click listener.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.FokoImageView;

public class FeedItemImageMediaViewHolder_ViewBinding implements Unbinder {
  private FeedItemImageMediaViewHolder target;

  /**
   * Keeps the clicked view so unbind can remove its listener.
   */
  private View imageClickView;

  @UiThread
  public FeedItemImageMediaViewHolder_ViewBinding(final FeedItemImageMediaViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_image_media_layout, "field 'mLayout'", FrameLayout.class);
    target.mUploading = Utils.findRequiredViewAsType(source, R.id.dm_uploading_progress, "field 'mUploading'", ProgressBar.class);
    // The image is looked up once and then cast. That one view is both the mImageView field and
    // the click source, so a failed lookup names both the field and the method.
    view = Utils.findRequiredView(source, R.id.feed_item_image_media_image, "field 'mImageView' and method 'onImageClick'");
    target.mImageView = Utils.castView(view, R.id.feed_item_image_media_image, "field 'mImageView'", FokoImageView.class);
    imageClickView = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap launches
    // onImageClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    target.mLeftArrow = Utils.findRequiredViewAsType(source, R.id.album_left_arrow, "field 'mLeftArrow'", ImageView.class);
    target.mRightArrow = Utils.findRequiredViewAsType(source, R.id.album_right_arrow, "field 'mRightArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemImageMediaViewHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mUploading = null;
    target.mImageView = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;

    // Detaching the listener stops the view from calling into a holder whose fields are now null.
    imageClickView.setOnClickListener(null);
    imageClickView = null;
  }
}
