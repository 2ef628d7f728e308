/*
 * Wires the task card views of a MyTasksTaskItemViewHolder using Butter Knife. The constructor
 * looks up each required view in the source layout, stores it in the holder's fields, and attaches
 * listeners that forward long clicks and clicks to the holder's handler methods. The views that
 * carry listeners are also kept in this object's own fields so unbind can detach those listeners
 * later. unbind may run only once; it clears the holder's view fields and every listener this
 * binding set.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class MyTasksTaskItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private MyTasksTaskItemViewHolder target;

  /**
   * Recurring icon, kept only so unbind can remove its long-click listener; the fields below hold
   * the approval, multi-complete, private, overflow and background views for the same reason.
   */
  private View view2131297105;

  private View view2131297102;

  private View view2131297103;

  private View view2131297104;

  private View view2131297106;

  private View view2131297099;

  @UiThread
  public MyTasksTaskItemViewHolder_ViewBinding(final MyTasksTaskItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from source, and the quoted text names the
    // field in that error. The status indicator stays a plain View with no cast.
    target.mStatusIndicator = Utils.findRequiredView(source, R.id.task_card_status_indicator, "field 'mStatusIndicator'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.task_card_title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.task_card_subtitle, "field 'mSubtitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.task_card_date, "field 'mDate'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.task_card_status, "field 'mStatus'", TextView.class);
    // Looked up once as a plain View so the same reference can be cast into the field, stored for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.task_card_icon_recurring, "field 'mRecurring' and method 'onRecurringIconLongClick'");
    target.mRecurring = Utils.castView(view, R.id.task_card_icon_recurring, "field 'mRecurring'", ImageView.class);
    view2131297105 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View p0) {
        // The holder's boolean becomes the long-click result; true marks the event as consumed.
        return target.onRecurringIconLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_card_icon_approval, "field 'mApproval' and method 'onApprovalIconLongClick'");
    target.mApproval = Utils.castView(view, R.id.task_card_icon_approval, "field 'mApproval'", ImageView.class);
    view2131297102 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View p0) {
        return target.onApprovalIconLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_card_icon_multicomplete, "field 'mMultiComplete' and method 'onMultiCompleteIconLongClick'");
    target.mMultiComplete = Utils.castView(view, R.id.task_card_icon_multicomplete, "field 'mMultiComplete'", ImageView.class);
    view2131297103 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View p0) {
        return target.onMultiCompleteIconLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_card_icon_private, "field 'mPrivate' and method 'onPrivateIconLongClick'");
    target.mPrivate = Utils.castView(view, R.id.task_card_icon_private, "field 'mPrivate'", ImageView.class);
    view2131297104 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      public boolean onLongClick(View p0) {
        return target.onPrivateIconLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_card_overflow, "field 'mOverflow' and method 'onOverflowClick'");
    target.mOverflow = Utils.castView(view, R.id.task_card_overflow, "field 'mOverflow'", ImageButton.class);
    view2131297106 = view;
    // The debouncing listener drops clicks that follow too closely, so a quick double tap runs
    // onOverflowClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClick();
      }
    });
    // The card background is bound only for its click handler. The holder has no field for it, so
    // unbind clears just its listener.
    view = Utils.findRequiredView(source, R.id.task_card_background, "method 'onClick'");
    view2131297099 = view;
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
    MyTasksTaskItemViewHolder target = this.target;
    // A second call fails here instead of calling methods on view fields the first call already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusIndicator = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mDate = null;
    target.mStatus = null;
    target.mRecurring = null;
    target.mApproval = null;
    target.mMultiComplete = null;
    target.mPrivate = null;
    target.mOverflow = null;

    // Each removed listener is an anonymous object that captures target, so clearing them stops
    // the views from keeping the holder reachable.
    view2131297105.setOnLongClickListener(null);
    view2131297105 = null;
    view2131297102.setOnLongClickListener(null);
    view2131297102 = null;
    view2131297103.setOnLongClickListener(null);
    view2131297103 = null;
    view2131297104.setOnLongClickListener(null);
    view2131297104 = null;
    view2131297106.setOnClickListener(null);
    view2131297106 = null;
    view2131297099.setOnClickListener(null);
    view2131297099 = null;
  }
}
