/*
 * Holds two flags for paged lists: whether a page is loading, shown as an extra row at the end,
 * and whether the last page was reached. Show and hide act only on a change of state, so repeated
 * calls send no extra notifications. mReachedEndOfFeed is only stored here and read by subclasses.
 */
package co.eldador.app.ui.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollingAdapter<T extends RecyclerView.ViewHolder> extends
                                                                               RecyclerView.Adapter<T> {
        protected boolean mReachedEndOfFeed = false;
    protected boolean mShowPageLoading = false;

    protected EndlessScrollingAdapter() {}

    public void showPageLoadingIndicator() {
        if (!mShowPageLoading) {
            mShowPageLoading = true;
            // The notified position is getItemCount() read after the flag is set.
            notifyItemInserted(getItemCount());
        }
    }

    public void hidePageLoadingIndicator() {
        if (mShowPageLoading) {
            mShowPageLoading = false;
            notifyItemRemoved(getItemCount());
        }
    }

    protected boolean isShowingPageLoadingIndicator() {
        return mShowPageLoading;
    }
    public void setReachedEndOfFeed(boolean reachedEndOfFeed) {
        mReachedEndOfFeed = reachedEndOfFeed;
    }
    public boolean getReachedEndOfFeed() {
        return mReachedEndOfFeed;
    }
}
