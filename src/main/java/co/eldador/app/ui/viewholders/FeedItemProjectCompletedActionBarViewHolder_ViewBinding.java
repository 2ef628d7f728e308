/*
 * Connects a holder to its layout: the constructor finds three required child views by id and
 * stores them in the holder's fields, and unbind nulls them again.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.PieView;

public class FeedItemProjectCompletedActionBarViewHolder_ViewBinding implements Unbinder {
  private FeedItemProjectCompletedActionBarViewHolder target;

  @UiThread
  public FeedItemProjectCompletedActionBarViewHolder_ViewBinding(
      FeedItemProjectCompletedActionBarViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, naming the
    // field in its message.
    target.mPieView = Utils.findRequiredViewAsType(source, R.id.project_item_pie, "field 'mPieView'", PieView.class);
    target.mCompletedTasks = Utils.findRequiredViewAsType(source, R.id.feed_item_project_completed_action_bar_completed_tasks, "field 'mCompletedTasks'", TextView.class);
    target.mStepsTotal = Utils.findRequiredViewAsType(source, R.id.feed_item_project_completed_action_bar_project_steps_total, "field 'mStepsTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemProjectCompletedActionBarViewHolder target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPieView = null;
    target.mCompletedTasks = null;
    target.mStepsTotal = null;
  }
}
