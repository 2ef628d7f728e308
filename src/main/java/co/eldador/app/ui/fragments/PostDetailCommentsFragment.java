/*
 * Shows one post with its comment thread and a chat box for sending text comments, and moves
 * between the posts of an album with left and right arrows. updateView is the central step: it
 * reads the current post from the content resolver, points the comment feed manager at it, shows
 * cached comments at once and asks for a refresh. The matching RefreshCompleteEvent then rebuilds
 * the adapter from server results plus pending local posts. EventBus registration runs from
 * onCreate to onDestroy, and the scroll listener from onStart to onStop. The current post id lives
 * in mPostId once the user navigates, and falls back to the "postId" argument before that.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostAnnotateViewCommand;
import co.eldador.app.commands.navigation.LaunchPostCreateViewCommand;
import co.eldador.app.commands.post.PostDeleteCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.events.post.PostCreatedEvent;
import co.eldador.app.events.post.PostDeletedEvent;
import co.eldador.app.events.post.PostEvent;
import co.eldador.app.events.post.PostSubscribedEvent;
import co.eldador.app.events.post.PostUpdatedEvent;
import co.eldador.app.events.post.PostUploadCancelledEvent;
import co.eldador.app.events.post.PostUploadFailedEvent;
import co.eldador.app.events.post.PostUploadRetryEvent;
import co.eldador.app.events.post.PostUploadedEvent;
import co.eldador.app.events.project.TaskApprovalEvent;
import co.eldador.app.events.project.TaskApprovalFailedEvent;
import co.eldador.app.events.ui.FeedLoadMoreClickEvent;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.sync.feed.CommentFeedManager;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.tasks.DeepLinkDataSyncTask;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.tasks.MoveOrRepostTask;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.adapters.CommentItemAdapter;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;
import co.eldador.app.ui.viewcomponents.EndlessRecyclerOnScrollListener;
import co.eldador.app.ui.viewmodels.PhotoCaptureViewModel;
import co.eldador.app.ui.viewmodels.PostViewModel;
import co.eldador.app.utilities.CameraHelper;
import co.eldador.app.utilities.IsTypingEventHandler;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives isTypingStarted and isTypingFinished from the IsTypingEventHandler built in
 * onChatBoxCreateView, and toggles the typing label and divider.
 */
public class PostDetailCommentsFragment extends BaseFragment implements IsTypingEventHandler.IsTypingEventListener {

    @BindView(R.id.feed_recycler_view)
    RecyclerView mFeedRecyclerView;
    @BindView(R.id.feed_footer)
    LinearLayout mFeedFooter;
    @BindView(R.id.is_typing_text)
    TextView mIsTypingText;
    @BindView(R.id.is_typing_divider)
    View mIsTypingDivider;
    @BindView(R.id.comment_left_arrow)
    ImageView mLeftArrow;
    @BindView(R.id.comment_right_arrow)
    ImageView mRightArrow;

    /**
     * Created lazily by getFeedManager with the post id current at that moment; updateView later
     * retargets it with setPostId.
     */
    private CommentFeedManager mFeedManager;
    private EndlessRecyclerOnScrollListener mScrollListener;
    protected CommentItemAdapter mFeedAdapter;
    /**
     * Null until an arrow click or a restored state sets it, so getPostId reads the fragment
     * argument until then.
     */
    private String mPostId;
    /**
     * Makes only the first RefreshCompleteEvent scroll to the bottom, so later refreshes keep the
     * user's scroll position.
     */
    private boolean mIsFirstLoad = true;

    IsTypingEventHandler mIsTypingHandler;

    @BindView(R.id.post_comment_edittext)
    AutoCompleteTagMentionTextView mPostCommentEditText;

    // Posts of the album that the current post belongs to; refreshed in updateView
    private List<Post> mContainerItems;

    /**
     * Sends the chat box text as a comment when the keyboard's send action fires, and returns true
     * only when a comment was actually created.
     */
    private final TextView.OnEditorActionListener postEditTextActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // The untrimmed check lets whitespace through; the trimmed check below catches it, so
            // "   " returns false and the text stays in the box.
            if (actionId == EditorInfo.IME_ACTION_SEND && !mPostCommentEditText.getText().toString().isEmpty()) {
                String message = mPostCommentEditText.getText().toString().trim();

                if (message.length() == 0) {
                    return false;
                }

                ArrayList<Mention> commentMentions = mPostCommentEditText.getMentions();
                ArrayList<Hashtag> commentHashtags = new ArrayList<Hashtag>();
                // The current post id is passed twice, and the post is built with an empty hashtag
                // list and only the mentions picked in the box.
                Post comment=Post.createLocalTextPost(PostDetailCommentsFragment.this.getContext(),
                        FokoSession.getInstance().getCurrentCommunityId(), message, commentMentions, commentHashtags,
                        getPostId(), getPostId(), FokoSession.getInstance().getCurrentChannelId(), null);
                // Uploading is queued first and the post is added to the adapter straight away, so
                // it shows before the server confirms it; PostUploadedEvent later swaps in the
                // server version.
                comment.queueForUploadingAndRun(false);
                addLocalPost(comment);

                // The box is cleared only after the post is queued, so a failed creation above
                // leaves the text in place.
                mPostCommentEditText.setText("");

                hideKeyboard();

                handled = true;
            }

            return handled;
        }
    };

    @OnClick(R.id.add_post)
    public void onAddPostClick() {
        // Carries the current draft text and mentions into the create screen, with no image path.
        Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this, getPostId(), getCommentText(),
                getCommentMentions(), null));
    }

    /**
     * Returns null rather than an empty string, so the create command gets no text when the box is
     * empty.
     */
    private String getCommentText() {
        if (!mPostCommentEditText.getText().toString().isEmpty())
            return mPostCommentEditText.getText().toString();
        else
            return null;
    }

    /**
     * Mentions are passed only when there is text and at least one mention; otherwise null.
     */
    private ArrayList<Mention> getCommentMentions() {
        if (!mPostCommentEditText.getText().toString().isEmpty()
                && !mPostCommentEditText.getMentions().isEmpty()) {
            return mPostCommentEditText.getMentions();
        } else {
            return null;
        }
    }

    protected PostViewModel mPostViewModel;

    public static Fragment newInstance(String postId, String commentId) {
        Fragment fragment = new PostDetailCommentsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("postId", postId);
        arguments.putString("commentId",commentId);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The "openKeyboard" flag is read only in onCreateView, and only on first creation.
     */
    public static Fragment newInstance(String postId, boolean openKeyboard) {
        Fragment fragment = new PostDetailCommentsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("postId", postId);
        arguments.putBoolean("openKeyboard", openKeyboard);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // greenrobot EventBus throws if the same subscriber registers twice, so the check guards
        // against a repeated onCreate.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // A fresh start builds the view model from the argument id. A restore takes both the
        // parcelled model and mPostId, so the album position survives re-creation.
        if (null == savedInstance) {
            mPostViewModel = new PostViewModel(getArguments().getString("postId"), getActivity());
        } else {
            mPostViewModel = savedInstance.getParcelable("viewModel");
            mPostId = savedInstance.getString("currentPostId");
        }

        // Restores or creates the photo capture view model that the camera relaunch in
        // onActivityResult uses.
        onChatBoxCreate(savedInstance);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_detail_comments, container, false);
        // Binding must come first, because every view field used below is filled by it.
        ButterKnife.bind(this, rootView);

        mFeedAdapter = new CommentItemAdapter();

        mFeedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFeedRecyclerView.setAdapter(mFeedAdapter);
        mFeedRecyclerView.setNestedScrollingEnabled(false);

        onChatBoxCreateView();
        // Skipped on restore, so rotating the screen doesn't reopen the keyboard.
        if (null == savedInstanceState && getArguments().getBoolean("openKeyboard", false)) {
            mPostCommentEditText.requestFocus();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The state above applies only when the window gains focus. Opened inside a shown
            // screen (the image's comment button), the keyboard is asked for once the box is attached.
            mPostCommentEditText.post(() -> FokoApplication.instance.showKeyboard(mPostCommentEditText, true));
        }
        // Needs the bound views, the adapter and the chat box setup above, so it runs last.
        updateView();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so each start/stop cycle has exactly one listener
        // attached.
        setupFeedScroller();
    }

    @Override
    public void onResume() {
        super.onResume();

        onChatBoxResume();
        // Re-reads the main post from storage so changes made on another screen show when the user
        // returns.
        mFeedAdapter.replacePost(this.getContext(), this.getPostId(), Post.getPostWithId(this.getPostId(), this.getContext().getContentResolver()));
    }

    @Override
    public void onPause() {
        super.onPause();

        onChatBoxPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        tearDownFeedScroller();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The chat box state and the view model are written before super, together with mPostId,
        // so onCreate can restore the album position.
        onChatBoxSaveInstanceState(outState);
        outState.putParcelable("viewModel", mPostViewModel);
        outState.putString("currentPostId", mPostId);

        super.onSaveInstanceState(outState);
    }

    /**
     * A null id is ignored; otherwise the adapter entry for that id is replaced with the stored
     * post.
     */
    public void refreshPost(String postId) {
        if(postId!=null) {
            mFeedAdapter.replacePost(this.getContext(), postId, Post.getPostWithId(postId, this.getContext().getContentResolver()));
        }
    }

    //-----------------------------

    private String getPostId() {
        // Prefers the id set by arrow navigation over the original argument.
        if (null == mPostId) {
            return getArguments().getString("postId");
        }
        return mPostId;
    }

    /**
     * currentAlbumSize is a zero-based index: index 2 of 5 passes 3 and 5 to album_title. An album
     * of one item or none clears the title.
     */
    private void setTitle(int currentAlbumSize, int totalAlbumSize) {
        PostDetailActivity activity = (PostDetailActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (totalAlbumSize > 1) {
            activity.setTitle(activity.getResources().getString(R.string.album_title, (currentAlbumSize + 1), totalAlbumSize));
        } else {
            activity.setTitle(null);
        }
    }

    private void loadAdapterData(List<Post> data) {
        // The main post is set from storage before the comments, on every reload.
        mFeedAdapter.setMainPost(getContext(), Post.getPostWithId(getPostId(), getContext().getContentResolver()));

        // A null result still shows the pending local posts; a non-null list is reversed in place,
        // so the caller's list is changed too.
        if(data == null) {
            data = new ArrayList<>();
        } else {
            Collections.reverse(data);
        }

        // Local posts are appended after the server results, so pending comments sit at the
        // bottom: [c3,c2,c1] plus local p becomes [c1,c2,c3,p].
        data.addAll(getFeedManager().getLocalPosts());
        mFeedAdapter.resetComments(this.getContext(), data);
    }

    /**
    Returns the index of the current post among the container items, or 0 if it isn't among them.
    */
    private int getPostPosition() {
        // Depends on mContainerItems, which only updateView sets. A missing post also yields 0,
        // the same as the first item.
        Post currentItem = this.mPostViewModel.getPost(getActivity());

        for(int i=0;i<this.mContainerItems.size();i++) {
            if(currentItem.getId().equals(this.mContainerItems.get(i).getId())) {
                return i;
            }
        }

        return 0;
    }

    /**
    Loads the current post with its album items and comments, and updates the arrows, title and footer.
    */
    public void updateView() {
        // The post must exist in storage; its id drives the feed manager, the view model, the
        // activity's current id and the footer.
        Post currentPost = Post.getPostWithId(this.getPostId(), this.getActivity().getContentResolver());

        this.getFeedManager().setPostId(currentPost.getId());
        mPostViewModel.changePost(currentPost, this.getContext());

        // The view model's post after changePost is used to find the album, through its parent
        // post id.
        Post containerItem = this.mPostViewModel.getPost(this.getActivity());

        this.mContainerItems = Post.getContainerItemPosts(containerItem.getParentPostId(),
            this.getActivity().getContentResolver());
        // The indicator is hidden again by RefreshCompleteEvent or FeedExceptionEvent.
        showLoadingIndicator();
        reloadFeedRequest();

        this.updateArrowView();

        setTitle(this.getPostPosition(), this.mContainerItems.size());

        this.updateCurrentPostId(currentPost.getId());

        // The comment footer is shown only when the post allows commenting.
        mFeedFooter.setVisibility((currentPost.canComment(this.getContext())) ? View.VISIBLE : View.GONE);
    }

    /**
     * Trace with three album items: position 0 shows only the right arrow, 1 shows both, and 2
     * shows only the left. A single item falls to the last branch and hides both; a post outside
     * an album hides both.
     */
    private void updateArrowView() {
        Post currentItem = this.mPostViewModel.getPost(this.getActivity());

        if (currentItem.isContainerItemPost() == false) {
            this.mLeftArrow.setVisibility(View.GONE);
            this.mRightArrow.setVisibility(View.GONE);
        } else {
            int position = getPostPosition();

            // last item, no need for right arrow
            if (position > 0 && position == this.mContainerItems.size() - 1) {
                this.mLeftArrow.setVisibility(View.VISIBLE);
                this.mRightArrow.setVisibility(View.GONE);
            } else if (position == 0 && this.mContainerItems.size() > 1) {
                this.mLeftArrow.setVisibility(View.GONE);
                this.mRightArrow.setVisibility(View.VISIBLE);
            } else if (position > 0 && position < this.mContainerItems.size()) {
                this.mLeftArrow.setVisibility(View.VISIBLE);
                this.mRightArrow.setVisibility(View.VISIBLE);
            } else {
                this.mLeftArrow.setVisibility(View.GONE);
                this.mRightArrow.setVisibility(View.GONE);
            }
        }
    }

    private void updateCurrentPostId(String currentPostId) {
        // The cast assumes the host is a PostDetailActivity.
        PostDetailActivity postCommentsActivity = (PostDetailActivity) this.getActivity();
        postCommentsActivity.setCurrentPostId(currentPostId);
    }

    //-----------------------------

    @OnClick(R.id.comment_right_arrow)
    public void onRightArrowClick() {
        // With four items, position 3 returns early and position 1 moves to index 2. Setting
        // mPostId before updateView makes that post the current one.
        int position = this.getPostPosition();

        if (position < 0 || this.mContainerItems == null || position >= this.mContainerItems.size() - 1)
            return;

        this.mPostId = this.mContainerItems.get(position + 1).getId();
        this.updateView();
    }

    @OnClick(R.id.comment_left_arrow)
    public void onLeftArrowClick() {
        int position = this.getPostPosition();

        // Position 0 returns early; position 2 moves to index 1 and reloads the view for it.
        if (position <= 0 || this.mContainerItems == null || position > this.mContainerItems.size())
            return;

        this.mPostId = this.mContainerItems.get(position - 1).getId();
        this.updateView();
    }

    //-----------------------------

    private void setupFeedScroller() {
        // Only onScrolling does anything. Loading more is driven by FeedLoadMoreClickEvent, not by
        // scroll thresholds.
        mScrollListener = new EndlessRecyclerOnScrollListener(mFeedRecyclerView, mFeedAdapter) {

            @Override
            protected void onScrolling(int dx, int dy, View view) {
                PostDetailCommentsFragment.this.onScrollingFeed(dx, dy, view);
            }

            @Override
            protected void onScrollIdled(int scrollState, int top) {}

            @Override
            public void onThresholdScrollUp() {}

            @Override
            public void onThresholdScrollDown() {}

            @Override
            public void onLoadMore() {
            }
        };
        mFeedRecyclerView.addOnScrollListener(mScrollListener);
    }

    private void tearDownFeedScroller() {
        mFeedRecyclerView.removeOnScrollListener(mScrollListener);
        // Cleared so the feed event handlers skip resetLoadingState while the fragment is stopped.
        mScrollListener = null;
    }

    private CommentFeedManager getFeedManager() {
        if (null == mFeedManager) {
            mFeedManager = new CommentFeedManager(getContext(), getPostId());
        }

        return mFeedManager;
    }

    private void reloadFeedRequest() {
        // The refresh is requested first, then the cached page is shown at once; the network
        // result arrives later as RefreshCompleteEvent.
        getFeedManager().requestRefresh();
        loadAdapterData(getFeedManager().getLocalRefresh());
    }

    private void requestNextPage() {
        // Show the footer bar
        mFeedAdapter.showPageLoadingIndicator();

        // The page indicator is hidden by NextPageCompleteEvent, FeedExceptionEvent or
        // EndOfFeedEvent.
        getFeedManager().requestNextPage();
    }

    protected void onScrollingFeed(int dx, int dy, View view) {
        // Scrolling re-checks the divider with a fade, because whether the list can scroll down
        // changes as it moves.
        showTypingDivider(true);
    }

    //-----------------------------

    @Override
    public void isTypingStarted(String userName) {
        mIsTypingText.setText(userName);
        mIsTypingText.setVisibility(View.VISIBLE);
        showTypingDivider(false);
    }

    @Override
    public void isTypingFinished() {
        mIsTypingText.setVisibility(View.GONE);
        showTypingDivider(false);
    }

    private void showTypingDivider(boolean animate) {
        // The divider shows only while someone is typing and content remains below
        // (canScrollVertically(1)). A fade plays only when the visibility actually flips and
        // animate is true.
        if (mIsTypingText.getVisibility() == View.VISIBLE && mFeedRecyclerView.canScrollVertically(1)) {
            if (animate && mIsTypingDivider.getVisibility() == View.GONE) {
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(getResources().getInteger(R.integer.animation_is_typing_divider_length));
                mIsTypingDivider.startAnimation(anim);
            }
            mIsTypingDivider.setVisibility(View.VISIBLE);
        } else {
            if (animate && mIsTypingDivider.getVisibility() == View.VISIBLE) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(getResources().getInteger(R.integer.animation_is_typing_divider_length));
                mIsTypingDivider.startAnimation(anim);
            }
            mIsTypingDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Handles three cases: a comment of this post is added, updated or removed; this post itself
     * is updated; or the post is this post's parent, which triggers a reload.
     */
    public void onEventMainThread(PostEvent event) {if (null != event.getPost()) {
        if (null != event.getPost().getParentPostId() && event.getPost().getParentPostId().equals(this.getPostId())) {
            // Check if this event relates to the current post's comments
            if (event instanceof PostCreatedEvent) {
                // Skips posts already in the adapter, such as one this fragment added locally when
                // it was sent.
                if (!mFeedAdapter.hasPost(event.getPost().getId()))
                    addLocalPost(event.getPost());
            } else if (event instanceof PostUpdatedEvent) {
                mFeedAdapter.replacePost(this.getContext(), event.getPost().getId(), event.getPost());
            } else if (event instanceof PostDeletedEvent) {
                mFeedAdapter.removePost(event.getPost().getId());
            }
        } else if (event.getPost() != null && event.getPost().getId().equals(this.getPostId())) {
            // Check if it relates to the current post itself
            if (event instanceof PostUpdatedEvent) {
                mFeedAdapter.replacePost(this.getContext(), event.getPost().getId(), event.getPost());
            }
        }else{
            //reload the feed when the parent of the current post changes
            Post currentPost = Post.getPostWithId(this.getPostId(), this.getContext().getContentResolver());
            if (currentPost.getParentPostId()!=null && currentPost.getParentPostId().equals(event.getPost().getId())){
                reloadFeedRequest();
            }
        }
    }
    }


    public void onEventMainThread(FeedLoadMoreClickEvent event) {
        requestNextPage();
    }

    public void onEventMainThread(FeedManager.RefreshCompleteEvent event) {
        // Every registered fragment gets these broadcasts, so events from other feed managers are
        // ignored.
        if (!getFeedManager().isEventSender(event.getSenderId())) {
            return;
        }
        hideLoadingIndicator();

        if (null != mScrollListener)
            mScrollListener.resetLoadingState();

        List<Post> data = event.getResults();
        // A non-null result whose size differs from 20 marks the end. For example, 12 results
        // remove the load-more button, 20 keep it, and null leaves it as is.
        if(data != null && data.size() != 20) {
            //Reached the end of the feed
            mFeedAdapter.setReachedEndOfFeed(true);
            //Remove the footer
            mFeedAdapter.removeLoadMoreCommentsButton();
        }

        loadAdapterData(data);
        if(mIsFirstLoad){
            // Scrolls to the last item so the newest comments are in view on first open.
            mFeedRecyclerView.smoothScrollToPosition(mFeedAdapter.getItemCount()-1);
            mIsFirstLoad = false;
        }
    }

    public void onEventMainThread(FeedManager.NextPageCompleteEvent event) {
        // Same sender filter as the refresh handler.
        if (!getFeedManager().isEventSender(event.getSenderId())) {
            return;
        }
        if (null != mScrollListener)
            mScrollListener.resetLoadingState();
        mFeedAdapter.hidePageLoadingIndicator();

        List<Post> data = event.getResults();

        // An empty or null page only removes the load-more button and adds nothing.
        if(data == null || data.size() == 0) {
            mFeedAdapter.removeLoadMoreCommentsButton();
            return;
        }

        if(data.size() != 20) {
            //Reached the end of the feed
            mFeedAdapter.setReachedEndOfFeed(true);
            //Remove the footer
            mFeedAdapter.removeLoadMoreCommentsButton();
        }

        // addComments returns the position to scroll to after inserting the page.
        int newPosition = mFeedAdapter.addComments(this.getContext(), data);
        mFeedRecyclerView.scrollToPosition(newPosition);
    }

    public void onEventMainThread(FeedManager.FeedExceptionEvent event) {
        // Clears both the page and the full-screen indicators, since either request may have
        // failed.
        mFeedAdapter.hidePageLoadingIndicator();
        hideLoadingIndicator();

        if (null != mScrollListener)
            mScrollListener.resetLoadingState();
    }

    public void onEventMainThread(FeedManager.EndOfFeedEvent event) {
        mFeedAdapter.hidePageLoadingIndicator();
        mFeedAdapter.removeLoadMoreCommentsButton();
    }

    public void onEventMainThread(PostSubscribedEvent event) {
        int message = (event.getPost().isSubscribed()) ? R.string.message_subscribed : R.string.message_unsubscribed;
        Toast toast = Toast.makeText(getContext(), getString(message), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEventMainThread(MoveOrRepostTask.ReshareEvent event) {
        DispatchActivity.goToChannel(getContext(), event.getPost().getPostChannelId());
    }

    //region PostDeleteCommand

    public void onEventMainThread(PostDeleteCommand.PostDeleteConfirmedEvent event) {
        showLoadingIndicator();
    }

    /**
     * The same handler covers the main post and its comments.
     */
    public void onEventMainThread(PostDeleteCommand.PostDeleteSuccessfulEvent event) {
        hideLoadingIndicator();
        // Deleting the main post closes the screen; deleting a comment only removes that row.
        if (event.getPost().getId().equals(getPostId())) {
            getActivity().finish();
        } else {
            mFeedAdapter.removePost(event.getPost().getId());
        }
    }

    public void onEventMainThread(PostDeleteCommand.PostDeleteFailedEvent event) {
        hideLoadingIndicator();
        Toast toast = Toast.makeText(getContext(), getString(R.string.error_comment_delete), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    //endregion

    public void onEventMainThread(BulkDownloadEvent event) {
        if (event.getBulkDownloadResponse().isSuccess()) {
            MenuHelper.BuildFileRequestReadyDialog(this.getContext());
        }
    }

    //region PostUploadable Events

    public void onEventMainThread (PostUploadedEvent event) {
        // Looks the comment up by its server id. If it isn't stored, the local row is dropped;
        // otherwise the row keyed by the local id is swapped for the server version.
        Post updatedComment = Post.getPostWithId(event.getQueuedPost().getServerPostId(), getContext().getContentResolver());
        if(updatedComment == null) {
            mFeedAdapter.removePost(event.getQueuedPost().getLocalPostId());
        } else {
            mFeedAdapter.replacePost(this.getContext(), event.getQueuedPost().getLocalPostId(), updatedComment);
        }
    }

    public void onEventMainThread (PostUploadCancelledEvent event) {
        mFeedAdapter.removePost(event.getPost().getId());
        Toast toast = Toast.makeText(getContext(), getString(R.string.comment_upload_cancelled), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEventMainThread (PostUploadFailedEvent event) {
        // Re-reads the local comment so the row shows its stored state after the failure; if the
        // row is gone, only an error is logged.
        Post uploadingComment = Post.getPostWithId(event.getQueuedPost().getLocalPostId(), getContext().getContentResolver());
        if(uploadingComment != null) {
            mFeedAdapter.replacePost(this.getContext(), event.getQueuedPost().getLocalPostId(), uploadingComment);
        } else {
            Logger.e("CarouselAdapter", new Exception("PostUploadFailedEvent::Local comment is missing"));
        }
    }

    public void onEventMainThread (PostUploadRetryEvent event) {
        mFeedAdapter.replacePost(this.getContext(), event.getPost().getId(), event.getPost());
        Toast toast = Toast.makeText(getContext(), getString(R.string.comment_upload_retry), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //endregion

    //region TaskApprovalEvent

    public void onEventMainThread(TaskApprovalEvent event) {
        mFeedAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(TaskApprovalFailedEvent event) {
        showToastMessage(getResources().getString(R.string.error_task_approval));
    }

    //endregion

    //-----------------------------

    public void addLocalPost(Post post) {
        // Always scrolls to the last item so the newly added comment is in view.
        mFeedAdapter.addComment(PostDetailCommentsFragment.this.getContext(), post);
        mFeedRecyclerView.scrollToPosition(mFeedAdapter.getItemCount()-1);
    }

    //-----------------------------
    //  Chat Box Methods
    //-----------------------------

    private PhotoCaptureViewModel mPhotoCaptureViewModel;

    /**
     * Restores the parcelled capture model on re-creation; otherwise it starts a new one.
     */
    public void onChatBoxCreate(Bundle savedInstance) {
        if (null != savedInstance) {
            mPhotoCaptureViewModel = savedInstance.getParcelable("photoCaptureVM");
        } else {
            mPhotoCaptureViewModel = new PhotoCaptureViewModel();
        }
    }

    public void onChatBoxCreateView() {
        mPostCommentEditText.setOnEditorActionListener(postEditTextActionListener);
        mPostCommentEditText.setHint(R.string.comment_chat_box_hint);

        // The handler is bound to the current channel and to the post id at view creation time;
        // arrow navigation doesn't rebuild it.
        mIsTypingHandler = new IsTypingEventHandler(mPostCommentEditText, this.getContext(), FokoSession.getInstance().getCurrentChannelId(), getPostId(), this);
    }

    private void onChatBoxResume() {
        // Paired with onChatBoxPause, so the typing handler runs only while the fragment is
        // resumed.
        mIsTypingHandler.onResume();
    }

    private void onChatBoxPause() {
        mIsTypingHandler.onPause();
    }

    public void onChatBoxSaveInstanceState(Bundle outState) {
        outState.putParcelable("photoCaptureVM", mPhotoCaptureViewModel);
    }

    //-----------------------------
    //  Events (Aviary equivalent)
    //-----------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo editor result opens the create screen with the edited image path. Request 100
        // with RESULT_OK adds the post named by the "postId" extra. Request 100 cancelled with
        // "fromCamera" relaunches the camera.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 1: photo editor result
            if (requestCode == PhotoEditor.REQUEST_CODE_PHOTO_EDITOR) {
                if (null != data) {
                    data.getExtras();
                    String actual_path = PhotoEditor.getResults(data);

                    if (actual_path != null) {
                        //Launch Post Create Activity
                        Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this, getPostId(), getCommentText(),
                                getCommentMentions(), actual_path));
                    }
                }
            } else if (requestCode == 100) {
                if (null != data) {
                    String postId = data.getStringExtra("postId");
                    ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
                    Post newComment = Post.getPostWithId(postId, cr);
                    if(newComment != null) {
                        this.addLocalPost(newComment);
                    }
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            if (requestCode == 100 && null != data) {
                if (data.getBooleanExtra("fromCamera", false)) {
                    CameraHelper.launchCamera(this, mPhotoCaptureViewModel);
                }
            }
        }
        // Runs for every result, including ones not handled above, so the list is always rebuilt
        // from cached data and scrolled to the bottom.
        loadAdapterData(getFeedManager().getLocalRefresh());
        mFeedRecyclerView.scrollToPosition(mFeedAdapter.getItemCount()-1);
    }

    public void onEventMainThread(LaunchAviaryRequestEvent event) {
        // Opens the annotate screen for the event's post, with this fragment as the caller.
        Invoker.storeAndExecute(new LaunchPostAnnotateViewCommand(event.getPost(), this));
    }

    public void onEventMainThread(GenericTask.ExceptionEvent event) {
        // Clears the loading indicator before showing the error toast.
        hideLoadingIndicator();

        Toast toast = Toast.makeText(getActivity(), getString(R.string.error_document_processing), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //-----------------------------
    //  Deep Links
    //-----------------------------

    public void onEventMainThread(DeepLinkDataSyncCompleteEvent event) {
        // The cast assumes the host extends FokoActionBarActivity.
        event.getDeepLink().goDirectOrLaunch((FokoActionBarActivity) getActivity());
    }

    public void onEventMainThread(DeepLinkDataSyncTask.DeepLinkDataSyncExceptionEvent event) {
        ((FokoActionBarActivity) getActivity()).hideLoadingIndicator();
    }
}
