/*
 * ButterKnife binding for ProjectTemplateItemViewHolder. It looks up the template name TextView
 * when constructed and clears it in unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectTemplateItemViewHolder_ViewBinding implements Unbinder {
  private ProjectTemplateItemViewHolder target;

  @UiThread
  public ProjectTemplateItemViewHolder_ViewBinding(ProjectTemplateItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if project_template_item_name is missing or is not a TextView.
    target.mTemplateName = Utils.findRequiredViewAsType(source, R.id.project_template_item_name, "field 'mTemplateName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectTemplateItemViewHolder target = this.target;
    // Clearing target right after the null check means a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplateName = null;
  }
}
