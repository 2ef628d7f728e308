/*
 * Finds the location holder's single text view by id and assigns it to mContent. unbind clears it
 * again.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemLocationViewHolder_ViewBinding implements Unbinder {
  private FeedItemLocationViewHolder target;

  @UiThread
  public FeedItemLocationViewHolder_ViewBinding(FeedItemLocationViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.feed_item_location_content, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemLocationViewHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
  }
}
