/*
 * Sends clicks on the add-choice view to onAddClick through a debouncing listener. The holder has
 * no bound fields, so unbind only detaches that listener, and it may run only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateItemStepSurveyChoiceAddViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemStepSurveyChoiceAddViewHolder target;

  private View view2131296877;

  @UiThread
  public ProjectCreateItemStepSurveyChoiceAddViewHolder_ViewBinding(
      final ProjectCreateItemStepSurveyChoiceAddViewHolder target, View source) {
    this.target = target;

    View view;
    // The view is required but never stored on the holder; its only use is to receive clicks.
    view = Utils.findRequiredView(source, R.id.project_create_item_step_survey_choice_add, "method 'onAddClick'");
    view2131296877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeated unbind finds target already null and throws; there are no holder fields to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296877.setOnClickListener(null);
    view2131296877 = null;
  }
}
