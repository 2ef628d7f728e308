/*
 * The constructor finds the button in the row view and gives it a click listener that calls the
 * holder's handler. Unbind clears the target first, then detaches that listener and drops the
 * button reference, so neither the holder nor the view stays reachable from this binding.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Wires the "view more" button to onViewMoreClick. Unbind may run only once; a second call throws.
 */
public class FeedItemViewMoreViewHolder_ViewBinding implements Unbinder {
  private FeedItemViewMoreViewHolder target;

  private View viewMoreButtonView;

  @UiThread
  public FeedItemViewMoreViewHolder_ViewBinding(final FeedItemViewMoreViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the button id is absent from source, naming the bound method in
    // its message.
    view = Utils.findRequiredView(source, R.id.feed_item_view_more_button, "method 'onViewMoreClick'");
    viewMoreButtonView = view;
    // DebouncingOnClickListener ignores a second click that comes right after the first, so a
    // quick double tap opens the detail view only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewMoreClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewMoreButtonView.setOnClickListener(null);
    viewMoreButtonView = null;
  }
}
