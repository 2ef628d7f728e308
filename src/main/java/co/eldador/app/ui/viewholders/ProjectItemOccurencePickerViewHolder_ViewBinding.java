/*
 * Finds the required occurrence-date TextView in the row and stores it on the picker holder. No
 * listener is attached here, since the holder registers its own row click. unbind nulls the field
 * once and throws if called a second time.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectItemOccurencePickerViewHolder_ViewBinding implements Unbinder {
  private ProjectItemOccurencePickerViewHolder target;

  @UiThread
  public ProjectItemOccurencePickerViewHolder_ViewBinding(
      ProjectItemOccurencePickerViewHolder target, View source) {
    this.target = target;

    target.mOccurenceDate = Utils.findRequiredViewAsType(source, R.id.project_occurence_date, "field 'mOccurenceDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemOccurencePickerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOccurenceDate = null;
  }
}
