/*
 * Runs the navigation drawer of the feed screen: a header with the current user and community,
 * above two stacked child lists, one for channels and one for communities. onCreateView binds the
 * header views and creates or restores both lists; mState records which list is showing. Tapping
 * the community header toggles the community list, but only when the user has more than one
 * community. Each toggle also redraws the caret and activity dot. From onResume to onPause the
 * fragment is subscribed to EventBus: it refreshes the header, reloads the visible list when the
 * start task completes, and reports failed channel or direct message creation.
 */
package co.eldador.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProfileViewCommand;
import co.eldador.app.dao.Community;
import co.eldador.app.dao.User;
import co.eldador.app.tasks.NewChannelTask;
import co.eldador.app.tasks.NewDirectMessageTask;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.viewcomponents.CircleImageView;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Houses the feed drawer components
 */
public class FeedDrawerFragment extends BaseFragment {
    @BindView(R.id.feed_drawer_avatar)
    CircleImageView mAvatar;
    @BindView(R.id.feed_drawer_user_name)
    TextView mUserName;
    @BindView(R.id.feed_drawer_user_email)
    TextView mUserEmail;
    @BindView(R.id.feed_drawer_community_name)
    TextView mCommunityName;
    @BindView(R.id.feed_drawer_community_activity_dot)
    ImageView mCommunityActivityDot;
    @BindView(R.id.feed_drawer_multiple_community_indicator)
    ImageView mMultipleCommunityIndicator;

    /**
     * Both fields are set in initNavigationFragments during onCreateView. Every reload or toggle
     * dereferences them, so those calls are only valid after the view exists.
     */
    private NavigationFragment mChannelFragment;
    private NavigationFragment mCommunityFragment;
    // Which fragment is actively displayed
    private State mState = State.Channel;

    public FeedDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_feed_drawer, container, false);
        // Binding must come before onResume, because updateDrawerHeader writes into these bound
        // views.
        ButterKnife.bind(this, v);
        initNavigationFragments();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only while resumed, so the onEventMainThread handlers run only when the
        // fragment is attached and visible. The register and unregister calls in onResume and
        // onPause must stay paired.
        EventBus.getDefault().register(this);
        // Redrawn on every resume, so a user or community change made elsewhere in the session
        // shows when the drawer returns.
        updateDrawerHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Updates the avatar, user name and email for the drawer
     */
    private void updateDrawerHeader() {
        User user = FokoSession.getInstance().getCurrentUser();
        // The current user is dereferenced without a check, so the session must have a user
        // whenever the drawer resumes.
        mAvatar.init(user.getId(), Glide.with(getActivity()), false);
        mUserName.setText(user.getFullName());
        mUserEmail.setText(user.getFirstEmail());
        updateCommunityLayout();
    }

    /**
     * Update the community name, caret and activity dot
     */
    private void updateCommunityLayout() {
        // With no current community, the name, caret and dot keep whatever they showed before.
        if(FokoSession.getInstance().getCurrentCommunity() == null) return;
        Community currentCommunity = FokoSession.getInstance().getCurrentCommunity();
        mCommunityName.setText(currentCommunity.getName());
        /**
         * Show caret if:
         * * User has multiple communities
         */
        List<Community> communities = Community.communitiesOfUser(FokoSession.getInstance().getCurrentUser().getId(), getContext().getContentResolver());
        // For example, one community hides the caret; two or more show it. onCommunityClicked uses
        // the same threshold, so the caret appears only when tapping can open the list.
        boolean hasMultipleCommunities = communities.size() > 1;
        mMultipleCommunityIndicator.setVisibility(hasMultipleCommunities ? View.VISIBLE : View.GONE);
        // In Channel state the caret points down and the dot reports other communities. While the
        // community list is open, the caret points up and the dot is hidden.
        if (mState == State.Channel) {
            mMultipleCommunityIndicator.setImageResource(R.drawable.ic_nav_caret_down);
            // Show indicator if community other than currently selected has new activity
            boolean otherCommunitiesHaveActivity = communitiesHaveNewActivity();
            mCommunityActivityDot.setVisibility(otherCommunitiesHaveActivity ? View.VISIBLE : View.GONE);
        } else {
            mMultipleCommunityIndicator.setImageResource(R.drawable.ic_nav_caret_up);
            mCommunityActivityDot.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first community that is not the current one and has new activity. It
     * returns false when detached or when none match. For example, current A with new activity and
     * B without returns false, because A is skipped.
     */
    private boolean communitiesHaveNewActivity() {
        Context context = getActivity();
        if (context != null) {
            List<Community> communities = Community.communitiesOfUser(FokoSession.getInstance().getCurrentUserId(), context.getContentResolver());
            for (Community community : communities) {
                if (!community.getId().equals(FokoSession.getInstance().getCurrentCommunityId()) && community.getHasNewActivity()) return true;
            }
        }
        return false;
    }

    @OnClick(R.id.feed_drawer_community_layout)
    public void onCommunityClicked(){
        /**
         * Only Toggle community nav if the user has multiple communities
         */
        List<Community> communities = Community.communitiesOfUser(FokoSession.getInstance().getCurrentUser().getId(), getContext().getContentResolver());
        // A user with only one community gets no response from the tap.
        if (communities.size() > 1) toggleNavigationFragment();
    }

    @OnClick(R.id.feed_drawer_user_layout)
    public void onProfileClicked() {
        Invoker.storeAndExecute(new LaunchProfileViewCommand(getContext(), FokoSession.getInstance().getCurrentUserId()));
    }

    /**
     * Reloads the list of the currently shown NavigationFragment
     */
    public void updateDrawer() {
        // Same as onChannelCheckpointed; both only reload whichever list mState says is visible.
        updateDrawerInfo();
    }

    /**
     * Reloads the drawer after a channel is checkpointed
     */
    public void onChannelCheckpointed() {
        updateDrawerInfo();
    }

    /**
     * If mChannelFragment is being shown, then reload Navigation Item data
     * If mCommunityFragment is being shown, then reload Navigation Item data
     */
    public void updateDrawerInfo() {
        // Only the visible list is reloaded; resetDrawer is the path that reloads both.
        if (mState == State.Channel) {
            mChannelFragment.reloadAdapter();
        } else {
            mCommunityFragment.reloadAdapter();
        }
    }

    /**
     * Hides the community list and reloads header and both lists
     */
    public void resetDrawer() {
        // Hiding first sets mState to Channel, so the header redraw that follows shows the down
        // caret and the dot logic for the channel list.
        hideCommunityNavigationFragment();
        updateDrawerHeader();
        mCommunityFragment.reloadAdapter();
        mChannelFragment.reloadAdapter();
        // Besides reloading, the channel list is scrolled back to its start.
        mChannelFragment.resetScrollPosition();
    }

    /**
     * Display for mState, and trigger animation
     */
    private void	toggleNavigationFragment() {
        if (mState == State.Channel) {
            showCommunityNavigationFragment();
        } else {
            hideCommunityNavigationFragment();
        }
        // Runs after the state flip, so the caret direction and dot match the list now showing.
        updateCommunityLayout();
    }

    /**
     * Add ChannelNavigationFragment to this FeedDrawerFragment under feed_drawer_content
     * Add CommunityNavigationFragment to this FeedDrawerFragment under feed_drawer_communities
     * Hide CommunityNavigationFragment
     * If both are already present in the child fragment manager, they are reused instead
     */
    private void initNavigationFragments() {
        // After re-creation, the child fragment manager already holds the restored lists. Reusing
        // them keeps new copies out of the same containers.
        NavigationFragment existingChannel = (NavigationFragment) getChildFragmentManager().findFragmentById(R.id.fragment_feed_drawer_content);
        NavigationFragment existingCommunity = (NavigationFragment) getChildFragmentManager().findFragmentById(R.id.fragment_feed_drawer_communities);
        if (existingChannel != null && existingCommunity != null) {
            mChannelFragment = existingChannel;
            mCommunityFragment = existingCommunity;
            // mState is rebuilt from whether the restored community list is hidden.
            mState = existingCommunity.isHidden() ? State.Channel : State.Community;
            return;
        }
        mChannelFragment = ChannelNavigationFragment.newInstance();
        mCommunityFragment = CommunityNavigationFragment.newInstance();

        // The community list is added hidden, so the channel list is what shows first. commit only
        // schedules the transaction, but mState is set at once.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_feed_drawer_communities, mCommunityFragment)
                .add(R.id.fragment_feed_drawer_content, mChannelFragment)
                .hide(mCommunityFragment)
                .commit();

        mState = State.Channel;
    }

    /**
     * Translate down inactive CommunityNavigationFragment
     */
    private void hideCommunityNavigationFragment() {
        // The exit animation pushes the community list out downward; mState is updated without
        // waiting for the transaction to run.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.no_animation, R.anim.push_out_bottom)
                .hide(mCommunityFragment)
                .commit();
        mState = State.Channel;
    }

    /**
     * Translate up inactive CommunityNavigationFragment
     */
    private void showCommunityNavigationFragment() {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pull_in_bottom, R.anim.no_animation)
                .show(mCommunityFragment)
                .commit();
        mState = State.Community;
    }

    /**
     * The cast assumes the host activity is a FeedActivity; any other host throws
     * ClassCastException.
     */
    private FeedActivity getFeedActivity() {
        return ((FeedActivity)getActivity());
    }

    /**
     * Hide loading indicator when dm fails
     * @param event
     */
    public void onEventMainThread(NewDirectMessageTask.ExceptionEvent event) {
        // The host activity is used without a null check, relying on the subscription existing
        // only while the fragment is resumed.
        getFeedActivity().hideLoadingIndicator();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NewChannelTask.ExceptionEvent event) {
        Context context = getActivity();
        // A detached fragment shows nothing.
        if (context == null) {
            return;
        }
        Toast toast;
        // The error code picks the message: a name conflict gets its own text, and every other
        // code gets the generic creation error.
        if (event.getErrorResponse().error.code.equals("CHANNEL_ALREADY_EXISTS")) {
            // Dup name alert!
            toast = Toast.makeText(context, context.getResources().getString(R.string.error_channel_name_conflict),
                    Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, context.getResources().getString(R.string.error_channel_creation),
                    Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Update drawer info when the Start task completes
     * @param event
     */
    public void onEventMainThread(StartTask.StartTaskCompleteEvent event) {
        // Completion of the start task reloads only the currently visible list.
        updateDrawerInfo();
    }

    /**
     * Channel means the community list is hidden; Community means it is shown over the channels.
     */
    private enum State {
        Channel,
        Community
    }
}
