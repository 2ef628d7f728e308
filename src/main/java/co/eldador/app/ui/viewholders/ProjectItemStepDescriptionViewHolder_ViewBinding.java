/*
 * The constructor looks up each of the card's views in the row view and stores it directly in the
 * holder's fields. Unbind reverses this: it clears its own target first and then nulls those three
 * fields, so the holder no longer keeps the views.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Binds the step description card: its layout (whose background the holder recolours), the text
 * and the approval icon. All three are required.
 */
public class ProjectItemStepDescriptionViewHolder_ViewBinding implements Unbinder {
  private ProjectItemStepDescriptionViewHolder target;

  @UiThread
  public ProjectItemStepDescriptionViewHolder_ViewBinding(ProjectItemStepDescriptionViewHolder target,
      View source) {
    this.target = target;

    // The lookups run in field order, so the first view that is missing or of the wrong type
    // throws and leaves the later fields unset.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.project_item_step_description, "field 'mLayout'", LinearLayout.class);
    target.mCardDescription = Utils.findRequiredViewAsType(source, R.id.project_item_step_description_text, "field 'mCardDescription'", TextView.class);
    target.mApprovalIcon = Utils.findRequiredViewAsType(source, R.id.project_item_step_approval_icon, "field 'mApprovalIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStepDescriptionViewHolder target = this.target;
    // A second unbind finds the target null and throws, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mCardDescription = null;
    target.mApprovalIcon = null;
  }
}
