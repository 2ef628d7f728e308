/*
 * Connects ProjectItemAssigneeViewHolder to its layout. The constructor finds each required view
 * under the source, casts it onto the holder's field and attaches listeners that call the holder's
 * click and long-press methods. The views that carry listeners are also kept in this object's
 * fields so unbind can detach them. unbind may run only once; a second call throws
 * IllegalStateException.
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

public class ProjectItemAssigneeViewHolder_ViewBinding implements Unbinder {
  private ProjectItemAssigneeViewHolder target;

  /**
   * Kept only so unbind can clear the listener set on this view; the same holds for the four
   * fields below.
   */
  private View view2131296893;

  private View view2131296898;

  private View view2131296892;

  private View view2131296894;

  private View view2131296902;

  @UiThread
  public ProjectItemAssigneeViewHolder_ViewBinding(final ProjectItemAssigneeViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the source, naming the field and method
    // from the description string.
    view = Utils.findRequiredView(source, R.id.project_item_assignee_avatar, "field 'mAvatar' and method 'onAssigneeClick'");
    target.mAvatar = Utils.castView(view, R.id.project_item_assignee_avatar, "field 'mAvatar'", CircleImageView.class);
    view2131296893 = view;
    // The debouncing listener forwards to onAssigneeClick; avatar and name both lead to this same
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssigneeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_assignee_name, "field 'mAssigneeName' and method 'onAssigneeClick'");
    target.mAssigneeName = Utils.castView(view, R.id.project_item_assignee_name, "field 'mAssigneeName'", TextView.class);
    view2131296898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssigneeClick();
      }
    });
    // No listener is attached to this view, so it is only cast and assigned, not kept for unbind.
    target.mAssigneeInfo = Utils.findRequiredViewAsType(source, R.id.project_item_assignee_info, "field 'mAssigneeInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.project_item_assignee_action_text, "field 'mActionText' and method 'onActionClick'");
    target.mActionText = Utils.castView(view, R.id.project_item_assignee_action_text, "field 'mActionText'", TextView.class);
    view2131296892 = view;
    // Action text and chevron both call onActionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_assignee_chevron, "field 'mChevronImage' and method 'onActionClick'");
    target.mChevronImage = Utils.castView(view, R.id.project_item_assignee_chevron, "field 'mChevronImage'", ImageView.class);
    view2131296894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_owner_info_date, "field 'mDate' and method 'onDateClick'");
    target.mDate = Utils.castView(view, R.id.project_item_owner_info_date, "field 'mDate'", TextView.class);
    view2131296902 = view;
    // The result of onDateClick is returned as is, so a missing post leaves the long press
    // unconsumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onDateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemAssigneeViewHolder target = this.target;
    // Clearing target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mAssigneeName = null;
    target.mAssigneeInfo = null;
    target.mActionText = null;
    target.mChevronImage = null;
    target.mDate = null;

    // Listeners are removed so these views no longer call into the holder after unbinding.
    view2131296893.setOnClickListener(null);
    view2131296893 = null;
    view2131296898.setOnClickListener(null);
    view2131296898 = null;
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    view2131296894.setOnClickListener(null);
    view2131296894 = null;
    view2131296902.setOnLongClickListener(null);
    view2131296902 = null;
  }
}
