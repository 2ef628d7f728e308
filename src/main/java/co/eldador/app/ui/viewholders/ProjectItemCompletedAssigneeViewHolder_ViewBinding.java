/*
 * Wires a ProjectItemCompletedAssigneeViewHolder to its row layout through the ButterKnife
 * Unbinder contract. The constructor looks up each required child view by id, casts it to the
 * field's type and stores it on the target. It then attaches listeners that forward a long press
 * on the date view, and taps on the background and comment icon, into the holder. unbind reverses
 * this once, nulling the target's view fields and detaching each listener it attached.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class ProjectItemCompletedAssigneeViewHolder_ViewBinding implements Unbinder {
  private ProjectItemCompletedAssigneeViewHolder target;

  private View mDateView;

  private View mBackgroundView;

  private View mCommentIconView;

  /**
   * Each lookup throws with the field named in the message if the id is missing from source, so
   * the layout must contain every id listed here.
   */
  @UiThread
  public ProjectItemCompletedAssigneeViewHolder_ViewBinding(
      final ProjectItemCompletedAssigneeViewHolder target, View source) {
    this.target = target;

    View view;
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.project_item_assignee_avatar, "field 'mAvatar'", CircleImageView.class);
    target.mAssigneeName = Utils.findRequiredViewAsType(source, R.id.project_item_assignee_name, "field 'mAssigneeName'", TextView.class);
    target.mAssigneeInfo = Utils.findRequiredViewAsType(source, R.id.project_item_assignee_info, "field 'mAssigneeInfo'", TextView.class);
    target.mItemSquare = Utils.findRequiredView(source, R.id.item_square, "field 'mItemSquare'");
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.project_item_assignee_location, "field 'mLocation'", TextView.class);
    target.mLocationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'mLocationIcon'", ImageView.class);
    // The date view is kept both as the typed mDate field and as mDateView, so unbind can still
    // clear its listener after the target's fields are nulled.
    view = Utils.findRequiredView(source, R.id.project_item_assignee_date, "field 'mDate' and method 'onDateClick'");
    target.mDate = Utils.castView(view, R.id.project_item_assignee_date, "field 'mDate'", TextView.class);
    mDateView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The boolean from onDateClick becomes the long-press result, so it decides whether the
        // press counts as consumed.
        return target.onDateClick();
      }
    });
    target.mValue = Utils.findRequiredViewAsType(source, R.id.result_step_value, "field 'mValue'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.feed_item_description_content, "field 'mContent'", TextView.class);
    target.mIcons = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'mIcons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.background, "method 'onClick'");
    mBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The background and the comment icon both lead to the same onClick on the holder, and the
    // debouncing listener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.comment_icon, "method 'onClick'");
    mCommentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemCompletedAssigneeViewHolder target = this.target;
    // The target reference is cleared first, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mAssigneeName = null;
    target.mAssigneeInfo = null;
    target.mItemSquare = null;
    target.mLocation = null;
    target.mLocationIcon = null;
    target.mDate = null;
    target.mValue = null;
    target.mContent = null;
    target.mIcons = null;

    // The anonymous listeners capture the final target, so removing them stops these views from
    // keeping the holder reachable.
    mDateView.setOnLongClickListener(null);
    mDateView = null;
    mBackgroundView.setOnClickListener(null);
    mBackgroundView = null;
    mCommentIconView.setOnClickListener(null);
    mCommentIconView = null;
  }
}
