/*
 * Assigns the layout, activity icon and name views of a NavigationItemCommunityViewHolder from its
 * row view, and sets them to null again on unbind. Clicks are handled by the holder itself.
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

public class NavigationItemCommunityViewHolder_ViewBinding implements Unbinder {
  private NavigationItemCommunityViewHolder target;

  @UiThread
  public NavigationItemCommunityViewHolder_ViewBinding(NavigationItemCommunityViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or the view has a different class, and
    // names the field in the message.
    target.mCommunityLayout = Utils.findRequiredViewAsType(source, R.id.drawer_item_community_layout, "field 'mCommunityLayout'", RelativeLayout.class);
    target.mCommunityActivity = Utils.findRequiredViewAsType(source, R.id.drawer_item_community_activity, "field 'mCommunityActivity'", ImageView.class);
    target.mCommunityName = Utils.findRequiredViewAsType(source, R.id.drawer_item_community_name, "field 'mCommunityName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationItemCommunityViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommunityLayout = null;
    target.mCommunityActivity = null;
    target.mCommunityName = null;
  }
}
