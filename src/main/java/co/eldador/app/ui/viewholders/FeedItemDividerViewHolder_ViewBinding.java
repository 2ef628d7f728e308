/*
 * Binds the divider holder's two views from the source view and clears them in unbind, which
 * throws on a second call.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemDividerViewHolder_ViewBinding implements Unbinder {
  private FeedItemDividerViewHolder target;

  @UiThread
  public FeedItemDividerViewHolder_ViewBinding(FeedItemDividerViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are optional, so a layout missing either id leaves that field null instead of
    // failing; the line is taken as a plain View with no type check.
    target.mLayout = Utils.findOptionalViewAsType(source, R.id.feed_item_divider_layout, "field 'mLayout'", LinearLayout.class);
    target.mDividerLine = source.findViewById(R.id.feed_item_divider_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemDividerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mDividerLine = null;
  }
}
