/*
 * Fills the survey-choice holder's box, description field and remove button from its layout, and
 * sends clicks on the remove button to onRemoveClick. unbind nulls all three fields and the click
 * listener, and may run only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateItemStepSurveyChoiceViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemStepSurveyChoiceViewHolder target;

  /**
   * Holds the remove button so unbind can detach its click listener.
   */
  private View view2131296880;

  @UiThread
  public ProjectCreateItemStepSurveyChoiceViewHolder_ViewBinding(
      final ProjectCreateItemStepSurveyChoiceViewHolder target, View source) {
    this.target = target;

    View view;
    // mBox is a plain View with no type check here; the holder's own GradientDrawable cast is the
    // only type assumption.
    target.mBox = Utils.findRequiredView(source, R.id.project_create_item_step_survey_choice_box, "field 'mBox'");
    target.mChoiceDescription = Utils.findRequiredViewAsType(source, R.id.project_create_item_step_survey_choice_description, "field 'mChoiceDescription'", EditText.class);
    // One lookup serves both the field and the click handler, so the error message names both.
    view = Utils.findRequiredView(source, R.id.project_create_item_step_survey_choice_remove, "field 'mRemoveButton' and method 'onRemoveClick'");
    target.mRemoveButton = Utils.castView(view, R.id.project_create_item_step_survey_choice_remove, "field 'mRemoveButton'", ImageButton.class);
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRemoveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemStepSurveyChoiceViewHolder target = this.target;
    // A second unbind finds target already null and throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mBox = null;
    target.mChoiceDescription = null;
    target.mRemoveButton = null;

    // Removing the listener drops the captured reference to target that the anonymous click
    // listener holds.
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
  }
}
