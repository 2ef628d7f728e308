/*
 * Connects the legend view holder's six fields to views in the source layout. The constructor
 * resolves three LinearLayout badge containers and three TextView count labels by id and type, and
 * it must run before the holder's update method touches those fields. unbind reverses the binding
 * by clearing each field and the stored target.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class MyTasksLegendViewHolder_ViewBinding implements Unbinder {
  private MyTasksLegendViewHolder target;

  @UiThread
  public MyTasksLegendViewHolder_ViewBinding(MyTasksLegendViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with a message naming the field if the id is missing from the
    // source view or is not of the given class.
    target.mInReviewBadge = Utils.findRequiredViewAsType(source, R.id.in_review_badge, "field 'mInReviewBadge'", LinearLayout.class);
    target.mNeedsChangesBadge = Utils.findRequiredViewAsType(source, R.id.needs_changes_badge, "field 'mNeedsChangesBadge'", LinearLayout.class);
    target.mActiveBadge = Utils.findRequiredViewAsType(source, R.id.active_badge, "field 'mActiveBadge'", LinearLayout.class);
    target.mInReviewCount = Utils.findRequiredViewAsType(source, R.id.in_review_count, "field 'mInReviewCount'", TextView.class);
    target.mNeedsChangesCount = Utils.findRequiredViewAsType(source, R.id.needs_changes_count, "field 'mNeedsChangesCount'", TextView.class);
    target.mActiveCount = Utils.findRequiredViewAsType(source, R.id.active_count, "field 'mActiveCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTasksLegendViewHolder target = this.target;
    // Unbinding is allowed only once; the target is nulled right after this check, so a repeated
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the layout's views once bindings are
    // cleared.
    target.mInReviewBadge = null;
    target.mNeedsChangesBadge = null;
    target.mActiveBadge = null;
    target.mInReviewCount = null;
    target.mNeedsChangesCount = null;
    target.mActiveCount = null;
  }
}
