/*
 * Binds the answer field and the note field of the text panel row to their holder fields, failing
 * with an exception that names the field if either id is missing or has a different type. unbind
 * nulls both fields and may run only once. No click listeners are set here; the holder attaches
 * its own focus and text listeners.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

public class ProjectItemStepTextPanelViewHolder_ViewBinding implements Unbinder {
  private ProjectItemStepTextPanelViewHolder target;

  @UiThread
  public ProjectItemStepTextPanelViewHolder_ViewBinding(
      ProjectItemStepTextPanelViewHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.project_item_step_text, "field 'mText'", EditText.class);
    target.mNote = Utils.findRequiredViewAsType(source, R.id.project_item_step_note, "field 'mNote'", AutoCompleteTagMentionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStepTextPanelViewHolder target = this.target;
    // Throws if an earlier unbind already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mNote = null;
  }
}
