/*
 * Assigns the layout, avatar, mention badge and name views of a NavigationItemDMViewHolder from
 * its row view. It fails if any of them is missing or of the wrong class, and sets them to null
 * again on unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class NavigationItemDMViewHolder_ViewBinding implements Unbinder {
  private NavigationItemDMViewHolder target;

  /**
   * Runs on the UI thread. The holder keeps the assigned views until unbind is called.
   */
  @UiThread
  public NavigationItemDMViewHolder_ViewBinding(NavigationItemDMViewHolder target, View source) {
    this.target = target;

    target.mChannelLayout = Utils.findRequiredViewAsType(source, R.id.drawer_item_dm_layout, "field 'mChannelLayout'", RelativeLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.drawer_item_dm_avatar, "field 'mAvatar'", CircleImageView.class);
    target.mMentionBadge = Utils.findRequiredViewAsType(source, R.id.drawer_item_dm_mention_badge, "field 'mMentionBadge'", ImageView.class);
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.drawer_item_dm_name, "field 'mChannelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationItemDMViewHolder target = this.target;
    // Guards against a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the views be collected even if the holder object lives on.
    target.mChannelLayout = null;
    target.mAvatar = null;
    target.mMentionBadge = null;
    target.mChannelName = null;
  }
}
