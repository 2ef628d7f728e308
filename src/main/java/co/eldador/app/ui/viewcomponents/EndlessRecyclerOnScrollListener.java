package co.eldador.app.ui.viewcomponents;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.eldador.app.ui.adapters.EndlessScrollingAdapter;

/**
 * Scroll listener that asks for more data near the end of the list. It also reports when scrolling
 * has gone far enough to hide or show controls.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessScrollListener";
    private static final int DEFAULT_THRESHOLD = 5;
    private static final int HIDE_THRESHOLD = 20;

    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    /**
     * Starts true, so the first onScrolled only records previousTotal and cannot start a load.
     */
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = DEFAULT_THRESHOLD; // The minimum amount of items to have below your current scroll position before loading more.
    int firstVisibleItem, visibleItemCount, totalItemCount;

    RecyclerViewPositionHelper mRecyclerViewHelper;

    public EndlessRecyclerOnScrollListener(RecyclerView recyclerView) {
        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
    }

    /**
     * The adapter argument is unused; this behaves like the one-argument constructor.
     */
    public EndlessRecyclerOnScrollListener(RecyclerView recyclerView, EndlessScrollingAdapter adapter) {
        this(recyclerView);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdled(findFirstVisibleItemPosition(), mRecyclerViewHelper.findLastVisibleItemPosition());
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (recyclerView.isComputingLayout()) {
            return; // Ignore scroll events fired while a layout is being computed.
        }

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mRecyclerViewHelper.getItemCount();
        firstVisibleItem = findFirstVisibleItemPosition();
        int lastVisibleItem = mRecyclerViewHelper.findLastVisibleItemPosition();

        View secondToLastView = recyclerView.getChildAt(lastVisibleItem - firstVisibleItem);
        onScrolling(firstVisibleItem, lastVisibleItem, secondToLastView);

        // The pending-load flag clears once the item count changes from the count taken right
        // after onLoadMore, so a page, a loader row going away or a replaced list all end it.
        if (loading) {
            if (totalItemCount != previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Loads once the items beyond the visible window fit within the threshold. For example, 50
        // total, 8 visible and first visible 37 give 42 <= 42, which triggers.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            onLoadMore();
            loading = true;
            previousTotal = mRecyclerViewHelper.getItemCount();
        }

        // Hide/show controls once the scrolled distance passes the threshold
        if (firstVisibleItem == 0) {
            if (!controlsVisible) {
                onThresholdScrollUp();
                controlsVisible = true;
            }
        } else {
            // The distance resets after each switch, so the next switch needs another 20 px the
            // other way.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onThresholdScrollDown();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onThresholdScrollUp();
                controlsVisible = true;
                scrolledDistance = 0;
            }
        }

        // Only scrolling away from the current state adds up: down while shown, up while hidden.
        // Scrolling back does not reduce the total.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    /**
     * Clears the pending-load flag so the next qualifying scroll can call onLoadMore.
     */
    public void resetLoadingState() {
        loading = false;
    }

    protected abstract void onScrollIdled(int firstVisibleItem, int lastVisibleItem);
    protected abstract void onScrolling(int firstVisibleItem, int lastVisibleItem, View secondToLastView);
    public abstract void onLoadMore();
    public abstract void onThresholdScrollDown();
    public abstract void onThresholdScrollUp();

    public int findFirstVisibleItemPosition() {
        return mRecyclerViewHelper.findFirstVisibleItemPosition();
    }

    public int findLastVisibleItemPosition() {
        return mRecyclerViewHelper.findLastVisibleItemPosition();
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }
}
