/*
 * Looks up the required description field for ProjectCreateItemDescriptionEditViewHolder and nulls
 * it on unbind; a missing view fails at lookup, and a second unbind throws.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

public class ProjectCreateItemDescriptionEditViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemDescriptionEditViewHolder target;

  @UiThread
  public ProjectCreateItemDescriptionEditViewHolder_ViewBinding(
      ProjectCreateItemDescriptionEditViewHolder target, View source) {
    this.target = target;

    target.mDescription = Utils.findRequiredViewAsType(source, R.id.project_create_item_description_edit, "field 'mDescription'", AutoCompleteTagMentionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemDescriptionEditViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescription = null;
  }
}
