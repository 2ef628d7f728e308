/*
 * ButterKnife binding for ProjectItemViewCommentsViewHolder. It assigns the comment-count TextView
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

public class ProjectItemViewCommentsViewHolder_ViewBinding implements Unbinder {
  private ProjectItemViewCommentsViewHolder target;

  @UiThread
  public ProjectItemViewCommentsViewHolder_ViewBinding(ProjectItemViewCommentsViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if txt_comments is missing or is not a TextView, so layout mistakes show
    // up early.
    target.mTextComments = Utils.findRequiredViewAsType(source, R.id.txt_comments, "field 'mTextComments'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemViewCommentsViewHolder target = this.target;
    // Guards against a double unbind: target is set to null right after the check, so any second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextComments = null;
  }
}
