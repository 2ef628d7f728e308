/*
 * Binds the date divider holder's single TextView, mDate, from the source view, and clears it
 * again in unbind, which may run only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemDateDividerViewHolder_ViewBinding implements Unbinder {
  private FeedItemDateDividerViewHolder target;

  @UiThread
  public FeedItemDateDividerViewHolder_ViewBinding(FeedItemDateDividerViewHolder target,
      View source) {
    this.target = target;

    target.mDate = Utils.findRequiredViewAsType(source, R.id.feed_item_date_divider_date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemDateDividerViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
  }
}
