/*
 * Connects FeedDrawerFragment to its inflated layout: the constructor looks up six views into the
 * fragment's fields and sets click listeners that call onCommunityClicked and onProfileClicked.
 * unbind undoes the same steps, clearing the fields and listeners before the base class unbinds. A
 * binding is meant to be unbound once; a second call throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class FeedDrawerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FeedDrawerFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view2131296497;
  private View view2131296503;

  @UiThread
  public FeedDrawerFragment_ViewBinding(final FeedDrawerFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of the wrong type, naming the field in the
    // message.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.feed_drawer_avatar, "field 'mAvatar'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.feed_drawer_user_name, "field 'mUserName'", TextView.class);
    target.mUserEmail = Utils.findRequiredViewAsType(source, R.id.feed_drawer_user_email, "field 'mUserEmail'", TextView.class);
    target.mCommunityName = Utils.findRequiredViewAsType(source, R.id.feed_drawer_community_name, "field 'mCommunityName'", TextView.class);
    target.mCommunityActivityDot = Utils.findRequiredViewAsType(source, R.id.feed_drawer_community_activity_dot, "field 'mCommunityActivityDot'", ImageView.class);
    target.mMultipleCommunityIndicator = Utils.findRequiredViewAsType(source, R.id.feed_drawer_multiple_community_indicator, "field 'mMultipleCommunityIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.feed_drawer_community_layout, "method 'onCommunityClicked'");
    view2131296497 = view;
    // DebouncingOnClickListener drops a click that comes before the main thread has re-enabled it,
    // so a quick double tap calls onCommunityClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommunityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_drawer_user_layout, "method 'onProfileClicked'");
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FeedDrawerFragment target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mUserName = null;
    target.mUserEmail = null;
    target.mCommunityName = null;
    target.mCommunityActivityDot = null;
    target.mMultipleCommunityIndicator = null;

    // Removing the listeners breaks the link from the views back to the fragment.
    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;

    super.unbind();
  }
}
