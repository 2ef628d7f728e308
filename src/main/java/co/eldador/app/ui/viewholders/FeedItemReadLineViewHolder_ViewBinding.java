/*
 * Connects the marker row holder to its single image view and clears it on unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemReadLineViewHolder_ViewBinding implements Unbinder {
  private FeedItemReadLineViewHolder target;

  @UiThread
  public FeedItemReadLineViewHolder_ViewBinding(FeedItemReadLineViewHolder target,
      View source) {
    this.target = target;

    // Fails if the layout has no image view with this id.
    target.mReadLineImage = Utils.findRequiredViewAsType(source, R.id.feed_item_read_line_image, "field 'mReadLineImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemReadLineViewHolder target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReadLineImage = null;
  }
}
