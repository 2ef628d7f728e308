/*
 * Shows community or channel members in a scrolling list, with optional invite rows and a
 * server-side name search. Paging goes through a lazily built UserFeedManager: requestNextPage and
 * reloadFeedRequest ask it for data, and the onEventMainThread handlers below receive its results
 * and update MemberAdapter. Each search text change goes to ServerSideSearchManager, whose
 * runnable queries the server on an AsyncExecutor thread and posts UserSearchCompleteEvent or
 * UserFeedSearchExceptionEvent. While search text is non-empty, paging is blocked, so the adapter
 * holds either feed pages or search results. The show-users-only and show-current-user flags come
 * from the arguments and live in a PeopleViewModel that is saved and restored with the fragment.
 */
package co.eldador.app.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProfileViewCommand;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.events.ui.InviteItemClickEvent;
import co.eldador.app.events.ui.SearchItemClickEvent;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Member;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.sync.feed.UserFeedManager;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.activities.InviteContactActivity;
import co.eldador.app.ui.activities.InviteMessageActivity;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.adapters.MemberAdapter;
import co.eldador.app.ui.datamodels.Invite;
import co.eldador.app.ui.datamodels.MemberDataSet;
import co.eldador.app.ui.viewcomponents.DividerItemDecoration;
import co.eldador.app.ui.viewmodels.PeopleViewModel;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.ServerSideSearchManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends EndlessScrollingFragment implements SearchView.OnQueryTextListener {

    /**
     * Argument key under which newInstanceBundle stores the community id that is current when the
     * fragment is created.
     */
    public static final String COMMUNITY_ID = "peopleFilter";
    private static final String MODE_SHOW_USERS_ONLY = "onlyShowUsers";
    private static final String MODE_SHOW_CURRENT_USER = "showCurrentUser";
    /**
     * Holds the two display-mode flags and is parcelled in onSaveInstanceState, so the flags
     * survive recreation without rereading the arguments.
     */
    private PeopleViewModel mPeopleViewModel;

    protected UserFeedManager mFeedManager;
    protected MemberAdapter mMemberAdapter;
    protected ServerSideSearchManager mServerSideSearchManager;

    @BindView(R.id.recycler_view)
    RecyclerView memberRecyclerView;


    /**
     * Protected so subclasses can build the same bundle with other mode flags; the community id is
     * captured at this moment, not when the fragment is shown.
     */
    protected static Bundle newInstanceBundle(boolean modeShowUsersOnly, boolean showCurrentUser)
    {
        Bundle result = new Bundle();
        result.putString(COMMUNITY_ID, FokoSession.getInstance().getCurrentCommunityId());
        result.putBoolean(MODE_SHOW_USERS_ONLY, modeShowUsersOnly);
        result.putBoolean(MODE_SHOW_CURRENT_USER, showCurrentUser);
        return result;
    }

    /**
     * Default mode lists every member, including the signed-in user.
     */
    public static MemberFragment newInstance() {

        MemberFragment fragment = new MemberFragment();
        Bundle args = newInstanceBundle(false, true);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored view model wins over the arguments, so the flags are read from the arguments
        // only on the first creation.
        if (savedInstanceState != null) {
            mPeopleViewModel = savedInstanceState.getParcelable("viewModel");
        } else {
            mPeopleViewModel = new PeopleViewModel();
            mPeopleViewModel.setShowUsersOnly(getArguments().getBoolean(MODE_SHOW_USERS_ONLY));
            mPeopleViewModel.setShowCurrentUser(getArguments().getBoolean(MODE_SHOW_CURRENT_USER));
        }
        FokoApplication.instance.getTracker().sendEvent("Feed", "Go to group members");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        ButterKnife.bind(this, view);
        memberRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity()
                .getResources()
                .getDrawable(R.drawable.abc_list_divider_mtrl_alpha));

        memberRecyclerView.addItemDecoration(itemDecoration);

        memberRecyclerView.setLayoutManager(llm);

        // Picks the invite setting handed to MemberDataSet. A non-zero value is possible only
        // outside users-only mode and outside a DM directory. In a channel directory the channel
        // setting must allow invites; otherwise the community setting must.
        int inviteType = 0;
        if (!mPeopleViewModel.isShowUsersOnly() && (isChannelDirectory() || FokoSession.getInstance()
                .getCurrentCommunity()
                .getSettings()
                .canInvite()) && (!isChannelDirectory() || FokoSession.getInstance()

                .getCurrentChannel()
                .getSettings()
                .canInvite()) && !isDMDirectory()) {
            // Example: channel directory, channel allows invites, community does not, giving 1.
            // Community allows invites, in either directory type, giving 2.
            if (!FokoSession.getInstance().getCurrentCommunity().getSettings().canInvite()) {
                inviteType = 1;
            } else {
                inviteType = 2;
            }
        }

        // Stays null when the current user is to be shown; otherwise the user's id is handed to
        // MemberAdapter.
        String currentUserId = null;
        if (!mPeopleViewModel.showCurrentUser()) {
            currentUserId = FokoSession.getInstance().getCurrentUserId();
        }

        mMemberAdapter = new MemberAdapter(
                new MemberDataSet(inviteType), currentUserId);

        memberRecyclerView.setAdapter(mMemberAdapter);

        // Runs after the adapter and layout manager are set, because getAdapter and
        // getRecyclerView return these fields.
        super.onCreateView(view);

        setHasOptionsMenu(true);
        return view;

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Channel directories get no search box, so search never runs there.
        if (!isChannelDirectory()) {
            inflater.inflate(R.menu.menu_search, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(this);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScrollListener.setVisibleThreshold(20);

        // Loads the first page only when the list is empty, so returning to a filled list does not
        // fetch again.
        if (getMemberAdapter().getUserCount() <= 0) {
            requestNextPage();
        }
    }

    private MemberAdapter getMemberAdapter() {
        return (MemberAdapter) getAdapter();
    }

    @Override
    protected void onScrollingDown() {
    }

    @Override
    protected void onScrollingUp() {
    }

    /**
     * Replaces the list with a fresh first page; the result arrives as RefreshCompleteEvent and
     * both indicators are hidden there.
     */
    @Override
    protected void reloadFeedRequest(boolean isPullToRefresh) {
        Logger.i(
                "MemberFragment", "reloadFeedRequest"
        );
        getAdapter().showPageLoadingIndicator();
        showLoadingIndicator();
        getFeedManager().requestRefresh();
    }

    @Override
    protected void requestNextPage() {
        // Search results come back as a single batch, so scrolling must not append feed pages
        // under them.
        if (mServerSideSearchManager != null && mServerSideSearchManager.getSearchText() != null && mServerSideSearchManager.getSearchText()
                .length() > 0) {
            // Do not allow next page retrieval on a search query
            return;
        }
        // The feed manager returns whether it started a request, so the page indicator appears
        // only while a request is in flight.
        if (getFeedManager().requestNextPage()) {
            Logger.i("MemberFragment", "requestNextPage");

            getAdapter().showPageLoadingIndicator();
        }
    }

    @Override
    protected EndlessScrollingAdapter getAdapter() {
        return mMemberAdapter;
    }

    /**
     * Created on first use and reused afterward. The channel flag is read from the activity intent
     * only at creation.
     */
    protected FeedManager getFeedManager() {
        if (mFeedManager == null) {
            mFeedManager = new UserFeedManager(getContext(), isChannelDirectory());
        }
        return mFeedManager;
    }

    protected UserFeedManager getUserFeedManager() {
        return (UserFeedManager) getFeedManager();
    }

    /**
     * Reads the hosting activity's intent each time and is false when the extra is absent.
     */
    private boolean isChannelDirectory() {
        return getActivity().getIntent().getBooleanExtra("isChannel", false);
    }

    private boolean isDMDirectory() {
        return getActivity().getIntent().getBooleanExtra("isDM", false);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return memberRecyclerView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key that onCreate reads back.
        outState.putParcelable("viewModel", mPeopleViewModel);
        super.onSaveInstanceState(outState);
    }


    /**
     * Carries converted search results. mQuery records which search text produced them, so late
     * results from an older query can be ignored.
     */
    public class UserSearchCompleteEvent {
        List<Object> mResults;
        String mQuery;

        /**
         * Leaves mQuery null, which makes the handler accept the results without a staleness
         * check.
         */
        public UserSearchCompleteEvent(List<Object> results) {
            mResults = results;
        }

        public UserSearchCompleteEvent(List<Object> results, String query) {
            mResults = results;
            mQuery = query;
        }

        public List<Object> getResults() {
            return mResults;
        }
    }

    /**
     * Built by AsyncExecutor with the thrown exception whenever the background search fails.
     */
    public static class UserFeedSearchExceptionEvent extends GenericTask.ExceptionEvent {

        public UserFeedSearchExceptionEvent(Throwable throwable) {
            super(throwable);
        }
    }

    // Events
    public void onEventMainThread(InviteItemClickEvent event) {
        Invite.InviteType type;

        // The event carries a view type as an int, so it is compared against the enum ordinal.
        // Every other view type is treated as a contacts invite.
        if (event.getViewType() == MemberDataSet.Types.VIEWTYPE_INVITE_EMAIL.ordinal()) {
            type = Invite.InviteType.EMAIL;
        } else {
            type = Invite.InviteType.CONTACTS;
        }


        Intent intent;
        if (type == Invite.InviteType.EMAIL) {
            FokoApplication.instance.getTracker().sendEvent("Members", "Invite People");
            FokoApplication.instance.getTracker().sendEvent("Inviting", "Enter email");

            intent = new Intent(getActivity(), InviteMessageActivity.class);
            // The channel extra is forwarded only when true, so the invite screen sees no extra
            // for community invites.
            if (isChannelDirectory()) {
                intent.putExtra("isChannel", isChannelDirectory());
            }
        } else if (type == Invite.InviteType.CONTACTS) {

            intent = new Intent(getActivity(), InviteContactActivity.class);
            if (isChannelDirectory()) {
                intent.putExtra("isChannel", isChannelDirectory());
            }
        } else {
            return;
        }

        // Request code 0; the chosen invite screen slides in from the right.
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    public void onEventMainThread(SearchItemClickEvent event) {
        FokoApplication.instance.getTracker().sendEvent("Members", "Click name below search");
        // Opens the profile for the first id only; an empty id list does nothing.
        if (event.getIds().size() > 0) {
            Invoker.storeAndExecute(new LaunchProfileViewCommand(getActivity(), event.getIds().get(0)));
        }
    }

    /**
     * Respond to search queries
     */

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        return true;
    }

    /**
     * Called for every keystroke and for every submit.
     */
    protected void search(String query) {
        FokoApplication.instance.getTracker().sendEvent("Members", "Click search box");
        // Built once; later calls only feed new text to the existing manager. The runnable is only
        // handed over here, so when it runs is up to ServerSideSearchManager.
        if (mServerSideSearchManager == null) {
            final MemberFragment fragment = this;
            mServerSideSearchManager = new ServerSideSearchManager(() -> {
                Logger.i("ServerSideSearchManager", "Runnable.run:" + MemberFragment.this.mServerSideSearchManager
                        .getSearchText());
                // Show loading indicator
                fragment.showLoadingIndicator();
                AsyncExecutor builder;
                builder = AsyncExecutor.builder()
                        .failureEventType(MemberFragment.UserFeedSearchExceptionEvent.class)
                        .build();
                builder.execute(() -> {
                    // Execute search on background thread
                    Logger.i(
                            "ServerSideSearchManager", "AsyncExecutor.run:" + MemberFragment.this.mServerSideSearchManager
                                    .getSearchText()
                    );
                    // Read inside the background task, so the search uses the manager's latest
                    // text, not the query passed to search().
                    final String searchText = MemberFragment.this.mServerSideSearchManager.getSearchText();
                    CommunityService communityService = RestAPIFactory.create(CommunityService.class);
                    // Always one request with the fixed arguments 20 and 0, so search results are
                    // never paged.
                    List<Member> members = communityService.searchMembers(
                            FokoSession.getInstance().getCurrentCommunityId(),
                            searchText,
                            20, 0, FokoSession.getInstance().getCurrentChannelId(), "directory"
                    );

                    List<User> fokoudUsersOnly = new ArrayList<>();

                    // Check which ones are users
                    for(Member member : members)
                    {
                        // Only members that are User instances are kept; other member kinds never
                        // appear in search results.
                        if (member instanceof User)
                        {
                            fokoudUsersOnly.add((User)member);
                        }
                    }


                    List<co.eldador.app.dao.User> users = FokoudModelConverter.toDAOUsers(fokoudUsersOnly);
                    List<Object> objects = new ArrayList<>();

                    objects.addAll(users);

                    // Posting searchText with the results lets the completion handler drop them if
                    // the user has typed further meanwhile.
                    EventBus.getDefault()
                            .post(
                                    new MemberFragment.UserSearchCompleteEvent(
                                            objects, searchText
                                    )
                            );
                });
            });
        }
        // Clearing the box restores the normal feed before the manager is told, so paging works
        // again once the search text is empty.
        if (query == null || query.length() == 0) {
            // Search query completely removed, so reset search
            reloadFeedRequest(false);
            hideLoadingIndicator();
        }
        mServerSideSearchManager.onQueryTextChange(query);
    }


    public void onEventMainThread(UserFeedSearchExceptionEvent event) {
        Logger.i("ServerSideSearchManager", "UserFeedSearchExceptionEvent");
        hideLoadingIndicator();
        // Clear the list so earlier entries are not shown as results of this search.
        if (mServerSideSearchManager != null && !TextUtils.isEmpty(mServerSideSearchManager.getSearchText())) {
            mMemberAdapter.setUserList(new ArrayList<>());
        }
    }

    /**
     * Runs on the main thread for every posted search result.
     */
    public void onEventMainThread(UserSearchCompleteEvent event) {
        Logger.i("ServerSideSearchManager", "UserSearchCompleteEvent");
        // Only events that carry their query are checked; subclasses post results without one.
        if (event.mQuery != null && !event.mQuery.equals(mServerSideSearchManager.getSearchText())) {
            // Results belong to an older query or the search was cleared
            return;
        }
        // Search results replace the whole list rather than being appended.
        hideLoadingIndicator();
        mMemberAdapter.setUserList(event.getResults());

    }

    public void onEventMainThread(FeedManager.RefreshCompleteEvent event) {
        // Ignores refreshes from other UserFeedManager instances that share the event bus.
        if (!mFeedManager.isEventSender(event.getSenderId())) {
            return;
        }
        Logger.i(
                "MemberFragment", "RefreshCompleteEvent:" + event.getResults()
                        .size()
        );
        hideLoadingIndicator();
        mScrollListener.resetLoadingState();
        getAdapter().hidePageLoadingIndicator();
        // A refresh replaces the list; for example, 30 loaded users become whatever the first page
        // returns.
        mMemberAdapter.setUserList(event.getResults());
    }

    public void onEventMainThread(FeedManager.NextPageCompleteEvent event) {
        if (!mFeedManager.isEventSender(event.getSenderId())) {
            return;
        }
        Logger.i("MemberFragment", "NextPageCompleteEvent");
        getAdapter().hidePageLoadingIndicator();
        mScrollListener.resetLoadingState();
        // Next pages are appended after the existing rows.
        mMemberAdapter.addNewPage(event.getResults());
    }

    /**
     * No sender check here, so any feed failure on the bus stops this fragment's loading
     * indicators; the list is left unchanged.
     */
    public void onEventMainThread(FeedManager.FeedExceptionEvent event) {
        hideLoadingIndicator();
        getAdapter().hidePageLoadingIndicator();
        mScrollListener.resetLoadingState();
    }

    /**
     * Ends loading without changing the list, so the rows already shown stay as they are.
     */
    public void onEventMainThread(FeedManager.EndOfFeedEvent event) {
        Logger.i("MemberFragment", "EndOfFeedEvent");
        getAdapter().hidePageLoadingIndicator();
        hideLoadingIndicator();
        mScrollListener.resetLoadingState();
    }


}
