package co.eldador.app.ui.viewcomponents;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Finds the first and last visible adapter positions of a RecyclerView from its attached children,
 * so it works with any LayoutManager. A child counts as visible when any part of it lies inside
 * the list's padded area.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.LayoutManager mLayoutManager;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutManager = recyclerView.getLayoutManager();
    }

    /**
     * The RecyclerView must already have its LayoutManager.
     */
    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * Number of items in the adapter, 0 without an adapter.
     */
    public int getItemCount() {
        return mLayoutManager == null ? 0 : mLayoutManager.getItemCount();
    }

    /**
     * Returns RecyclerView.NO_POSITION when no child is visible.
     */
    public int findFirstVisibleItemPosition() {
        View child = findOneVisibleChild(0, mLayoutManager.getChildCount());
        return child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
    }

    public int findLastVisibleItemPosition() {
        View child = findOneVisibleChild(mLayoutManager.getChildCount() - 1, -1);
        return child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
    }

    /**
     * Walks the children from fromIndex towards toIndex (exclusive) and returns the first one that
     * overlaps the visible area.
     */
    private View findOneVisibleChild(int fromIndex, int toIndex) {
        if (mLayoutManager == null) {
            return null;
        }
        OrientationHelper helper = mLayoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(mLayoutManager)
                : OrientationHelper.createHorizontalHelper(mLayoutManager);

        final int start = helper.getStartAfterPadding();
        final int end = helper.getEndAfterPadding();
        final int next = toIndex > fromIndex ? 1 : -1;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = mLayoutManager.getChildAt(i);
            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);
            if (childStart < end && childEnd > start) {
                return child;
            }
        }
        return null;
    }
}
