/*
 * Binds FeedFragment's RecyclerView from its layout on construction and clears it on a single
 * unbind, after which the base class unbinds.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mFeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recycler_view, "field 'mFeedRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedRecyclerView = null;

    super.unbind();
  }
}
