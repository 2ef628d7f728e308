package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Connects ProjectDocumentViewHolder to its layout. The constructor binds the progress bar, icon
 * and name. It uses the delete icon both as a field and as a click target for
 * onDocumentDeleteClick. The row background serves only as a click target for onDocumentClick.
 * unbind clears all four fields and both listeners, and fails on a repeat call.
 */
public class ProjectDocumentViewHolder_ViewBinding implements Unbinder {
  private ProjectDocumentViewHolder target;

  /**
   * The delete icon view, kept so that unbind can remove its listener.
   */
  private View view2131296676;

  /**
   * The row background view, kept for the same reason; the holder has no field for it.
   */
  private View view2131296534;

  @UiThread
  public ProjectDocumentViewHolder_ViewBinding(final ProjectDocumentViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.item_feed_document_progress, "field 'mProgress'", ProgressBar.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.item_feed_document_image, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.item_feed_document_name, "field 'mName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_feed_document_delete, "field 'mDeleteIcon' and method 'onDocumentDeleteClick'");
    target.mDeleteIcon = Utils.castView(view, R.id.item_feed_document_delete, "field 'mDeleteIcon'", ImageView.class);
    view2131296676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDocumentDeleteClick();
      }
    });
    // Reuses the local variable; the delete view is already stored in its own field above.
    view = Utils.findRequiredView(source, R.id.feed_item_document_background, "method 'onDocumentClick'");
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDocumentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDocumentViewHolder target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mIcon = null;
    target.mName = null;
    target.mDeleteIcon = null;

    view2131296676.setOnClickListener(null);
    view2131296676 = null;
    // Both listeners must be removed, since each captures the target holder.
    view2131296534.setOnClickListener(null);
    view2131296534 = null;
  }
}
