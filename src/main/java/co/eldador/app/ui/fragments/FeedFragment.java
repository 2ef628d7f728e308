package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostAnnotateViewCommand;
import co.eldador.app.commands.navigation.LaunchPostCreateViewCommand;
import co.eldador.app.commands.post.PostDeleteCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Post;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.events.deeplink.DeepLinkDataSyncErrorEvent;
import co.eldador.app.events.post.PostUploadCancelledEvent;
import co.eldador.app.events.post.PostUploadFailedEvent;
import co.eldador.app.events.post.PostUploadRetryEvent;
import co.eldador.app.events.post.PostUploadSaveEvent;
import co.eldador.app.events.post.PostUploadedEvent;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.sync.feed.PostFeedManager;
import co.eldador.app.tasks.DeepLinkDataSyncTask;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.adapters.FeedItemAdapter;
import co.eldador.app.ui.viewmodels.PhotoCaptureViewModel;
import co.eldador.app.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of posts based on the selected feed.
 */
public abstract class FeedFragment extends EndlessScrollingFragment {
    /**
     * Log tag for errors reported from this fragment.
     */
    private static final String TAG = "FeedFragment";

    @BindView(R.id.feed_recycler_view)
    RecyclerView mFeedRecyclerView;

    protected FeedItemAdapter mFeedAdapter;
    protected PostFeedManager mFeedManager;

    protected PhotoCaptureViewModel mPhotoCaptureViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "photoCaptureVM" must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            /**
             * FeedFragment is re-created, grab saved state from bundle
             */
            mPhotoCaptureViewModel = savedInstanceState.getParcelable("photoCaptureVM");
        } else {
            /**
             * FeedFragment is created, initialize PhotoCaptureViewModel instance
             */
            mPhotoCaptureViewModel = new PhotoCaptureViewModel();
        }
        // Requires a "channelId" argument. The manager is tied to that channel for the fragment's
        // lifetime.
        mFeedManager = new PostFeedManager(getContext(), getChannelId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so that returning to this feed makes its channel current again.
        FokoSession.getInstance().setCurrentChannelId(getChannelId());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoEditor.REQUEST_CODE_PHOTO_EDITOR) { // Aviary
                Intent incomingIntent = data;
                if (incomingIntent != null) {
                    String aviaryPath = PhotoEditor.getResults(incomingIntent);
                    if (aviaryPath != null) {
                        // Transition to post create view
                        Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this, getArguments().getString("aviaryPostId"),
                                "", new ArrayList<Mention>(), aviaryPath));
                        // Clear the stored post id
                        getArguments().remove("aviaryPostId");
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /**
         * FeedFragment instance state is about to be destroyed, save new instance data in bundle
         */
        outState.putParcelable("photoCaptureVM", mPhotoCaptureViewModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds post from database, inserts into feed
     * @param postId
     */
    public void insertPost(String postId) {
        // A null id, or a row already gone (an upload swaps it for the server's), leaves the
        // adapter unchanged.
        if (postId != null) {
            Post post = Post.getPostWithId(postId, getContext().getContentResolver());
            if (post != null) {
                mFeedAdapter.insertNewPost(getContext(), post);
            }
        }
    }

    /**
     * Find post and replace in the adapter manually
     * @param postId
     */
    public void refreshPost(String postId) {
        if (postId != null) {
            Post post = Post.getPostWithId(postId, getContext().getContentResolver());
            mFeedAdapter.replacePost(getContext(), postId, post);
        }
    }

    /**
     * Manually remove a post from the RecyclerView
     * @param postId
     */
    public void removePost(String postId) {
        if (postId != null) mFeedAdapter.removePost(postId);
    }

    /**
     * Updates the adapter to show new posts.
     * If null, adds posts from local db so that the feed is not empty initially.
     * @param posts
     */
    protected void setAdapterFeedList(List<Post> posts) {
        // Must set for UI to update correctly to show final loader.
        mFeedAdapter.setReachedEndOfFeed(mFeedManager.hasReachedEndOfFeed());

        // Local posts are read in both branches. With server posts they supply the pending upload
        // cards inserted on top.
        List<Post> localPosts = mFeedManager.getLocalPosts();
        // If both lists are null, the adapter keeps its current items.
        if (posts == null) {
            if (localPosts != null) {
                mFeedAdapter.setPosts(getContext(), localPosts, mFeedManager.hasReachedEndOfFeed());
            }
        } else {
            mFeedAdapter.setPosts(getContext(), posts, mFeedManager.hasReachedEndOfFeed());
            mFeedAdapter.insertUploadCards(getContext(), localPosts);
        }
        // The scroll listener may not exist yet on the first load.
        if(mScrollListener != null) mScrollListener.resetLoadingState();
        feedPostsUpdated();
    }

    /**
     * Called after setAdapterFeedList has updated the adapter
     */
    abstract void feedPostsUpdated();

    @Override
    protected void onScrollingUp() {
        // No use case yet
    }

    @Override
    protected void onScrollingDown() {
    }

    /**
     * Handles the posts of a completed refresh;
     * called from the FeedManager RefreshCompleteEvent handler.
     * @param posts
     */
    abstract void processReloadData(List<Post> posts);

    // Member getters

    protected Channel getChannel() {
        return Channel.getChannelWithId(this.getChannelId(), getContext().getContentResolver());
    }

    protected String getChannelId() {
        return getArguments().getString("channelId");
    }

    // Overridden getters

    @Override
    protected RecyclerView getRecyclerView() {
        return mFeedRecyclerView;
    }

    @Override
    protected EndlessScrollingAdapter getAdapter() {
        return mFeedAdapter;
    }

    // EndlessScrolling

    /**
     * Requests a refresh from the feed manager
     * @param force show local posts right away even if the feed is not empty
     */
    @Override
    protected void reloadFeedRequest(boolean force) {
        mFeedManager.requestRefresh();

        // Local posts show at once only when the feed is empty or the caller forces it; otherwise
        // current items stay until RefreshCompleteEvent.
        if (mFeedAdapter.getItemCount() == 0 || force) {
            setAdapterFeedList(mFeedManager.getLocalRefresh());
        }
    }

    @Override
    protected void requestNextPage() {
        // The indicator shows only when the manager accepted the request.
        if (mFeedManager.requestNextPage()) {
            mFeedAdapter.showPageLoadingIndicator();
        }
    }

    // DeepLinking

    /**
     * Deep link data synced, open the deep link
     * @param event
     */
    public void onEventMainThread(DeepLinkDataSyncCompleteEvent event) {
        event.getDeepLink().goDirectOrLaunch((FokoActionBarActivity) getActivity());
    }

    /**
     * Sync error when onOpenDeepLink
     * @param event
     */
    public void onEventMainThread(DeepLinkDataSyncTask.DeepLinkDataSyncExceptionEvent event) {
        ((FokoActionBarActivity)getActivity()).hideLoadingIndicator();
    }

    // JobUpload

    /**
     * Post uploaded, replace upload card with the server post
     * @param event
     */
    public void onEventMainThread(final PostUploadedEvent event) {
        // Upload cards are keyed by the local post id. If the server post is not in the database,
        // the card is dropped instead of replaced.
        Post post = Post.getPostWithId(event.getQueuedPost().getServerPostId(), getContext().getContentResolver());
        if (post == null) {
            mFeedAdapter.removePost(event.getQueuedPost().getLocalPostId());
        } else {
            mFeedAdapter.replacePost(getContext(), event.getQueuedPost().getLocalPostId(), post);
        }
    }

    /**
     * Upload cancelled, remove post from adapter
     * @param event
     */
    public void onEventMainThread(PostUploadCancelledEvent event) {
        dismissCancelDialog();
        mFeedAdapter.removePost(event.getPost().getId());
        // A post with a project id is reported as a task.
        boolean isTask = event.getPost().getProjectId() != null;
        String message = isTask ? getString(R.string.task_upload_cancelled) :
                getString(R.string.post_upload_cancelled);
        showToastMessage(message);
    }

    /**
     * Upload failed for some reason e.g. network error
     * TODO: Need to find a more elegant way to not hardcode feed adapter changes
     * @param event
     */
    public void onEventMainThread(PostUploadFailedEvent event) {

        Post post;
        // Looks up by server id once one is assigned, otherwise by local id.
        if (event.getQueuedPost().getServerPostId() != null) {
            post = Post.getPostWithId(event.getQueuedPost().getServerPostId(), getContext().getContentResolver());
        } else {
            post = Post.getPostWithId(event.getQueuedPost().getLocalPostId(), getContext().getContentResolver());
        }
        if (post != null) {
            // Container item posts are left unchanged in the adapter.
            if (!post.isContainerItemPost()) {
                mFeedAdapter.replacePost(getContext(), event.getQueuedPost().getLocalPostId(), post);
                // The card may be keyed under either id, so it is replaced under both.
                if (event.getQueuedPost().getServerPostId() != null) mFeedAdapter.replacePost(getContext(), event.getQueuedPost().getServerPostId(), post);
            }
        } else {
            Logger.e(TAG, new Throwable("PostUploadFailedEvent::localPost missing"));
        }
    }

    /**
     * Post retry pressed, replace in adapter with upload card
     * @param event
     */
    public void onEventMainThread(PostUploadRetryEvent event) {
        mFeedAdapter.replacePost(getContext(), event.getPost().getId(), event.getPost());

        String message = getString(R.string.post_upload_retry);

        showToastMessage(message);
    }

    /**
     * Post saved pressed, remove post, save post locally
     * @param event
     */
    public void onEventMainThread(PostUploadSaveEvent event) {
        mFeedAdapter.removePost(event.getPost().getId());

        String message = getString(R.string.post_upload_save);

        showToastMessage(message);
    }

    /**
     * FeedManager RefreshCompleteEvent
     * @param event
     */
    public void onEventMainThread(FeedManager.RefreshCompleteEvent event) {
        // Every feed manager posts on the same bus; events from other managers are ignored.
        if (!mFeedManager.isEventSender(event.getSenderId())) return;

        mFeedAdapter.hidePageLoadingIndicator();
        mScrollListener.resetLoadingState();

        List<Post> posts = event.getResults();
        // A full page is 20 posts. A refresh returning 7 marks the end of the feed; null results
        // leave the flag unchanged.
        if (posts != null && posts.size() != 20) {
            // Received the last page of reloads, going to be updating so that we show final loader, which is gross
            mFeedAdapter.setReachedEndOfFeed(true);
        }
        processReloadData(posts);
        dismissCancelDialog();
    }

    /**
     * NextPageCompleteEvent
     * @param event
     */
    public void onEventMainThread(FeedManager.NextPageCompleteEvent event) {
        if (!mFeedManager.isEventSender(event.getSenderId())) return;

        mFeedAdapter.hidePageLoadingIndicator();
        mScrollListener.resetLoadingState();

        List<Post> posts = event.getResults();
        // A null or empty page adds nothing and leaves the end-of-feed flag unchanged.
        if (posts == null || posts.size() == 0) {
            return;
        } else {
            // only part of last page received
            if (posts.size() != 20) mFeedAdapter.setReachedEndOfFeed(true);
            mFeedAdapter.addAllPosts(getContext(), posts, mFeedManager.hasReachedEndOfFeed());
        }
    }

    /**
     * Feed manager onApiErrorEvent
     * @param event
     */
    public void onEventMainThread(FeedManager.FeedExceptionEvent event) {
        // DirectMessageFeedFragment is also hosted by DirectMessageFeedActivity and ProjectActivity.
        if (getActivity() instanceof FeedActivity) {
            ((FeedActivity) getActivity()).handleUnauthorizedRequestException(event.getError());
        }

        mFeedAdapter.hidePageLoadingIndicator();
        mScrollListener.resetLoadingState();
    }

    /**
     * User confirms request to delete post
     * @param event
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PostDeleteCommand.PostDeleteConfirmedEvent event) {
        showLoadingIndicator();
    }

    /**
     * When a post delete task is successfully deleted, remove from feed
     * @param event
     */
    public void onEventMainThread(PostDeleteCommand.PostDeleteSuccessfulEvent event) {
        hideLoadingIndicator();
        mFeedAdapter.removePost(event.getPost().getId());
    }

    /**
     * PostDelete onApiErrorEvent
     * @param event
     */
    public void onEventMainThread(PostDeleteCommand.PostDeleteFailedEvent event) {
        hideLoadingIndicator();
        showToastMessage(getString(R.string.error_post_delete));
    }

    /**
     * Deleted post
     * @param event
     */
    public void onEventMainThread(DeepLinkDataSyncErrorEvent event) {
        ((FokoActionBarActivity)getActivity()).hideLoadingIndicator();
        showToastMessage(getString(R.string.error_post_deleted));
    }

    /**
     * Aviary
     * @param event
     */
    public void onEventMainThread(LaunchAviaryRequestEvent event) {
        // Kept in the arguments until onActivityResult reads it, since fragment arguments survive
        // recreation.
        getArguments().putString("aviaryPostId", event.getPost().getId());
        Invoker.storeAndExecute(new LaunchPostAnnotateViewCommand(event.getPost(), this));
    }

    /**
     * Called after an upload is cancelled and after a refresh completes.
     */
    abstract void dismissCancelDialog();
}
