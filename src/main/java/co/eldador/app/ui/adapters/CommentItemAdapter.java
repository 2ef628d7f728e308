/*
 * Shows a post's comment thread on top of FeedItemAdapter, backed by its own
 * CommentFeedItemDataSet. Every method edits that data set and then sends the RecyclerView
 * notification for the rows it touched. The page-loading indicator is not a separate row here: it
 * is a loading state of the data set's load-more row, and it changes only while that row is
 * visible. Once the end of the feed is reached, addComments removes the load-more row before
 * appending.
 */
package co.eldador.app.ui.adapters;

import android.content.Context;

import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.CommentFeedItemDataSet;

import java.util.List;

public class CommentItemAdapter extends FeedItemAdapter {
    public CommentItemAdapter() {
        super(new CommentFeedItemDataSet(), false);
    }

    public void setMainPost(Context context, Post post) {
        getCommentFeedItemDataSet().setMainPost(context, post);
    }

    private CommentFeedItemDataSet getCommentFeedItemDataSet() {
        return (CommentFeedItemDataSet) getFeedItemDataSet();
    }

    public void resetComments(Context context, List<Post> comments) {
        // Passes the end-of-feed flag so the data set knows whether a load-more row belongs after
        // the comments.
        getCommentFeedItemDataSet().setComments(context, comments, mReachedEndOfFeed);
        notifyDataSetChanged();
    }

    /**
     * Returns the position just past the new comments. For example, a comment start index of 2
     * with 5 comments added gives 7.
     */
    public int addComments(Context context, List<Post> comments) {
        if (mReachedEndOfFeed && getCommentFeedItemDataSet().isLoadMoreVisible()) {
            removeLoadMoreCommentsButton();
        }
        int commentsAdded = getCommentFeedItemDataSet().addComments(context, comments);
        notifyItemRangeInserted(getCommentFeedItemDataSet().getCommentStartIndex(), commentsAdded);
        return getCommentFeedItemDataSet().getCommentStartIndex() + commentsAdded;
    }

    public void removeLoadMoreCommentsButton() {
        int loadMorePosition = getCommentFeedItemDataSet().removeLoadMore();
        notifyItemRemoved(loadMorePosition);
    }

    @Override
    public void showPageLoadingIndicator() {
        togglePageLoadingIndicator(true);
    }

    @Override
    public void hidePageLoadingIndicator() {
        togglePageLoadingIndicator(false);
    }

    /**
     * Nothing changes when the requested state already holds. If no load-more row is visible,
     * mShowPageLoading is also left as it was, so a later call will try again.
     */
    private void togglePageLoadingIndicator(boolean show) {
        if (mShowPageLoading != show) {
            if (getCommentFeedItemDataSet().isLoadMoreVisible()) {
                mShowPageLoading = show;

                getCommentFeedItemDataSet().updateLoadMoreIsLoading(mShowPageLoading);

                notifyItemChanged(getCommentFeedItemDataSet().getLoadMorePosition());
            }
        }
    }

	public void addComment(Context context, Post newComment){
		int start = getCommentFeedItemDataSet().size();
		getCommentFeedItemDataSet().addComment(context, newComment);
		// The new comment's rows are appended as the last rows, from the old row count on.
		notifyItemRangeInserted(start, getCommentFeedItemDataSet().size() - start);
	}
}
