/*
 * Connects the five view fields of SearchViewHolder to their views by id. The constructor looks up
 * each view and checks its type, failing when a required view is missing. unbind nulls those same
 * fields.
 */
package co.eldador.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class SearchViewHolder_ViewBinding implements Unbinder {
  private SearchViewHolder target;

  @UiThread
  public SearchViewHolder_ViewBinding(SearchViewHolder target, View source) {
    this.target = target;

    // The field-name strings only appear in the error raised when a view is missing or has the
    // wrong type.
    target.mPostImage = Utils.findRequiredViewAsType(source, R.id.search_post_imageview, "field 'mPostImage'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.username_textview, "field 'mUserName'", TextView.class);
    target.mTagPost = Utils.findRequiredViewAsType(source, R.id.tagpost_textview, "field 'mTagPost'", TextView.class);
    target.mTimeSince = Utils.findRequiredViewAsType(source, R.id.timesince_textview, "field 'mTimeSince'", TextView.class);
    target.mAvatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_circle_imageview, "field 'mAvatarImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchViewHolder target = this.target;
    // The target is dropped before the fields are cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostImage = null;
    target.mUserName = null;
    target.mTagPost = null;
    target.mTimeSince = null;
    target.mAvatarImage = null;
  }
}
