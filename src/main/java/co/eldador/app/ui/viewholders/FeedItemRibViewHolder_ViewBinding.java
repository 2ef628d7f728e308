/*
 * Connects FeedItemRibViewHolder to its row view. The constructor stores the holder and fills
 * mLayout from the source view. unbind later clears that field, and it can run only once per
 * binding.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

@SuppressWarnings("ALL")
public class FeedItemRibViewHolder_ViewBinding implements Unbinder {
  private FeedItemRibViewHolder target;

  @UiThread
  public FeedItemRibViewHolder_ViewBinding(FeedItemRibViewHolder target, View source) {
    this.target = target;

    // The lookup is required, so construction fails if the id is missing or the view is not a
    // LinearLayout.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_rib_layout, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemRibViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
  }
}
