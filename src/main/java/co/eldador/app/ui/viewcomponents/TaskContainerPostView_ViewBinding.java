/*
 * Connects TaskContainerPostView's child fields to views in its inflated layout. The constructor
 * looks up each view by id, casts it to the field's type and assigns it; unbind clears all seven
 * fields again. The constructor must run after the layout exists, and unbind may run only once per
 * binding.
 */
package co.eldador.app.ui.viewcomponents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class TaskContainerPostView_ViewBinding implements Unbinder {
  private TaskContainerPostView target;

  @UiThread
  public TaskContainerPostView_ViewBinding(TaskContainerPostView target) {
    // Uses the view itself as the search root, since its layout was inflated directly into it.
    this(target, target);
  }

  @UiThread
  public TaskContainerPostView_ViewBinding(TaskContainerPostView target, View source) {
    this.target = target;

    // ButterKnife puts each quoted description into the error it throws when the id is missing or
    // the view has another type.
    target.mTaskStepIcon = Utils.findRequiredViewAsType(source, R.id.task_step_icon, "field 'mTaskStepIcon'", ImageView.class);
    target.mTaskStepType = Utils.findRequiredViewAsType(source, R.id.task_step_type, "field 'mTaskStepType'", TextView.class);
    target.mTaskStepTypeUnknown = Utils.findRequiredViewAsType(source, R.id.task_step_type_unknown, "field 'mTaskStepTypeUnknown'", TextView.class);
    target.mTaskStepDescription = Utils.findRequiredViewAsType(source, R.id.task_step_description, "field 'mTaskStepDescription'", TextView.class);
    target.mTaskStepValue = Utils.findRequiredViewAsType(source, R.id.task_step_value, "field 'mTaskStepValue'", TextView.class);
    target.mTaskStepChoices = Utils.findRequiredViewAsType(source, R.id.task_step_choices, "field 'mTaskStepChoices'", LinearLayout.class);
    target.mTaskResultStepContent = Utils.findRequiredViewAsType(source, R.id.task_resultStep_content, "field 'mTaskResultStepContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskContainerPostView target = this.target;
    // target doubles as the bound flag; clearing it first makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, loadPost must not be called on the view, since it dereferences every
    // one of them.
    target.mTaskStepIcon = null;
    target.mTaskStepType = null;
    target.mTaskStepTypeUnknown = null;
    target.mTaskStepDescription = null;
    target.mTaskStepValue = null;
    target.mTaskStepChoices = null;
    target.mTaskResultStepContent = null;
  }
}
