/*
 * Adds the uploading label and the long-press handler on top of the bindings made by
 * PostUploadViewHolder_ViewBinding, whose constructor runs first.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class PostUploadingViewHolder_ViewBinding extends PostUploadViewHolder_ViewBinding {
  private PostUploadingViewHolder target;

  private View view2131296708;

  @UiThread
  public PostUploadingViewHolder_ViewBinding(final PostUploadingViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mTextUploading = Utils.findRequiredViewAsType(source, R.id.feed_item_uploading_text, "field 'mTextUploading'", TextView.class);
    view2131296708 = Utils.findRequiredView(source, R.id.layout_uploading, "method 'onLongClick'");
    // Long-presses on the uploading layout are forwarded to PostUploadingViewHolder.onLongClick,
    // whose return value decides whether the press is consumed.
    view2131296708.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    PostUploadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextUploading = null;

    view2131296708.setOnLongClickListener(null);
    view2131296708 = null;

    // Clears this class's view and listener first, then lets the superclass clear the shared
    // fields and run its own already-cleared check.
    super.unbind();
  }
}
