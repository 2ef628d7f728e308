/*
 * Sets the hashtag holder's mHashtag field from its layout and clears it again on unbind, which
 * may run only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

public class ProjectCreateItemHashtagEditViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemHashtagEditViewHolder target;

  @UiThread
  public ProjectCreateItemHashtagEditViewHolder_ViewBinding(ProjectCreateItemHashtagEditViewHolder target,
      View source) {
    this.target = target;

    // This throws if the view is missing or is not an AutoCompleteTagMentionTextView, so a layout
    // mismatch fails at bind time instead of on first use.
    target.mHashtag = Utils.findRequiredViewAsType(source, R.id.project_create_item_hashtag_edit, "field 'mHashtag'", AutoCompleteTagMentionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemHashtagEditViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mHashtag = null;
  }
}
