/*
 * Assigns InboxItemContentViewHolder's image container and content text fields from views in the
 * item layout, and nulls them on unbind. Each lookup is required and typed, so a missing id or a
 * wrong view class fails at bind time.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class InboxItemContentViewHolder_ViewBinding implements Unbinder {
  private InboxItemContentViewHolder target;

  @UiThread
  public InboxItemContentViewHolder_ViewBinding(InboxItemContentViewHolder target, View source) {
    this.target = target;

    target.mImageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'mImageLayout'", FrameLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxItemContentViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageLayout = null;
    target.mContent = null;
  }
}
