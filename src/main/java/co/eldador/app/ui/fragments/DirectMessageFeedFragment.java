/*
 * Shows one direct-message channel as a chat feed: a reversed, vertically scrolling list of posts,
 * a chat box for sending text posts, and an empty-state panel while the channel has no posts. The
 * feed is fully reloaded on the first resume only; after that each resume just refreshes the
 * adapter. Post events from the bus are filtered by channel id, applied to the adapter, and each
 * accepted event moves the channel checkpoint forward. An IsTypingEventHandler, created with the
 * view and paused and resumed with the fragment, reports other users typing; that drives the
 * typing label and a divider shown only while the list can still scroll. Results from the photo
 * editor, camera and post-create screens come back through onActivityResult.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.channel.ChannelCheckpointCommand;
import co.eldador.app.commands.channel.ChannelRenameCommand;
import co.eldador.app.commands.navigation.LaunchDirectoryViewCommand;
import co.eldador.app.commands.navigation.LaunchPostAnnotateViewCommand;
import co.eldador.app.commands.navigation.LaunchPostCreateViewCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.User;
import co.eldador.app.events.channel.ChannelUpdatedEvent;
import co.eldador.app.events.post.PostCreatedEvent;
import co.eldador.app.events.post.PostDeletedEvent;
import co.eldador.app.events.post.PostEvent;
import co.eldador.app.events.post.PostUpdatedEvent;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.adapters.FeedItemAdapter;
import co.eldador.app.ui.datamodels.DMFeedItemDataSet;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.CameraHelper;
import co.eldador.app.utilities.IsTypingEventHandler;
import co.eldador.app.utilities.MenuHelper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycler view, adapter and feed manager used here come from FeedFragment; this subclass adds
 * the chat box, the typing indicator and the empty-state panel.
 */
public class DirectMessageFeedFragment extends FeedFragment implements IsTypingEventHandler.IsTypingEventListener {


    @BindView(R.id.is_typing_divider)
    View                                    mIsTypingDivider;
    @BindView(R.id.is_typing_text)
    TextView                                mIsTypingText;
    @BindView(R.id.empty_dm_view_container)
    LinearLayout                  mEmptyViewContainer;
    @BindView(R.id.empty_dm_info)
    TextView                      mEmptyInfo;
    @BindView(R.id.empty_dm_avatar)
    CircleImageView               mEmptyAvatar;
    // Post editor
    @BindView(R.id.post_comment_edittext)
    AutoCompleteTagMentionTextView mPostCommentEditText;

    /**
     * Starts true so the first onResume issues a full reload request; it is then cleared, and this
     * class never sets it back, so later resumes only call refreshData on the adapter.
     */
    private boolean mShouldReloadOnResume = true;

    /**
     * Created in onChatBoxCreateView and driven by onResume and onPause, so the view must be
     * created before either of those forwards a call to it.
     */
    IsTypingEventHandler mIsTypingHandler;

    public static DirectMessageFeedFragment newInstance(String channelId) {
        DirectMessageFeedFragment fragment = new DirectMessageFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and can add the group-DM menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_message, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With a reversed layout, adapter position 0 sits at the bottom, and that is where
        // scrollToPosition(0) lands after a post is created.
        layoutManager.setReverseLayout(true);

        mFeedRecyclerView.setLayoutManager(layoutManager);
        mFeedRecyclerView.setHasFixedSize(false);

        mFeedAdapter = new FeedItemAdapter(new DMFeedItemDataSet(), false);
        mFeedRecyclerView.setAdapter(mFeedAdapter);

        // Must run after ButterKnife.bind, because it uses the bound mPostCommentEditText.
        onChatBoxCreateView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onChatBoxResume();

        // Example: on the first resume the flag is true, so the feed reloads and the flag drops to
        // false; on a resume after returning from another screen, only the adapter data is
        // refreshed.
        if (mShouldReloadOnResume) {
            reloadFeedRequest(false);
            mShouldReloadOnResume = false;
        } else {
            mFeedAdapter.refreshData(getContext());
        }

        // Runs on every resume so the empty panel matches the current channel and adapter counts.
        setupFeedView();
    }

    @Override
    public void onPause() {
        super.onPause();
        onChatBoxPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // One-to-one DMs get no extra items. Group DMs always get "view participants", and get
        // "rename" only when the current community's settings allow channel renaming.
        if (!getChannel().isGroupDm()) {
            return;
        }

        // Rename (only if allowed)
        if (FokoSession.getInstance().getCurrentCommunity().getSettings().canChannelRename()) {
            MenuItem renameItem = menu.add(getString(R.string.rename_group));
            renameItem.setOnMenuItemClickListener(item -> {
                Invoker.storeAndExecute(new ChannelRenameCommand(getContext(), getChannel()));
                return true;
            });
            renameItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Participants
        MenuItem participantsItem = menu.add(getString(R.string.view_participants));
        participantsItem.setOnMenuItemClickListener(item -> {
            Invoker.storeAndExecute(new LaunchDirectoryViewCommand(getActivity(), getChannel()));
            return true;
        });
        participantsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch checks the result code first and the request code second. With RESULT_OK, the
        // photo editor result opens the post-create screen with the edited file and the current
        // chat text and mentions, request 100 inserts the newly created post, and request 101
        // swaps an edited post in place.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case PhotoEditor.REQUEST_CODE_PHOTO_EDITOR: {
                        if (data != null) {
                            data.getExtras();
                            String filePath = PhotoEditor.getResults(data);

                            if(filePath!=null) {
                                Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this, null, getCommentText(), getCommentMentions(), filePath));
                            }
                        }
                        break;
                    }
                    case 100: {
                        // Scrolls to the bottom even when no data came back.
                        mFeedRecyclerView.scrollToPosition(0);
                        if (data != null) {
                            Post newPost = Post.getPostWithId(data.getStringExtra("postId"), getActivity().getApplicationContext().getContentResolver());
                            if (newPost != null) {
                                mFeedAdapter.insertNewPost(getContext(), newPost);
                                // The chat text was handed to the post screen, so it is cleared
                                // here and the keyboard is hidden.
                                resetChatBox(true);
                                setupFeedView();
                            }
                        }
                        break;
                    }
                    case 101: {
                        if (data != null && data.hasExtra("postId")) {
                            Post newPost = Post.getPostWithId(data.getStringExtra("postId"), getContext().getContentResolver());
                            if (newPost != null) {
                                // The post is matched by the reloaded post's own id, so the
                                // adapter entry is replaced rather than duplicated.
                                mFeedAdapter.replacePost(getContext(), newPost.getId(), newPost);
                                resetChatBox(true);
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case Activity.RESULT_CANCELED: {
				// When request 100 is cancelled and its result data carries fromCamera=true, the
				// camera is launched again with the photo-capture view model.
				if(requestCode == 100) {
					if (data != null) {
						if (data.getBooleanExtra("fromCamera", false)) {
							CameraHelper.launchCamera(this, mPhotoCaptureViewModel);
						}
					}
				}
                break;
            }
        }
    }

    @Override
    protected void processReloadData(List<Post> posts) {
        // Hook called with the reloaded posts, which are handed straight to the adapter.
        setAdapterFeedList(posts);
    }

    @Override
    protected void feedPostsUpdated() {
        setupFeedView();
    }

    protected void setupFeedView() {
        Channel channel = getChannel();
        // The panel appears only when both the stored channel post count and the adapter count are
        // zero. Example: if the channel count is still 0 but a message was just sent from the chat
        // box, the adapter holds 1 post and the panel is hidden.
        if (channel.getPostCountAsInt() == 0 && mFeedAdapter.getPostCount() == 0) {
            mEmptyViewContainer.setVisibility(View.VISIBLE);
            mEmptyInfo.setText(Html.fromHtml(getString(R.string.empty_dm_info)));
            getOtherUserAvatar(channel);
        }
        else {
            mEmptyViewContainer.setVisibility(View.GONE);
        }
    }

    private void getOtherUserAvatar(Channel channel) {
        // Example: a group channel whose member id list converts to 3 entries gives the avatar the
        // text "3".
        if (getChannel().isGroupDm()) {
            // Group DMs show the member count instead of an avatar
            mEmptyAvatar.init(String.valueOf(FokoudModelConverter.toFokoudList(channel.getDmMemberIds()).size()));
        }
        else {
            // For a one-to-one DM, the other member's medium avatar URL is loaded through Glide.
            // If that user is not stored locally or has no avatar, init receives the user, which
            // may be null, instead.
            User u = User.getUserWithId(channel.getFirstOtherDmMemberId(getContext()), getActivity().getContentResolver());
            if (u != null && u.getAvatar() != null) {
                Glide.with(getActivity()).load(u.getAvatar().getMediumUrl()).into(mEmptyAvatar);
            } else {
                mEmptyAvatar.init(u, false, Glide.with(getActivity()), false);
            }
        }
    }

    @Override //overridden from IsTypingEventListener
    public void isTypingStarted(String userName) {
        // The label shows the name passed in. The divider is then re-evaluated with isDrag false,
        // so it appears or disappears without a fade.
        mIsTypingText.setText(userName);
        mIsTypingText.setVisibility(View.VISIBLE);
        showTypingDivider(false);
    }

    @Override //overridden from IsTypingEventListener
    public void isTypingFinished() {
        mIsTypingText.setVisibility(View.GONE);
        showTypingDivider(false);
    }

    private String getCommentText() {
        // Returns null instead of an empty string when the box is empty, and returns the text
        // untrimmed otherwise.
        String text = null;
        if (!mPostCommentEditText.getText().toString().isEmpty()) {
            text = mPostCommentEditText.getText().toString();
        }

        return text;
    }

    private ArrayList<Mention> getCommentMentions() {
        // Never returns an empty list: it returns null when the text is empty or when there are no
        // mentions.
        ArrayList<Mention> mentions = null;
        if (!mPostCommentEditText.getText().toString().isEmpty()) {
            if (!mPostCommentEditText.getMentions().isEmpty()) {
                mentions = mPostCommentEditText.getMentions();
            }
        }

        return mentions;
    }

    private void showTypingDivider(boolean isDrag) {
        // The divider is visible only while the typing label is visible and the list can still
        // scroll in the positive vertical direction. A fade runs only when isDrag is true and the
        // visibility actually changes.
        if (mIsTypingText.getVisibility() == View.VISIBLE) {
            if (mFeedRecyclerView.canScrollVertically(1)) {
                if (isDrag && mIsTypingDivider.getVisibility() == View.GONE) {
                    AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                    alpha.setDuration(getResources().getInteger(R.integer.animation_is_typing_divider_length));
                    mIsTypingDivider.startAnimation(alpha);
                }
                mIsTypingDivider.setVisibility(View.VISIBLE);
            }
            else {
                if (isDrag && mIsTypingDivider.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                    alpha.setDuration(getResources().getInteger(R.integer.animation_is_typing_divider_length));
                    mIsTypingDivider.startAnimation(alpha);
                }
                mIsTypingDivider.setVisibility(View.GONE);
            }
        }
        else {
            if (isDrag && mIsTypingDivider.getVisibility() == View.VISIBLE) {
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(getResources().getInteger(R.integer.animation_is_typing_divider_length));
                mIsTypingDivider.startAnimation(alpha);
            }
            mIsTypingDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScrollingFeed(int dx, int dy, View view) {
        super.onScrollingFeed(dx, dy, view);
        // Runs on every scroll step, so the divider fades out as soon as the list reaches its end.
        showTypingDivider(true);
    }

    @Override
    public void onEventMainThread(LaunchAviaryRequestEvent event) {
        Invoker.storeAndExecute(new LaunchPostAnnotateViewCommand(event.getPost(), this));
    }

    @Override
    public void onEventMainThread(FeedManager.RefreshCompleteEvent event) {
        // Refresh events sent by another feed manager are ignored.
        if (!mFeedManager.isEventSender(event.getSenderId())) {
            return;
        }

        // See if need to save a checkpoint
        super.onEventMainThread(event);
        // Uses the session's current channel id, not this fragment's argument.
        Invoker.storeAndExecute(new ChannelCheckpointCommand(getContext(), FokoSession.getInstance().getCurrentChannelId()));
    }

    public void onEventMainThread(PostEvent event) {
        // Events with no post, no post channel id, or a post from another channel are dropped
        // before anything else happens.
        if (event.getPost() == null || event.getPost().getPostChannelId() == null || !event.getPost().getPostChannelId().equals(getChannelId())) {
            return;
        }

        // Checkpoint this Channel
        Channel channel = FokoSession.getInstance().getCurrentChannel();
        // The post's pokedAt becomes the session channel's next checkpoint and is written through
        // the content resolver before the checkpoint command is executed.
        channel.setNextCheckpoint(event.getPost().getPokedAt());
        channel.update(getContext().getContentResolver());
        Invoker.storeAndExecute(new ChannelCheckpointCommand(getContext(), FokoSession.getInstance().getCurrentChannelId()));

        // Deal with feed items in my viewspace
        if (event instanceof PostCreatedEvent) {
            // The hasPost check stops duplicates, for example a post the send action already
            // inserted locally before its created event arrives.
            if (!mFeedAdapter.hasPost(event.getPost().getId())) {
                mFeedAdapter.insertNewPost(getContext(), event.getPost());
            }
        }
        else if (event instanceof PostUpdatedEvent) {
            refreshPost(event.getPost().getId());
        }
        else if (event instanceof PostDeletedEvent) {
            removePost(event.getPost().getId());
        }

        // Runs after every change, so deleting the last post can bring the empty panel back once
        // the channel count is also zero.
        setupFeedView();
    }

    public void onEventMainThread(ChannelUpdatedEvent event) {
        if (!event.getChannel().getId().equals(getChannelId())) {
            return;
        }

        // Only updates for this fragment's channel redraw the list and its read receipts.
        mFeedAdapter.notifyDataSetChangedAndUpdateReadReceipts();
    }

    public void onEventMainThread(BulkDownloadEvent event) {
        if (event.getBulkDownloadResponse().isSuccess()) {
            // A failed bulk download shows nothing.
            MenuHelper.BuildFileRequestReadyDialog(getContext());
        }
    }

    public void onEventMainThread(GenericTask.ExceptionEvent event) {
        // Any task exception hides the loading indicator, whatever task raised it.
        hideLoadingIndicator();
    }

    @OnClick(R.id.edit_actions)
    public void onAddPostClick() {
        // Opens the post-create screen with the current chat text and mentions and no file path.
        Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this, null, getCommentText(), getCommentMentions(), null));
    }

    private final TextView.OnEditorActionListener mPostEditTextActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the SEND IME action with non-empty text is handled. Whitespace-only text such
            // as "   " trims to length 0, returns false and leaves the box untouched.
            if (actionId == EditorInfo.IME_ACTION_SEND && !mPostCommentEditText.getText().toString().isEmpty()) {
                String text = mPostCommentEditText.getText().toString().trim();

                if (text.length() == 0) {
                    return false;
                }

                ArrayList<Mention> mentions = mPostCommentEditText.getMentions();
                ArrayList<Hashtag> hashtags = new ArrayList<>();
                // The post is created locally with an empty hashtag list, queued for upload, and
                // shown right away instead of waiting for a created event.
                Post post = Post.createLocalTextPost(getActivity(), FokoSession.getInstance().getCurrentCommunityId(), text, mentions, hashtags, getChannelId());
                post.queueForUploadingAndRun(false);
                mFeedAdapter.insertNewPost(getContext(), post);

                // Passes false so the keyboard stays open for the next message.
                resetChatBox(false);
                setupFeedView();
                return true;
            }

            return false;
        }
    };

    private void onChatBoxCreateView() {
        mPostCommentEditText.setOnEditorActionListener(mPostEditTextActionListener);
        mPostCommentEditText.setHint(R.string.feed_chat_box_hint);

        // The handler watches this edit text for the fragment's channel and calls back into this
        // fragment's isTypingStarted and isTypingFinished.
        mIsTypingHandler = new IsTypingEventHandler(mPostCommentEditText, getContext(), getChannelId(), null, this);
    }

    private void onChatBoxResume() {
        mIsTypingHandler.onResume();
    }

    private void onChatBoxPause() {
        mIsTypingHandler.onPause();
    }

    private void resetChatBox(boolean keyboard) {
        // Always clears the text. The keyboard is hidden only when the caller asks: post-create
        // results pass true, the send action passes false.
        mPostCommentEditText.setText("");
        if (keyboard) {
            hideKeyboard();
        }
    }

    /**
     * Does nothing in this fragment.
     */
    @Override
    void dismissCancelDialog() {
    }
}
