package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Connects ProjectDraftTaskItemViewHolder to its layout by binding only the label. The holder sets
 * its own click handling, so no listener is wired here. unbind clears the label and fails if it is
 * called twice.
 */
public class ProjectDraftTaskItemViewHolder_ViewBinding implements Unbinder {
  private ProjectDraftTaskItemViewHolder target;

  @UiThread
  public ProjectDraftTaskItemViewHolder_ViewBinding(ProjectDraftTaskItemViewHolder target,
      View source) {
    this.target = target;

    target.mLabel = Utils.findRequiredViewAsType(source, R.id.project_draft_item_label, "field 'mLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectDraftTaskItemViewHolder target = this.target;
    // The target is nulled on the first call, so a repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
  }
}
