/*
 * Connects the numeric-text switch to its holder and forwards every checked change to
 * onToggleNumericText. The boolean is not passed on, because the handler reads the switch. unbind
 * clears the field and the listener and may run only once.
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

public class ProjectCreateItemStepNumericTextToggleViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemStepNumericTextToggleViewHolder target;

  /**
   * Holds the switch so unbind can remove its checked-change listener.
   */
  private View view2131296875;

  @UiThread
  public ProjectCreateItemStepNumericTextToggleViewHolder_ViewBinding(
      final ProjectCreateItemStepNumericTextToggleViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.project_create_item_step_numeric_text_switch, "field 'mNumericTextSwitch' and method 'onToggleNumericText'");
    // castView throws if the view under this id is not a Switch.
    target.mNumericTextSwitch = Utils.castView(view, R.id.project_create_item_step_numeric_text_switch, "field 'mNumericTextSwitch'", Switch.class);
    view2131296875 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The handler takes no argument and reads isChecked from mNumericTextSwitch itself.
        target.onToggleNumericText();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemStepNumericTextToggleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind throw at the check above.
    this.target = null;
    
    target.mNumericTextSwitch = null;

    ((CompoundButton) view2131296875).setOnCheckedChangeListener(null);
    // With the listener removed just before this, the switch no longer references the anonymous
    // class that captured target.
    view2131296875 = null;
  }
}
