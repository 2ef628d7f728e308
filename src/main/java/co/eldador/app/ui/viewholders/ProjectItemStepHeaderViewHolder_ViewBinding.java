/*
 * Attaches a ProjectItemStepHeaderViewHolder to its layout: the constructor finds the icon and
 * text views in the source view and stores them in the holder's fields, and unbind clears them and
 * drops the holder.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Binds the step header's type icon and text. Both are required.
 */
public class ProjectItemStepHeaderViewHolder_ViewBinding implements Unbinder {
  private ProjectItemStepHeaderViewHolder target;

  @UiThread
  public ProjectItemStepHeaderViewHolder_ViewBinding(ProjectItemStepHeaderViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the id is missing or of another
    // type.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.project_item_step_header_icon, "field 'mIcon'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.project_item_step_header_text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStepHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails at the null check above.
    this.target = null;

    target.mIcon = null;
    target.mText = null;
  }
}
