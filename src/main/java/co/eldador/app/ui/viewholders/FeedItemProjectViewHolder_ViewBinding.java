/*
 * Connects a project feed card holder to its layout: the constructor looks up nine required child
 * views by id and assigns them, and unbind clears them.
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

public class FeedItemProjectViewHolder_ViewBinding implements Unbinder {
  private FeedItemProjectViewHolder target;

  @UiThread
  public FeedItemProjectViewHolder_ViewBinding(FeedItemProjectViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the named field in the message if the view is absent or of another
    // type, so the layout must contain every one of these ids.
    target.mCheckboxImage = Utils.findRequiredViewAsType(source, R.id.feed_item_project_checkbox_icon, "field 'mCheckboxImage'", ImageView.class);
    target.mProjectName = Utils.findRequiredViewAsType(source, R.id.feed_item_project_description, "field 'mProjectName'", TextView.class);
    target.mTaskInstructions = Utils.findRequiredViewAsType(source, R.id.feed_item_project_newtask, "field 'mTaskInstructions'", TextView.class);
    target.mDueDate = Utils.findRequiredViewAsType(source, R.id.feed_item_project_duedate, "field 'mDueDate'", TextView.class);
    target.mTimestamp = Utils.findRequiredViewAsType(source, R.id.feed_item_project_timestamp, "field 'mTimestamp'", TextView.class);
    target.mPrivateIndicator = Utils.findRequiredViewAsType(source, R.id.feed_item_project_private, "field 'mPrivateIndicator'", ImageView.class);
    target.mCompleted = Utils.findRequiredViewAsType(source, R.id.feed_item_project_completed_text, "field 'mCompleted'", TextView.class);
    target.mDrafts = Utils.findRequiredViewAsType(source, R.id.feed_item_project_draft_text, "field 'mDrafts'", TextView.class);
    target.mNeedsChanges = Utils.findRequiredViewAsType(source, R.id.feed_item_project_needs_changes_text, "field 'mNeedsChanges'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemProjectViewHolder target = this.target;
    // Bindings can be cleared only once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.mCheckboxImage = null;
    target.mProjectName = null;
    target.mTaskInstructions = null;
    target.mDueDate = null;
    target.mTimestamp = null;
    target.mPrivateIndicator = null;
    target.mCompleted = null;
    target.mDrafts = null;
    target.mNeedsChanges = null;
  }
}
