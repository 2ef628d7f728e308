/*
 * Connects the multi-survey switch to its holder and forwards every checked change to
 * onToggleMultiSelect. The switch's own state is ignored in forwarding, because the handler reads
 * isChecked itself. unbind clears the field and the listener and may run only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateItemStepMultiSurveyToggleViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemStepMultiSurveyToggleViewHolder target;

  /**
   * Holds the switch so unbind can remove its checked-change listener.
   */
  private View view2131296874;

  @UiThread
  public ProjectCreateItemStepMultiSurveyToggleViewHolder_ViewBinding(final ProjectCreateItemStepMultiSurveyToggleViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.project_create_item_step_multi_survey_switch, "field 'mMultiSurveySwitch' and method 'onToggleMultiSelect'");
    // castView throws if the view is not a Switch; the listener is then attached through the
    // CompoundButton type.
    target.mMultiSurveySwitch = Utils.castView(view, R.id.project_create_item_step_multi_survey_switch, "field 'mMultiSurveySwitch'", Switch.class);
    view2131296874 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // isChecked is not passed on; onToggleMultiSelect reads the switch directly, which gives
        // the same value at this point.
        target.onToggleMultiSelect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemStepMultiSurveyToggleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above instead of
    // continuing.
    this.target = null;
    
    target.mMultiSurveySwitch = null;

    ((CompoundButton) view2131296874).setOnCheckedChangeListener(null);
    // The listener was cleared just before this, so the switch no longer holds the anonymous class
    // that captured target.
    view2131296874 = null;
  }
}
