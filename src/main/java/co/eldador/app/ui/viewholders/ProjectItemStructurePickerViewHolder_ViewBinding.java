/*
 * Binds the single TextView of the structure picker row, found by the project_occurence_date id,
 * to the holder's mStructureName field and clears it on unbind. The holder sets the row's click
 * listener itself, so nothing else needs undoing here.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectItemStructurePickerViewHolder_ViewBinding implements Unbinder {
  private ProjectItemStructurePickerViewHolder target;

  @UiThread
  public ProjectItemStructurePickerViewHolder_ViewBinding(
      ProjectItemStructurePickerViewHolder target, View source) {
    this.target = target;

    target.mStructureName = Utils.findRequiredViewAsType(source, R.id.project_occurence_date, "field 'mStructureName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStructurePickerViewHolder target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStructureName = null;
  }
}
