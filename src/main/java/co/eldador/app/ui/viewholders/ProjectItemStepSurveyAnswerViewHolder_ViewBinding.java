/*
 * Binds the three views of a survey answer row to ProjectItemStepSurveyAnswerViewHolder and routes
 * a click on any of them to the same onAnswerBoxClick method. Each clicked view is also kept in a
 * private field so that unbind can remove its listener before clearing the holder's fields.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectItemStepSurveyAnswerViewHolder_ViewBinding implements Unbinder {
  private ProjectItemStepSurveyAnswerViewHolder target;

  private View mLayoutView;

  private View mBoxView;

  private View mDescriptionView;

  @UiThread
  public ProjectItemStepSurveyAnswerViewHolder_ViewBinding(
      ProjectItemStepSurveyAnswerViewHolder target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an exception naming the field and the method if the id is absent, and
    // the cast below fails the same way if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.project_item_step_survey_answer_layout, "field 'mLayout' and method 'onAnswerBoxClick'");
    target.mLayout = Utils.castView(view, R.id.project_item_step_survey_answer_layout, "field 'mLayout'", RelativeLayout.class);
    mLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerBoxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_step_survey_answer_box, "field 'mBox' and method 'onAnswerBoxClick'");
    // The box field is a plain View, so no cast is needed.
    target.mBox = view;
    mBoxView = view;
    // Layout, box and label all call onAnswerBoxClick, so tapping anywhere on the row selects the
    // choice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerBoxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_step_survey_answer_description, "field 'mDescription' and method 'onAnswerBoxClick'");
    target.mDescription = Utils.castView(view, R.id.project_item_step_survey_answer_description, "field 'mDescription'", TextView.class);
    mDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerBoxClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStepSurveyAnswerViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mBox = null;
    target.mDescription = null;

    // Listeners are detached before the view references are dropped, because each listener holds
    // the holder.
    mLayoutView.setOnClickListener(null);
    mLayoutView = null;
    mBoxView.setOnClickListener(null);
    mBoxView = null;
    mDescriptionView.setOnClickListener(null);
    mDescriptionView = null;
  }
}
