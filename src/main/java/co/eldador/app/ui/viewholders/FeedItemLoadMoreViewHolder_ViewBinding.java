/*
 * Finds the load-more holder's button and spinner by id, and sends a debounced click on the button
 * to onLoadMoreClick. unbind nulls both fields and detaches that listener.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemLoadMoreViewHolder_ViewBinding implements Unbinder {
  private FeedItemLoadMoreViewHolder target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View loadMoreButtonView;

  @UiThread
  public FeedItemLoadMoreViewHolder_ViewBinding(final FeedItemLoadMoreViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The button is kept as a plain View, so no cast is needed. If the lookup fails, the message
    // names both the field and the method.
    view = Utils.findRequiredView(source, R.id.feed_item_load_more_button, "field 'mLoadMoreButton' and method 'onLoadMoreClick'");
    target.mLoadMoreButton = view;
    loadMoreButtonView = view;
    // Debouncing drops rapid repeat taps, so one burst of taps posts a single load-more event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoadMoreClick();
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.feed_item_load_loading, "field 'mLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemLoadMoreViewHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadMoreButton = null;
    target.mLoading = null;

    // Removing the listener stops later taps from reaching a holder that has been released.
    loadMoreButtonView.setOnClickListener(null);
    loadMoreButtonView = null;
  }
}
