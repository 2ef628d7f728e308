/*
 * Looks up the required pie_view child in the row layout, casts it to PieView and stores it on the
 * summary holder. unbind nulls that field once and throws on a repeated call, because the target
 * reference is cleared first.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.PieView;

public class ProjectItemCompletionSummaryViewHolder_ViewBinding implements Unbinder {
  private ProjectItemCompletionSummaryViewHolder target;

  @UiThread
  public ProjectItemCompletionSummaryViewHolder_ViewBinding(
      ProjectItemCompletionSummaryViewHolder target, View source) {
    this.target = target;

    target.mPieView = Utils.findRequiredViewAsType(source, R.id.pie_view, "field 'mPieView'", PieView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemCompletionSummaryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPieView = null;
  }
}
