/*
 * Manages the lifecycle of a paged feed fragment. It registers on EventBus from onStart to
 * onDestroy and builds a new EndlessRecyclerOnScrollListener at each start, which forwards scroll,
 * load-more and direction events to subclass hooks. It also animates bottom controls off and back
 * on screen. Subclasses call onCreateView(View) after inflating so that the footer is found.
 */
package co.eldador.app.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import co.eldador.app.R;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.viewcomponents.EndlessRecyclerOnScrollListener;

import de.greenrobot.event.EventBus;

/**
 * Base for paged feeds. The scroll listener is attached only between onStart and onStop. Subclasses
 * supply the RecyclerView, the adapter and the paging and scroll-direction hooks.
 */
public abstract class EndlessScrollingFragment extends BaseFragment {
    protected View mBottomControls;
    protected EndlessRecyclerOnScrollListener mScrollListener;

    /**
     * Not the framework's onCreateView. When the layout has no feed_footer, mBottomControls stays
     * null and showControls and hideControls do nothing.
     */
    public void onCreateView(View rootView) {
        mBottomControls = rootView.findViewById(R.id.feed_footer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every onStop, while registration lasts until onDestroy, and
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new listener replaces the field at each start, and tearDownFeedScroller removes
        // whichever one the field then holds.
        setupFeedScroller();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        tearDownFeedScroller();
    }

    @Override
    public void onDestroy() {
        // Because unregistering happens here and not in onStop, EventBus events keep arriving
        // while the fragment is stopped.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setupFeedScroller() {
        if (getRecyclerView() != null) {
            // With no RecyclerView no listener is created, and mScrollListener keeps its previous
            // value (null before the first one) until the next onStart.
            mScrollListener = new EndlessRecyclerOnScrollListener(getRecyclerView(), getAdapter()) {
                @Override
                protected void onScrolling(int scrollX, int dY, View container) {
                    EndlessScrollingFragment.this.onScrollingFeed(scrollX, dY, container);
                }

                @Override
                protected void onScrollIdled(int scrollX, int dY) {
                    EndlessScrollingFragment.this.onScrollIdledFeed(scrollX, dY);
                }

                // Load-more from the listener becomes the subclass's requestNextPage.
                // reloadFeedRequest is not called from this class.
                @Override
                public void onLoadMore() {
                    EndlessScrollingFragment.this.requestNextPage();
                }

                @Override
                public void onThresholdScrollUp() {
                    EndlessScrollingFragment.this.onScrollingUp();
                }

                @Override
                public void onThresholdScrollDown() {
                    EndlessScrollingFragment.this.onScrollingDown();
                }
            };
            getRecyclerView().addOnScrollListener(mScrollListener);
        }
    }

    protected void showControls() {
        if (mBottomControls != null) {
            showBottomControl(mBottomControls);
        }
    }

    protected void hideBottomControlButton(View control) {
        if (control == null || mBottomControls == null) {
            return;
        }

        // The distance covers the control plus the footer: a 56 px control over a 48 px footer
        // gives 104, and hideBottomControl then adds the bottom margin.
        int height = control.getHeight() + mBottomControls.getHeight();
        hideBottomControl(control, height);
    }

    protected void hideBottomControl(View control, int globalHeight) {
        if (control == null)
            return;

        // The cast requires the control to sit in a FrameLayout. The bottom margin is added so the
        // view moves fully past the bottom edge: a height of 104 plus a margin of 16 translates by
        // 120.
        int bottomMargin = ((FrameLayout.LayoutParams) control.getLayoutParams()).bottomMargin;
        final int translation = globalHeight + bottomMargin;

        // AccelerateInterpolator(2) speeds up the exit, while showBottomControl uses
        // DecelerateInterpolator(2) to ease back to translation 0.
        control.animate()
                .translationY(translation)
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
    }

    protected void showBottomControl(View control) {
        if (control == null)
            return;

        control.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    protected void hideControls() {
        if (mBottomControls != null) {
            // Only the footer's own height is used here, unlike hideBottomControlButton, which
            // adds the control's height.
            hideBottomControl(mBottomControls, mBottomControls.getHeight());
        }
    }

    private void tearDownFeedScroller() {
        if (getRecyclerView() != null) {
            // Removes the listener stored by the last setupFeedScroller. If getRecyclerView
            // returns null, nothing is removed.
            getRecyclerView().removeOnScrollListener(mScrollListener);
        }
    }

    /**
     * No-op by default. Subclasses may override this hook and onScrollIdledFeed to follow scroll
     * movement and idling.
     */
    protected void onScrollingFeed(int scrollX, int dY, View container) {
    }

    protected void onScrollIdledFeed(int scrollX, int dY) {

    }

    protected abstract void requestNextPage();

    protected abstract void onScrollingUp();

    protected abstract void onScrollingDown();

    protected abstract EndlessScrollingAdapter getAdapter();

    protected abstract RecyclerView getRecyclerView();

    protected abstract void reloadFeedRequest(boolean forceRefresh);
}
