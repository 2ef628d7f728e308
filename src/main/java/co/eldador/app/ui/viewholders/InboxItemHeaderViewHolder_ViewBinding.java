/*
 * Fills InboxItemHeaderViewHolder's four bound fields from the item layout: the icon, the
 * solo-actor avatar, the header and the date. All four are nulled on unbind. Each lookup is
 * required and typed, so a layout missing one of these ids, or using a different view class, fails
 * immediately.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class InboxItemHeaderViewHolder_ViewBinding implements Unbinder {
  private InboxItemHeaderViewHolder target;

  @UiThread
  public InboxItemHeaderViewHolder_ViewBinding(InboxItemHeaderViewHolder target, View source) {
    this.target = target;

    target.mIconType = Utils.findRequiredViewAsType(source, R.id.iconType, "field 'mIconType'", ImageView.class);
    target.mSoloActor = Utils.findRequiredViewAsType(source, R.id.solo_actor, "field 'mSoloActor'", CircleImageView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxItemHeaderViewHolder target = this.target;
    // Unbinding twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconType = null;
    target.mSoloActor = null;
    target.mHeader = null;
    target.mDate = null;
  }
}
