/*
 * Assigns InviteActionViewHolder's label TextView from the row layout and nulls it on unbind. The
 * lookup is required and typed, so a missing or wrongly typed view fails at bind time, and a
 * second unbind throws.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class InviteActionViewHolder_ViewBinding implements Unbinder {
  private InviteActionViewHolder target;

  @UiThread
  public InviteActionViewHolder_ViewBinding(InviteActionViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_invite_action_textview, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
