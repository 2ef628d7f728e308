/*
 * ButterKnife binding for ProjectItemTextViewHolder. It looks up the description TextView when it
 * is constructed and clears that reference in unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectItemTextViewHolder_ViewBinding implements Unbinder {
  private ProjectItemTextViewHolder target;

  @UiThread
  public ProjectItemTextViewHolder_ViewBinding(ProjectItemTextViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a TextView.
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.project_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemTextViewHolder target = this.target;
    // A second unbind throws; clearing target first makes the throw happen on every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescription = null;
  }
}
