/*
 * Finds the owner-info holder's six views by id and attaches their handlers. Debounced clicks on
 * the name and on the avatar both call onOwnerClick. A debounced click on the privacy icon calls
 * onPrivacyIconClicked. A plain long-click on the date returns onDateClick's result. Each view
 * that carries a listener is kept in its own field, so unbind can remove exactly the listener type
 * that was set. A second unbind throws.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class FeedItemOwnerInfoViewHolder_ViewBinding implements Unbinder {
  private FeedItemOwnerInfoViewHolder target;

  /**
   * These four views are held only so unbind can detach their listeners.
   */
  private View nameClickView;

  private View avatarClickView;

  private View privacyIconClickView;

  private View dateClickView;

  @UiThread
  public FeedItemOwnerInfoViewHolder_ViewBinding(final FeedItemOwnerInfoViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each view is looked up and then cast. If the lookup fails, the message names both the field
    // and the handler method.
    view = Utils.findRequiredView(source, R.id.feed_item_owner_info_name, "field 'mOwnerName' and method 'onOwnerClick'");
    target.mOwnerName = Utils.castView(view, R.id.feed_item_owner_info_name, "field 'mOwnerName'", TextView.class);
    nameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerClick();
      }
    });
    // The avatar shares onOwnerClick with the name, so both open the same profile.
    view = Utils.findRequiredView(source, R.id.feed_item_owner_info_avatar, "field 'mAvatar' and method 'onOwnerClick'");
    target.mAvatar = Utils.castView(view, R.id.feed_item_owner_info_avatar, "field 'mAvatar'", CircleImageView.class);
    avatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_owner_info_privacy_icon, "field 'mPrivacyIcon' and method 'onPrivacyIconClicked'");
    target.mPrivacyIcon = Utils.castView(view, R.id.feed_item_owner_info_privacy_icon, "field 'mPrivacyIcon'", ImageView.class);
    privacyIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_owner_info_date, "field 'mDate' and method 'onDateClick'");
    target.mDate = Utils.castView(view, R.id.feed_item_owner_info_date, "field 'mDate'", TextView.class);
    dateClickView = view;
    // The long-click is not debounced, and onDateClick's true passes straight through so the press
    // is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onDateClick();
      }
    });
    target.mArrowDivider = Utils.findRequiredViewAsType(source, R.id.feed_item_owner_info_arrow_divider, "field 'mArrowDivider'", ImageView.class);
    // The divider line is kept as a plain View, so no cast is needed.
    target.mDividerLine = Utils.findRequiredView(source, R.id.feed_item_divider_line, "field 'mDividerLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemOwnerInfoViewHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnerName = null;
    target.mAvatar = null;
    target.mPrivacyIcon = null;
    target.mDate = null;
    target.mArrowDivider = null;
    target.mDividerLine = null;

    // The three click listeners are removed with setOnClickListener, matching how they were
    // attached.
    nameClickView.setOnClickListener(null);
    nameClickView = null;
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    privacyIconClickView.setOnClickListener(null);
    privacyIconClickView = null;
    // The date had a long-click listener, so it is removed with setOnLongClickListener instead.
    dateClickView.setOnLongClickListener(null);
    dateClickView = null;
  }
}
