package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.channel.ChannelCheckpointCommand;
import co.eldador.app.commands.channel.ChannelLeaveCommand;
import co.eldador.app.commands.channel.ChannelRenameCommand;
import co.eldador.app.commands.navigation.LaunchInboxViewCommand;
import co.eldador.app.commands.navigation.LaunchPostCreateViewCommand;
import co.eldador.app.commands.navigation.LaunchSearchViewCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.QueueUploadPost;
import co.eldador.app.events.post.PostCreatedEvent;
import co.eldador.app.events.post.PostDeletedEvent;
import co.eldador.app.events.post.PostEvent;
import co.eldador.app.events.post.PostUploadedEvent;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.ui.activities.InviteMessageActivity;
import co.eldador.app.ui.adapters.ChannelFeedItemAdapter;
import co.eldador.app.ui.datamodels.ChannelFeedItemDataSet;
import co.eldador.app.ui.datamodels.FeedItemDataSet;
import co.eldador.app.utilities.CameraHelper;
import co.eldador.app.utilities.MenuHelper;

import java.util.List;

/**
 * Feed of one channel, newest post on top. Pull to refresh reloads it; an unread banner offers a
 * jump to the read line; an empty channel offers to invite people or to add content. The footer
 * leads to the inbox, to search and to a new post.
 */
public class ChannelFeedFragment extends FeedFragment {
    private static final String TAG = "ChannelFeedFragment";

    private static final String LIKES_IT_ON_TOP = "likesItOnTop";

    @BindView(R.id.feed_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    // Unread banner
    @BindView(R.id.feed_item_unread_banner_layout)
    RelativeLayout mUnreadBanner;
    @BindView(R.id.feed_item_unread_banner_update_text)
    TextView mUnreadBannerUpdateText;
    @BindView(R.id.feed_item_unread_banner_jump_text)
    TextView mUnreadBannerJumpText;
    @BindView(R.id.feed_item_unread_banner_close)
    ImageView mUnreadBannerClose;

    // Empty channel
    @BindView(R.id.empty_channel_layout)
    LinearLayout mEmptyChannelLayout;
    @BindView(R.id.empty_channel_title)
    TextView mEmptyChannelTitle;
    @BindView(R.id.empty_channel_description)
    TextView mEmptyChannelDescription;
    @BindView(R.id.empty_channel_invite_button)
    Button mEmptyChannelInviteButton;
    @BindView(R.id.empty_channel_add_content_button)
    Button mEmptyChannelContentButton;

    // Footer
    @BindView(R.id.feed_footer_inbox_button)
    ImageView mInboxButton;
    @BindView(R.id.feed_footer_add_button_background)
    View mAddPostBackground;
    @BindView(R.id.feed_footer_add_button)
    CircleButton mAddPostBtn;

    private ChannelFeedItemDataSet mFeedItemDataSet;
    private LinearLayoutManager mLayoutManager;

    /**
     * True until the first resume has asked for the feed. Later resumes only reload the rows the
     * adapter already holds from the local store.
     */
    private boolean mShouldReloadOnResume = true;

    /**
     * The banner is offered once, after the first refresh; closing it or jumping ends it.
     */
    private boolean mUnreadBannerHandled = false;

    public static ChannelFeedFragment newInstance(String channelId) {
        return newInstance(channelId, false);
    }

    /**
     * likesItOnTop opens the feed on its newest post without offering the unread banner.
     */
    public static ChannelFeedFragment newInstance(String channelId, boolean likesItOnTop) {
        ChannelFeedFragment fragment = new ChannelFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putBoolean(LIKES_IT_ON_TOP, likesItOnTop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_feed, container, false);
        ButterKnife.bind(this, view);
        // Finds the footer that scrolling hides and shows.
        super.onCreateView(view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFeedRecyclerView.setLayoutManager(mLayoutManager);
        mFeedRecyclerView.setHasFixedSize(false);

        mFeedItemDataSet = new ChannelFeedItemDataSet();
        mFeedItemDataSet.setChannel(getChannelOrPlaceholder());
        mFeedAdapter = new ChannelFeedItemAdapter(mFeedItemDataSet);
        mFeedRecyclerView.setAdapter(mFeedAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(() -> mFeedManager.requestRefresh());

        if (getArguments().getBoolean(LIKES_IT_ON_TOP, false)) {
            mUnreadBannerHandled = true;
        }

        hideDarkOverlay();
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The channel's own actions: rename it, when the team allows renaming, and leave it, unless
     * it is the team's default channel.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Channel channel = getChannel();
        Community community = FokoSession.getInstance().getCurrentCommunity();
        if (channel == null || community == null) {
            return;
        }

        if (community.getSettings().canChannelRename()) {
            MenuItem renameItem = menu.add(getString(R.string.channel_rename));
            renameItem.setOnMenuItemClickListener(item -> {
                Invoker.storeAndExecute(new ChannelRenameCommand(getContext(), getChannel()));
                return true;
            });
            renameItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        Channel defaultChannel = community.getDefaultChannel(getContext());
        if (defaultChannel == null || !channel.getId().equals(defaultChannel.getId())) {
            MenuItem leaveItem = menu.add(getString(R.string.channel_leave));
            leaveItem.setOnMenuItemClickListener(item -> {
                Invoker.storeAndExecute(new ChannelLeaveCommand(getContext(), getChannel()));
                return true;
            });
            leaveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mShouldReloadOnResume) {
            reloadFeedRequest(false);
            mShouldReloadOnResume = false;
        } else {
            mFeedAdapter.refreshData(getContext());
        }

        setupFeedView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1, the photo editor, is handled by FeedFragment.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    // A new post: its upload card goes on top, or the server's post when the
                    // upload ended before this result came back.
                    String postId = data == null ? null : data.getStringExtra("postId");
                    QueueUploadPost queued = QueueUploadPost.getQueueUploadPostWithLocalPostId(postId, getContext().getContentResolver());
                    if (queued != null && queued.isUploaded()) {
                        postId = queued.getServerPostId();
                    }
                    if (postId != null && !mFeedAdapter.hasPost(postId)) {
                        insertPost(postId);
                        mFeedRecyclerView.scrollToPosition(0);
                        setupFeedView();
                    }
                    break;
                }
                case 101: {
                    if (data != null) {
                        refreshPost(data.getStringExtra("postId"));
                    }
                    break;
                }
                case 700: {
                    if (data != null) {
                        refreshProject(data.getStringExtra("projectId"));
                    }
                    break;
                }
                case 800: {
                    if (data != null) {
                        if (data.getBooleanExtra("postDeleted", false)) {
                            removePost(data.getStringExtra("postId"));
                            setupFeedView();
                        } else {
                            refreshPost(data.getStringExtra("postId"));
                        }
                    }
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100) {
            // A composer opened from the camera goes back to the camera when it is left.
            if (data != null && data.getBooleanExtra("fromCamera", false)) {
                CameraHelper.launchCamera(this, mPhotoCaptureViewModel);
            }
        }
    }

    /**
     * Shows the project's card with its latest local state, then asks the server for the feed.
     */
    public void refreshProject(String projectId) {
        if (projectId != null) {
            Project project = Project.getProjectWithId(projectId, getContext().getContentResolver());
            if (project != null) {
                mFeedItemDataSet.updateProjectCard(project);
                mFeedAdapter.notifyDataSetChanged();
            }
        }
        mFeedManager.requestRefresh();
    }

    //=================================================

    /*
    FeedFragment
     */

    @Override
    void feedPostsUpdated() {
        setupFeedView();
    }

    @Override
    void processReloadData(List<Post> posts) {
        // The checkpoint may have moved since the last load, and it places the read line.
        mFeedItemDataSet.setChannel(getChannelOrPlaceholder());
        setAdapterFeedList(posts);
        mSwipeRefreshLayout.setRefreshing(false);

        showUnreadBannerIfNeeded();
        Invoker.storeAndExecute(new ChannelCheckpointCommand(getContext(), getChannelId()));
    }

    @Override
    void dismissCancelDialog() {
        // The cancel confirmation belongs to PostShowCancelDialogCommand; nothing is kept here.
    }

    /**
     * The posts the list came to rest on are read: each gets its read receipt.
     */
    @Override
    protected void onScrollIdledFeed(int firstVisibleItem, int lastVisibleItem) {
        if (firstVisibleItem >= 0) {
            // The page loader row after the last post holds no post.
            int last = Math.min(lastVisibleItem, mFeedItemDataSet.size() - 1);
            mFeedItemDataSet.markPostsAsReadInRange(firstVisibleItem, last, getContext());
        }
    }

    @Override
    protected void onScrollingUp() {
        showControls();
    }

    @Override
    protected void onScrollingDown() {
        hideControls();
    }

    //=================================================

    /*
    Views
     */

    /**
     * The empty state shows when neither the channel nor the adapter has a post. Invite is offered
     * when the community allows invites; add content and the add button when the channel takes
     * new posts.
     */
    private void setupFeedView() {
        if (mEmptyChannelLayout == null) {
            return;
        }

        Channel channel = getChannel();
        boolean canCreatePost = channel == null || channel.getSettings().canCreatePost();
        mAddPostBtn.setVisibility(canCreatePost ? View.VISIBLE : View.GONE);

        boolean isEmpty = (channel == null || channel.getPostCountAsInt() == 0) && mFeedAdapter.getPostCount() == 0;
        if (!isEmpty) {
            mEmptyChannelLayout.setVisibility(View.GONE);
            return;
        }

        mEmptyChannelLayout.setVisibility(View.VISIBLE);
        mEmptyChannelTitle.setText(R.string.screen_empty_channel_title);
        boolean isPrivate = channel != null && channel.isPrivateChannel();
        mEmptyChannelDescription.setText(isPrivate ? R.string.channel_only_invited_can_view : R.string.channel_public_can_view);

        Community community = FokoSession.getInstance().getCurrentCommunity();
        boolean canInvite = community != null && community.getSettings().canInvite();
        mEmptyChannelInviteButton.setVisibility(canInvite ? View.VISIBLE : View.GONE);
        mEmptyChannelContentButton.setVisibility(canCreatePost ? View.VISIBLE : View.GONE);
    }

    /**
     * After the first refresh, a channel with unread posts gets the banner with their count, and a
     * spacer row keeps the banner off the first post.
     */
    private void showUnreadBannerIfNeeded() {
        if (mUnreadBannerHandled) {
            return;
        }
        mUnreadBannerHandled = true;

        Channel channel = getChannel();
        int unread = channel == null || channel.getUnreadPostCount() == null ? 0 : channel.getUnreadPostCount();
        if (unread <= 0 || mFeedItemDataSet.getPositionForType(FeedItemDataSet.Types.ReadLine) < 0) {
            return;
        }

        mUnreadBannerUpdateText.setText(getResources().getQuantityString(R.plurals.unread_banner_new_posts, unread, unread));
        mUnreadBanner.setVisibility(View.VISIBLE);
        mFeedItemDataSet.addUnreadBannerSpacer();
        mFeedAdapter.notifyDataSetChanged();
    }

    /**
     * Null ids are tolerated by the data set only through a channel object, so a channel missing
     * from the store is stood in for by an empty one with the same id.
     */
    private Channel getChannelOrPlaceholder() {
        Channel channel = getChannel();
        return channel != null ? channel : new Channel(getChannelId());
    }

    //=================================================

    /*
    Clicks
     */

    /**
     * Jumps to the read line, the border between the new posts and those already seen.
     */
    @OnClick(R.id.feed_item_unread_banner_layout)
    public void onUnreadBannerClick() {
        int readLinePosition = mFeedItemDataSet.getPositionForType(FeedItemDataSet.Types.ReadLine);
        closeUnreadBanner();
        if (readLinePosition >= 0) {
            // The spacer row above it is gone now.
            mLayoutManager.scrollToPositionWithOffset(Math.max(readLinePosition - 1, 0), 0);
        }
    }

    @OnClick(R.id.feed_item_unread_banner_close)
    public void closeUnreadBanner() {
        mUnreadBannerHandled = true;
        mUnreadBanner.setVisibility(View.GONE);
        mFeedItemDataSet.removeUnreadBannerSpacer();
        mFeedAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.empty_channel_invite_button)
    public void onEmptyChannelInviteButtonClicked() {
        // People are invited into this channel, which FeedFragment made the current one.
        Intent intent = new Intent(getActivity(), InviteMessageActivity.class);
        intent.putExtra("isChannel", true);
        startActivity(intent);
    }

    @OnClick(R.id.empty_channel_add_content_button)
    public void onEmptyChannelContentButtonClicked() {
        onAddClick();
    }

    @OnClick(R.id.feed_footer_inbox_button)
    public void onInboxClick() {
        Invoker.storeAndExecute(new LaunchInboxViewCommand(getActivity()));
    }

    @OnClick(R.id.feed_footer_search_button)
    public void onSearchClick() {
        Invoker.storeAndExecute(new LaunchSearchViewCommand(getActivity()));
    }

    @OnClick(R.id.feed_footer_add_button)
    public void onAddClick() {
        Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this));
    }

    @OnClick(R.id.loading_overlay)
    public void onDarkOverlayClick() {
        mAddPostBackground.setVisibility(View.INVISIBLE);
        hideDarkOverlay();
    }

    //=================================================

    /*
    Events
     */

    @Override
    public void onEventMainThread(FeedManager.FeedExceptionEvent event) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.onEventMainThread(event);
    }

    /**
     * An upload that ended before its card was in the list (the composer's result came later, or
     * found the local row already swapped): the server's post goes in now.
     */
    @Override
    public void onEventMainThread(PostUploadedEvent event) {
        super.onEventMainThread(event);
        // Taken as a new post that arrives live: a top-level post of this channel not yet listed.
        Post post = Post.getPostWithId(event.getQueuedPost().getServerPostId(), getContext().getContentResolver());
        onEventMainThread(new PostCreatedEvent(post));
    }

    public void onEventMainThread(BulkDownloadEvent event) {
        if (event.getBulkDownloadResponse().isSuccess()) {
            MenuHelper.BuildFileRequestReadyDialog(getContext());
        }
    }

    /**
     * Live changes to this channel's posts. Only top-level posts are new rows; any other change
     * redraws a post the feed already shows.
     */
    public void onEventMainThread(PostEvent event) {
        Post post = event.getPost();
        if (post == null || post.getId() == null || !getChannelId().equals(post.getPostChannelId())) {
            return;
        }

        if (event instanceof PostCreatedEvent) {
            if (post.isFeedItemPostType() && !post.isContainerItemPost() && !mFeedAdapter.hasPost(post.getId())) {
                mFeedAdapter.insertNewPost(getContext(), post);
            }
        } else if (event instanceof PostDeletedEvent) {
            removePost(post.getId());
        } else if (mFeedAdapter.hasPost(post.getId())) {
            refreshPost(post.getId());
        }

        setupFeedView();
    }
}
