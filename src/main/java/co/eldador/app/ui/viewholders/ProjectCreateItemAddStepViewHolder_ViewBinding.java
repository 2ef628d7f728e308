/*
 * Finds the required add-step button, sends its clicks to onClick, and removes that listener on
 * unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateItemAddStepViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemAddStepViewHolder target;

  private View view2131296862;

  @UiThread
  public ProjectCreateItemAddStepViewHolder_ViewBinding(final ProjectCreateItemAddStepViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.project_create_item_add_step_button, "method 'onClick'");
    view2131296862 = view;
    // Clicks pass through the debouncing listener, so a rapid second tap made before the main
    // thread re-enables clicks adds no extra step.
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
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296862.setOnClickListener(null);
    view2131296862 = null;
  }
}
