/*
 * Binds the list's swipe layout, recycler view and update banner on top of the base bindings, and
 * all three are required. The banner view is kept in a field so unbind can remove the click
 * listener. That listener sends clicks through ButterKnife's debouncing listener to
 * onClickUpdateBanner. Unbind clears this class's fields and the listener before the base fields.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class BinderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BinderFragment target;

  private View updateBannerView;

  @UiThread
  public BinderFragment_ViewBinding(BinderFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.update_banner, "field 'mUpdateBanner' and method 'onClickUpdateBanner'");
    // One lookup serves both the field and the click binding, and castView fails if the view is
    // not a RelativeLayout.
    target.mUpdateBanner = Utils.castView(view, R.id.update_banner, "field 'mUpdateBanner'", RelativeLayout.class);
    updateBannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickUpdateBanner();
      }
    });
  }

  @Override
  public void unbind() {
    BinderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mUpdateBanner = null;

    updateBannerView.setOnClickListener(null);
    updateBannerView = null;

    super.unbind();
  }
}
