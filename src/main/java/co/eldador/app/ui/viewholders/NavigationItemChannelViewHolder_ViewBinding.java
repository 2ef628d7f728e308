/*
 * Looks up the three required row views of a NavigationItemChannelViewHolder with Butter Knife,
 * assigns them to its fields, and clears them again on unbind. No listeners are attached here,
 * because the holder registers its own click listener.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.ChannelStatusImageView;

public class NavigationItemChannelViewHolder_ViewBinding implements Unbinder {
  private NavigationItemChannelViewHolder target;

  @UiThread
  public NavigationItemChannelViewHolder_ViewBinding(NavigationItemChannelViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class.
    target.mChannelLayout = Utils.findRequiredViewAsType(source, R.id.drawer_item_channel_layout, "field 'mChannelLayout'", RelativeLayout.class);
    target.mChannelStatusImage = Utils.findRequiredViewAsType(source, R.id.drawer_item_channel_activity, "field 'mChannelStatusImage'", ChannelStatusImageView.class);
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.drawer_item_channel_name, "field 'mChannelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationItemChannelViewHolder target = this.target;
    // Throws on a second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelLayout = null;
    target.mChannelStatusImage = null;
    target.mChannelName = null;
  }
}
