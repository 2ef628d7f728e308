package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Binds the task name field. The holder attaches its own text watcher, so there is no listener
 * here to remove on unbind.
 */
public class ProjectCreateItemNameEditViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemNameEditViewHolder target;

  @UiThread
  public ProjectCreateItemNameEditViewHolder_ViewBinding(ProjectCreateItemNameEditViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.project_create_item_name_edit, "field 'mName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemNameEditViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
  }
}
