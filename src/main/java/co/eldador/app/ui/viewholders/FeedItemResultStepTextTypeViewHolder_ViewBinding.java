/*
 * Connects the task-result holder to its container view and routes that view's clicks to the
 * holder's onClick. It keeps the clicked view so unbind can remove the listener.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.TaskContainerPostView;

public class FeedItemResultStepTextTypeViewHolder_ViewBinding implements Unbinder {
  private FeedItemResultStepTextTypeViewHolder target;

  private View mTaskResultView;

  @UiThread
  public FeedItemResultStepTextTypeViewHolder_ViewBinding(FeedItemResultStepTextTypeViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The message names both the field and the method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.post_task_result, "field 'mTaskResult' and method 'onClick'");
    target.mTaskResult = Utils.castView(view, R.id.post_task_result, "field 'mTaskResult'", TaskContainerPostView.class);
    mTaskResultView = view;
    // The debouncing listener passes clicks through doClick, which forwards them to the holder.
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
    FeedItemResultStepTextTypeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskResult = null;

    // Removing the listener stops later clicks from reaching a holder whose fields are now null.
    mTaskResultView.setOnClickListener(null);
    mTaskResultView = null;
  }
}
