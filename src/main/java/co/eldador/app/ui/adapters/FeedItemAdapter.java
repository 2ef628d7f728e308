package co.eldador.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.FeedItemDataSet;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewholders.ApprovalBarViewHolder;
import co.eldador.app.ui.viewholders.ApproveAllStepsBarViewHolder;
import co.eldador.app.ui.viewholders.FeedItemActionBarViewHolder;
import co.eldador.app.ui.viewholders.FeedItemAlbumMediaViewHolder;
import co.eldador.app.ui.viewholders.FeedItemDateDividerViewHolder;
import co.eldador.app.ui.viewholders.FeedItemDescriptionViewHolder;
import co.eldador.app.ui.viewholders.FeedItemDividerViewHolder;
import co.eldador.app.ui.viewholders.FeedItemDocumentViewHolder;
import co.eldador.app.ui.viewholders.FeedItemHeaderViewHolder;
import co.eldador.app.ui.viewholders.FeedItemImageMediaViewHolder;
import co.eldador.app.ui.viewholders.FeedItemLoadMoreViewHolder;
import co.eldador.app.ui.viewholders.FeedItemLocationViewHolder;
import co.eldador.app.ui.viewholders.FeedItemOwnerInfoViewHolder;
import co.eldador.app.ui.viewholders.FeedItemProjectCompletedActionBarViewHolder;
import co.eldador.app.ui.viewholders.FeedItemProjectViewHolder;
import co.eldador.app.ui.viewholders.FeedItemReadLineViewHolder;
import co.eldador.app.ui.viewholders.FeedItemResultStepTextTypeViewHolder;
import co.eldador.app.ui.viewholders.FeedItemRibViewHolder;
import co.eldador.app.ui.viewholders.FeedItemStatBarViewHolder;
import co.eldador.app.ui.viewholders.FeedItemSuffixViewHolder;
import co.eldador.app.ui.viewholders.FeedItemViewMoreViewHolder;
import co.eldador.app.ui.viewholders.PostUploadFailedDMViewHolder;
import co.eldador.app.ui.viewholders.PostUploadFailedViewHolder;
import co.eldador.app.ui.viewholders.PostUploadingViewHolder;
import co.eldador.app.ui.viewholders.ReadReceiptsViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list of posts: the channel feed, the comments of a post and a direct message
 * thread. The rows come from a FeedItemDataSet, and view types are the ordinals of
 * FeedItemDataSet.Types. While a page is loading, one extra row with a spinner follows the last
 * row. The flag given to the constructor is on for the channel feed only; it makes album
 * carousels show comment counts instead of task reactions.
 */
public class FeedItemAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, FeedItemDataSet.Types> {

    /**
     * View type of the page loader row; outside the range of the enum ordinals.
     */
    private static final int VIEW_TYPE_PAGE_LOADING = -1;

    /**
     * Whether the loader row is in the list. Kept apart from mShowPageLoading, which a subclass
     * may use for a loading state of its own without an extra row (the comments' load-more row).
     */
    private boolean mPageLoadingRowShown = false;

    public FeedItemAdapter(FeedItemDataSet dataSet, boolean isFeed) {
        super(dataSet, new FeedItemViewHolderFactory(isFeed));
    }

    protected FeedItemDataSet getFeedItemDataSet() {
        return (FeedItemDataSet) mItemDataSet;
    }

    //=================================================

    /*
    Posts
     */

    /**
     * Replaces all rows with the given posts.
     */
    public void setPosts(Context context, List<Post> posts, boolean hasReachedEndOfFeed) {
        getFeedItemDataSet().setPosts(context, posts, hasReachedEndOfFeed);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of posts below the rows already shown.
     */
    public void addAllPosts(Context context, List<Post> posts, boolean hasReachedEndOfFeed) {
        List<RecyclerViewItem> before = snapshotRows();

        getFeedItemDataSet().addAllPosts(context, posts, hasReachedEndOfFeed);

        notifyRowsInserted(before, before.size());
    }

    /**
     * Puts the upload cards of posts that exist only on this device (uploading or failed) at the
     * top of the feed, newest first.
     */
    public void insertUploadCards(Context context, List<Post> localPosts) {
        if (localPosts == null || localPosts.isEmpty()) {
            return;
        }

        FeedItemDataSet dataSet = getFeedItemDataSet();
        // Inserting the oldest first leaves the newest on top.
        for (int i = localPosts.size() - 1; i >= 0; i--) {
            Post localPost = localPosts.get(i);
            if (localPost != null && !dataSet.hasPost(localPost.getId())) {
                dataSet.insertPost(context, localPost);
            }
        }
        notifyDataSetChanged();
    }

    public void insertNewPost(Context context, Post post) {
        List<RecyclerViewItem> before = snapshotRows();

        int index = getFeedItemDataSet().insertPost(context, post);

        notifyRowsInserted(before, index);
    }

    /**
     * Puts the new copy of a post where the old one was, for example a local post replaced by the
     * uploaded one. Nothing is inserted when the old post is not shown.
     */
    public void replacePost(Context context, String oldPostId, Post post) {
        if (post == null) {
            removePost(oldPostId);
            return;
        }
        getFeedItemDataSet().replacePost(context, oldPostId, post);
        notifyDataSetChanged();
    }

    public void removePost(String postId) {
        if (postId == null) {
            return;
        }
        getFeedItemDataSet().removeAllPostFeedItemsForPost(postId);
        notifyDataSetChanged();
    }

    public boolean hasPost(String postId) {
        return postId != null && getFeedItemDataSet().hasPost(postId);
    }

    /**
     * Number of posts shown, not of rows.
     */
    public int getPostCount() {
        return getFeedItemDataSet().getPostCount();
    }

    /**
     * Reloads the post of every row from the local store; the rows of posts that are gone are
     * dropped.
     */
    public void refreshData(Context context) {
        FeedItemDataSet dataSet = getFeedItemDataSet();
        List<String> removedPostIds = new ArrayList<>();

        for (int i = 0; i < dataSet.size(); i++) {
            RecyclerViewItem item = dataSet.get(i);
            if (item instanceof PostDataModel && item.refreshData(context) == null) {
                Post post = ((PostDataModel) item).getPost();
                if (post != null && !removedPostIds.contains(post.getId())) {
                    removedPostIds.add(post.getId());
                }
            }
        }

        for (String postId : removedPostIds) {
            dataSet.removeAllPostFeedItemsForPost(postId);
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChangedAndUpdateReadReceipts() {
        getFeedItemDataSet().updateReadReceipts();
        notifyDataSetChanged();
    }

    private List<RecyclerViewItem> snapshotRows() {
        FeedItemDataSet dataSet = getFeedItemDataSet();
        List<RecyclerViewItem> rows = new ArrayList<>(dataSet.size());
        for (int i = 0; i < dataSet.size(); i++) {
            rows.add(dataSet.get(i));
        }
        return rows;
    }

    /**
     * Reports rows inserted at index as an insertion when every other row stayed where it was.
     * A data set may also move or regroup other rows (a DM thread places its read receipts
     * again); then the whole list is redrawn.
     */
    private void notifyRowsInserted(List<RecyclerViewItem> before, int index) {
        FeedItemDataSet dataSet = getFeedItemDataSet();
        int added = dataSet.size() - before.size();

        boolean unchangedAround = added > 0 && index >= 0 && index <= before.size();
        for (int i = 0; unchangedAround && i < before.size(); i++) {
            int newPosition = i < index ? i : i + added;
            unchangedAround = dataSet.get(newPosition) == before.get(i);
        }

        if (unchangedAround) {
            notifyItemRangeInserted(index, added);
        } else {
            notifyDataSetChanged();
        }
    }

    //=================================================

    /*
    Page loader row
     */

    /**
     * The loader row is the last row, so its position is the new count minus one.
     */
    @Override
    public void showPageLoadingIndicator() {
        if (!mPageLoadingRowShown) {
            mShowPageLoading = true;
            mPageLoadingRowShown = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public void hidePageLoadingIndicator() {
        if (mPageLoadingRowShown) {
            mShowPageLoading = false;
            mPageLoadingRowShown = false;
            notifyItemRemoved(getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        return mItemDataSet.size() + (mPageLoadingRowShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isPageLoadingPosition(position)) {
            return VIEW_TYPE_PAGE_LOADING;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PAGE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_page_loading, parent, false);
            return new RecyclerViewViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        if (isPageLoadingPosition(position)) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position, List<Object> payloads) {
        if (isPageLoadingPosition(position)) {
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    private boolean isPageLoadingPosition(int position) {
        return mPageLoadingRowShown && position == mItemDataSet.size();
    }

    //=================================================

    /*
    View holders
     */

    /**
     * Maps each FeedItemDataSet.Types ordinal to one layout and holder class.
     */
    private static class FeedItemViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        private final boolean mIsFeed;

        FeedItemViewHolderFactory(boolean isFeed) {
            mIsFeed = isFeed;
        }

        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            FeedItemDataSet.Types type = FeedItemDataSet.Types.values()[viewType];
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (type) {
                case Rib:
                    return new FeedItemRibViewHolder(inflater.inflate(R.layout.feed_item_rib_list, parent, false));
                case Header:
                    return new FeedItemHeaderViewHolder(inflater.inflate(R.layout.feed_item_header, parent, false));
                case OwnerInfo:
                    return new FeedItemOwnerInfoViewHolder(inflater.inflate(R.layout.feed_item_owner_info, parent, false));
                case CommentOwnerInfo:
                    return new FeedItemOwnerInfoViewHolder(inflater.inflate(R.layout.feed_item_comment_owner_info, parent, false));
                case ImageMedia:
                    return new FeedItemImageMediaViewHolder(inflater.inflate(R.layout.feed_item_image_media, parent, false));
                case AlbumMedia:
                    return new FeedItemAlbumMediaViewHolder(inflater.inflate(R.layout.feed_item_album_media, parent, false), mIsFeed);
                case Description:
                    return new FeedItemDescriptionViewHolder(inflater.inflate(R.layout.feed_item_description, parent, false));
                case TaskResult:
                    return new FeedItemResultStepTextTypeViewHolder(inflater.inflate(R.layout.feed_item_task_container_post, parent, false));
                case Suffix:
                    return new FeedItemSuffixViewHolder(inflater.inflate(R.layout.feed_item_suffix, parent, false));
                case Document:
                    return new FeedItemDocumentViewHolder(inflater.inflate(R.layout.feed_item_document, parent, false));
                case ApproveAllStepsBar:
                    return new ApproveAllStepsBarViewHolder(inflater.inflate(R.layout.feed_item_approve_all_steps_bar, parent, false));
                case ApprovalBar:
                    return new ApprovalBarViewHolder(inflater.inflate(R.layout.feed_item_approval_bar, parent, false));
                case StatBar:
                    return new FeedItemStatBarViewHolder(inflater.inflate(R.layout.feed_item_stat_bar, parent, false));
                case ActionBar:
                    return new FeedItemActionBarViewHolder(inflater.inflate(R.layout.feed_item_action_bar, parent, false));
                case Location:
                    return new FeedItemLocationViewHolder(inflater.inflate(R.layout.feed_item_location, parent, false));
                case Project:
                    return new FeedItemProjectViewHolder(inflater.inflate(R.layout.feed_item_project, parent, false));
                case ProjectCompletedActionBar:
                    return new FeedItemProjectCompletedActionBarViewHolder(inflater.inflate(R.layout.feed_item_project_completed_action_bar, parent, false));
                case ReadLine:
                    return new FeedItemReadLineViewHolder(inflater.inflate(R.layout.feed_item_read_line, parent, false));
                case UnreadBannerSpacer:
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.feed_item_unread_banner_spacer, parent, false));
                case DividerFullWidth:
                    return new FeedItemDividerViewHolder(inflater.inflate(R.layout.feed_item_divider_full_width, parent, false));
                case DividerScreenPadding:
                    return new FeedItemDividerViewHolder(inflater.inflate(R.layout.feed_item_divider, parent, false));
                case DividerPost:
                    return new FeedItemDividerViewHolder(inflater.inflate(R.layout.divider_large, parent, false));
                case ViewMore:
                    return new FeedItemViewMoreViewHolder(inflater.inflate(R.layout.feed_item_view_more, parent, false));
                case LoadMore:
                    return new FeedItemLoadMoreViewHolder(inflater.inflate(R.layout.feed_item_load_more, parent, false));
                case DateDivider:
                    return new FeedItemDateDividerViewHolder(inflater.inflate(R.layout.feed_item_date_divider, parent, false));
                case Uploading:
                    return new PostUploadingViewHolder(inflater.inflate(R.layout.feed_item_uploading, parent, false));
                case UploadFailed:
                    return new PostUploadFailedViewHolder(inflater.inflate(R.layout.feed_item_upload_failed, parent, false));
                case UploadFailedDm:
                    return new PostUploadFailedDMViewHolder(inflater.inflate(R.layout.feed_item_upload_failed_dm, parent, false));
                case ReadReceipts:
                    return new ReadReceiptsViewHolder(inflater.inflate(R.layout.feed_item_read_receipts, parent, false));
                case EmptyFooter:
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.feed_item_empty_footer, parent, false));
                default:
                    // Fails fast, so a constant added to Types without a branch here shows up as
                    // soon as such a row is created.
                    throw new IllegalStateException("Unknown viewType:" + viewType);
            }
        }
    }
}
