/*
 * Binds the PieView of the survey pie row to its holder and clears it again in unbind; with no
 * click handlers, the target holder is the only state kept here.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.PieView;

public class ProjectItemStepSurveyPieViewHolder_ViewBinding implements Unbinder {
  private ProjectItemStepSurveyPieViewHolder target;

  @UiThread
  public ProjectItemStepSurveyPieViewHolder_ViewBinding(
      ProjectItemStepSurveyPieViewHolder target, View source) {
    this.target = target;

    target.mPieView = Utils.findRequiredViewAsType(source, R.id.pie_view, "field 'mPieView'", PieView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStepSurveyPieViewHolder target = this.target;
    // Throws on a second unbind because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPieView = null;
  }
}
