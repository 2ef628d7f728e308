/*
 * Wires a ProjectItemStepPhotoViewHolder to the views inside its item layout, using ButterKnife's
 * Utils helpers. The constructor looks up each id under the source view and stores the view in the
 * holder's field. For five of the views it also attaches a debouncing click listener that calls
 * the matching holder method. Those clicked views are kept in private fields so that unbind can
 * detach their listeners; unbind may run only once, and afterwards the holder's view fields are
 * null.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.FokoImage;

public class ProjectItemStepPhotoViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ProjectItemStepPhotoViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener from the location text view.
   */
  private View mPhotoLocationView;

  private View mDeleteImageView;

  private View mEditImageView;

  private View mPhotoLocationDeleteView;

  private View mLayoutRetryView;

  @UiThread
  public ProjectItemStepPhotoViewHolder_ViewBinding(ProjectItemStepPhotoViewHolder target,
      View source) {
    this.target = target;

    // The quoted description only names the field in the exception thrown when the id is missing
    // from the layout or the view has a different type.
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.project_item_step_photo, "field 'mPhoto'", FokoImage.class);
    View view;
    // One lookup serves both the field and the click handler, so the view stored in the field is
    // the same object that receives the listener.
    view = Utils.findRequiredView(source, R.id.project_item_step_photo_location, "field 'mPhotoLocation' and method 'onLocationClick'");
    target.mPhotoLocation = Utils.castView(view, R.id.project_item_step_photo_location, "field 'mPhotoLocation'", TextView.class);
    mPhotoLocationView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself, so
    // a double tap calls onLocationClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_step_photo_delete, "field 'mDeleteImage' and method 'onPhotoDeleteClick'");
    target.mDeleteImage = Utils.castView(view, R.id.project_item_step_photo_delete, "field 'mDeleteImage'", ImageView.class);
    mDeleteImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_step_photo_edit, "field 'mEditImage' and method 'onPhotoEditClick'");
    target.mEditImage = Utils.castView(view, R.id.project_item_step_photo_edit, "field 'mEditImage'", ImageView.class);
    mEditImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_step_photo_location_delete, "field 'mPhotoLocationDelete' and method 'onLocationDeleteClick'");
    target.mPhotoLocationDelete = Utils.castView(view, R.id.project_item_step_photo_location_delete, "field 'mPhotoLocationDelete'", ImageView.class);
    mPhotoLocationDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationDeleteClick();
      }
    });
    // The progress bar is bound without a listener, so it needs no private view field for cleanup.
    target.mUploadProgress = Utils.findRequiredViewAsType(source, R.id.project_item_step_photo_upload_progress, "field 'mUploadProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.project_item_step_photo_layout_retry, "field 'mLayoutRetry' and method 'onRetryClick'");
    target.mLayoutRetry = Utils.castView(view, R.id.project_item_step_photo_layout_retry, "field 'mLayoutRetry'", LinearLayout.class);
    mLayoutRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStepPhotoViewHolder target = this.target;
    // Guards against a double unbind: a second call fails fast instead of working on fields that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the holder's references lets the views be collected even while the holder object is
    // still reachable.
    target.mPhoto = null;
    target.mPhotoLocation = null;
    target.mDeleteImage = null;
    target.mEditImage = null;
    target.mPhotoLocationDelete = null;
    target.mUploadProgress = null;
    target.mLayoutRetry = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listener holds the holder and would otherwise keep it reachable from the view.
    mPhotoLocationView.setOnClickListener(null);
    mPhotoLocationView = null;
    mDeleteImageView.setOnClickListener(null);
    mDeleteImageView = null;
    mEditImageView.setOnClickListener(null);
    mEditImageView = null;
    mPhotoLocationDeleteView.setOnClickListener(null);
    mPhotoLocationDeleteView = null;
    mLayoutRetryView.setOnClickListener(null);
    mLayoutRetryView = null;
  }
}
