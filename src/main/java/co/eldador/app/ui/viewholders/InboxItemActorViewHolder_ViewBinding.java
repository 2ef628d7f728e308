/*
 * Binds InboxItemActorViewHolder's avatar row to the actor_layout view and releases it on unbind.
 * Construction fails if the id is missing or the view is not a LinearLayout.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

@SuppressWarnings("ALL")
public class InboxItemActorViewHolder_ViewBinding implements Unbinder {
  private InboxItemActorViewHolder target;

  @UiThread
  public InboxItemActorViewHolder_ViewBinding(InboxItemActorViewHolder target, View source) {
    this.target = target;

    target.mActorLayout = Utils.findRequiredViewAsType(source, R.id.actor_layout, "field 'mActorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxItemActorViewHolder target = this.target;
    // Clearing target before the field makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActorLayout = null;
  }
}
