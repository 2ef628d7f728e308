/*
 * Wires FeedItemStatBarViewHolder to its layout. The constructor finds the bar and the three count
 * TextViews by id and fails if any is missing or has the wrong type. It attaches a debouncing
 * click listener to each count that calls the matching handler on the holder. It keeps the three
 * clicked views so unbind can detach their listeners and then drop every reference; unbind works
 * only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

@SuppressWarnings("ALL")
public class FeedItemStatBarViewHolder_ViewBinding implements Unbinder {
  private FeedItemStatBarViewHolder target;

  /**
   * Held only so unbind can remove the click listeners after the holder's own fields are nulled.
   */
  private View viewerCountView;
  private View commentCountView;
  private View likeCountView;

  @UiThread
  public FeedItemStatBarViewHolder_ViewBinding(final FeedItemStatBarViewHolder target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_stat_bar_layout, "field 'mLayout'", RelativeLayout.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.feed_item_txt_viewer_count, "field 'mViewerCount' and method 'onViewerCountClicked'");
    target.mViewerCount = Utils.castView(view, R.id.feed_item_txt_viewer_count, "field 'mViewerCount'", TextView.class);
    viewerCountView = view;
    // DebouncingOnClickListener filters rapid repeat taps before forwarding to the holder's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewerCountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_txt_cmt_count, "field 'mCommentCount' and method 'onCommentCountClick'");
    target.mCommentCount = Utils.castView(view, R.id.feed_item_txt_cmt_count, "field 'mCommentCount'", TextView.class);
    commentCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentCountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_txt_like_count, "field 'mLikeCount' and method 'onLikeCountClicked'");
    target.mLikeCount = Utils.castView(view, R.id.feed_item_txt_like_count, "field 'mLikeCount'", TextView.class);
    likeCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeCountClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemStatBarViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mViewerCount = null;
    target.mCommentCount = null;
    target.mLikeCount = null;

    // Detaching the listeners stops the views from calling back into a holder that is no longer
    // bound.
    viewerCountView.setOnClickListener(null);
    viewerCountView = null;
    commentCountView.setOnClickListener(null);
    commentCountView = null;
    likeCountView.setOnClickListener(null);
    likeCountView = null;
  }
}
