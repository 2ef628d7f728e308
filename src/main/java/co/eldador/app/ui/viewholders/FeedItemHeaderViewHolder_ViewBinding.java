/*
 * Finds the header holder's two views by id under the source view and assigns them to its fields.
 * unbind clears those fields again.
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

public class FeedItemHeaderViewHolder_ViewBinding implements Unbinder {
  private FeedItemHeaderViewHolder target;

  @UiThread
  public FeedItemHeaderViewHolder_ViewBinding(FeedItemHeaderViewHolder target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view is not a TextView, and the message
    // names the field.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.feed_item_header_content, "field 'mContent'", TextView.class);
    target.mArrowDivider = Utils.findRequiredViewAsType(source, R.id.feed_item_header_arrow_divider, "field 'mArrowDivider'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemHeaderViewHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mArrowDivider = null;
  }
}
