/*
 * Connects ShareFragment to its layout: the constructor finds each required view by id, stores 21
 * of them in the fragment's fields and puts click listeners on eight. One of those eight, the
 * submit button, also gets a long-click listener. Each view with a listener is kept in its own
 * field so unbind can take the listeners off. Unbind then nulls every fragment field it set and
 * finally lets the base binding undo its part. A missing view or one of the wrong type throws
 * during construction, and a second unbind throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ShareFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ShareFragment target;

  /**
   * Camera button, kept so unbind can detach its click listener.
   */
  private View view2131296351;

  /**
   * Photo button, kept for the same reason.
   */
  private View view2131296356;

  /**
   * Attachment button, kept for listener removal.
   */
  private View view2131296350;

  /**
   * Task button, kept for listener removal.
   */
  private View view2131296360;

  /**
   * Submit button; it holds both a click and a long-click listener.
   */
  private View view2131297086;

  /**
   * Rename button of the location pane.
   */
  private View view2131296977;

  /**
   * Device photos container.
   */
  private View view2131297050;

  /**
   * Cancel view; no fragment field is set for it, so this is its only reference.
   */
  private View view2131296368;

  @UiThread
  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    // Base bindings are set before this class's own.
    super(target, source);

    this.target = target;

    View view;
    target.mPhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recyclerview, "field 'mPhotosRecyclerView'", RecyclerView.class);
    target.mButtonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'mButtonContainer'", LinearLayout.class);
    // The description names both the field and the method, so the error for a missing view says
    // what needed it.
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'mCameraButton' and method 'onCameraClick'");
    // castView throws if the view found is not an ImageButton.
    target.mCameraButton = Utils.castView(view, R.id.btn_camera, "field 'mCameraButton'", ImageButton.class);
    view2131296351 = view;
    // Each debouncing listener ignores clicks delivered before the main thread has run again after
    // an accepted one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_photo, "field 'mPhotoButton' and method 'onPhotoClick'");
    target.mPhotoButton = Utils.castView(view, R.id.btn_photo, "field 'mPhotoButton'", ImageButton.class);
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    target.mAttachmentVerticalDivider = Utils.findRequiredView(source, R.id.attachment_vertical_divider, "field 'mAttachmentVerticalDivider'");
    view = Utils.findRequiredView(source, R.id.btn_attachment, "field 'mAttachmentButton' and method 'onAddDocumentClick'");
    target.mAttachmentButton = Utils.castView(view, R.id.btn_attachment, "field 'mAttachmentButton'", ImageButton.class);
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddDocumentClick();
      }
    });
    target.mTaskVerticalDivider = Utils.findRequiredView(source, R.id.task_vertical_divider, "field 'mTaskVerticalDivider'");
    view = Utils.findRequiredView(source, R.id.btn_task, "field 'mTaskButton' and method 'onTaskClick'");
    target.mTaskButton = Utils.castView(view, R.id.btn_task, "field 'mTaskButton'", ImageButton.class);
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskClick();
      }
    });
    target.mShareButtonSpacer = Utils.findRequiredView(source, R.id.submit_button_spacer, "field 'mShareButtonSpacer'");
    view = Utils.findRequiredView(source, R.id.submit_post_button, "field 'mShareButton', method 'onPostClicked', and method 'onPostLongClicked'");
    target.mShareButton = Utils.castView(view, R.id.submit_post_button, "field 'mShareButton'", Button.class);
    view2131297086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostClicked();
      }
    });
    // Whatever onPostLongClicked returns is passed back. True consumes the long press so no
    // ordinary click follows, and false lets the click through.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onPostLongClicked();
      }
    });
    target.mLocationPane = Utils.findRequiredViewAsType(source, R.id.location_pane, "field 'mLocationPane'", LinearLayout.class);
    target.mLocationEdit = Utils.findRequiredViewAsType(source, R.id.location_name_edittext, "field 'mLocationEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rename_button, "field 'mRenameButton' and method 'onLocationRenameClick'");
    target.mRenameButton = Utils.castView(view, R.id.rename_button, "field 'mRenameButton'", Button.class);
    view2131296977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationRenameClick();
      }
    });
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorMessage'", TextView.class);
    target.mPhotoGridView = Utils.findRequiredViewAsType(source, R.id.photo_grid_view, "field 'mPhotoGridView'", GridView.class);
    target.mImageOverlay = Utils.findRequiredViewAsType(source, R.id.image_overlay, "field 'mImageOverlay'", LinearLayout.class);
    target.mXImagesSelectedText = Utils.findRequiredViewAsType(source, R.id.x_images_selected, "field 'mXImagesSelectedText'", TextView.class);
    target.mImageOverlayRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_overlay_recycler, "field 'mImageOverlayRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.show_device_photos, "field 'mShowDevicePhotos' and method 'onShowDevicePhotosClicked'");
    target.mShowDevicePhotos = Utils.castView(view, R.id.show_device_photos, "field 'mShowDevicePhotos'", LinearLayout.class);
    view2131297050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowDevicePhotosClicked();
      }
    });
    target.mFolderOverlay = Utils.findRequiredView(source, R.id.folder_overlay, "field 'mFolderOverlay'");
    target.mFolderAnchor = Utils.findRequiredViewAsType(source, R.id.folder_anchor, "field 'mFolderAnchor'", RelativeLayout.class);
    // The cancel view is needed only for its listener, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onLocationCancelClick'");
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the null check above.
    this.target = null;

    target.mPhotosRecyclerView = null;
    target.mButtonContainer = null;
    target.mCameraButton = null;
    target.mPhotoButton = null;
    target.mAttachmentVerticalDivider = null;
    target.mAttachmentButton = null;
    target.mTaskVerticalDivider = null;
    target.mTaskButton = null;
    target.mShareButtonSpacer = null;
    target.mShareButton = null;
    target.mLocationPane = null;
    target.mLocationEdit = null;
    target.mRenameButton = null;
    target.mErrorMessage = null;
    target.mPhotoGridView = null;
    target.mImageOverlay = null;
    target.mXImagesSelectedText = null;
    target.mImageOverlayRecyclerView = null;
    target.mShowDevicePhotos = null;
    target.mFolderOverlay = null;
    target.mFolderAnchor = null;

    // Listeners are removed before each reference is dropped, so the views no longer call into the
    // fragment.
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131297086.setOnClickListener(null);
    // The submit button also loses its long-click listener.
    view2131297086.setOnLongClickListener(null);
    view2131297086 = null;
    view2131296977.setOnClickListener(null);
    view2131296977 = null;
    view2131297050.setOnClickListener(null);
    view2131297050 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;

    // The base binding is undone last, the reverse of the constructor's order.
    super.unbind();
  }
}
