/*
 * The constructor fills the holder's title field from the row view, and unbind sets that field
 * back to null. Between the two calls, this binding keeps a reference to the holder.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Binds mTitle. findRequiredViewAsType throws if R.id.title is absent or not a TextView.
 */
public class InboxItemTitleViewHolder_ViewBinding implements Unbinder {
  private InboxItemTitleViewHolder target;

  @UiThread
  public InboxItemTitleViewHolder_ViewBinding(InboxItemTitleViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so that the field can be cleared before the holder's title
    // is nulled.
    InboxItemTitleViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
