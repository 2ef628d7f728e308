/*
 * Lists channels for the user to pick, in one of three modes held by a parcelable view model.
 * Following shows the locally stored channels the user follows. NotFollowing and
 * TaskCreationPicker page through a server feed via a ChannelFeedManager. Feed and search results
 * come back as event-bus events handled on the main thread, which replace or extend the adapter
 * list and hide the loading indicators. Searching filters the followed list locally in Following
 * mode, and otherwise hands the text to a ServerSideSearchManager whose runnable calls the server
 * off the main thread. Picking a channel passes it back to the hosting activity.
 */
package co.eldador.app.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.sync.feed.ChannelFeedManager;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.tasks.NewChannelTask;
import co.eldador.app.ui.activities.ChannelListActivity;
import co.eldador.app.ui.activities.ProjectCreateActivity;
import co.eldador.app.ui.adapters.ChannelAdapter;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.viewcomponents.DividerItemDecoration;
import co.eldador.app.ui.viewmodels.ChannelListViewModel;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.ServerSideSearchManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends EndlessScrollingFragment implements
        SearchView.OnQueryTextListener,
        ChannelAdapter.ChannelItemClickListener {

    /**
     * Created on the first search and then reused; while its text is non-empty, requestNextPage
     * stops feed paging.
     */
    private ServerSideSearchManager mServerSideSearchManager;
    private ChannelAdapter mAdapter;

    @BindView(R.id.recycler_view)RecyclerView mRecyclerView;
    /**
     * Built lazily by getFeedManager and kept afterwards; its sender id decides which feed events
     * this fragment accepts.
     */
    private ChannelFeedManager mFeedManager;
    private ChannelListViewModel mViewModel;
    /**
     * Reread on every onStart; it is the whole list in Following mode and is removed from server
     * search results.
     */
    private List<Channel> mFollowedChannels;

    /**
     * Argument key holding the mode name written by newInstance.
     */
    private static final String ARGS_STATE = "state";
    private static final String TAG = "ChannelList";

    /**
     * Passed through the arguments as its toString() name and given to the view model as that
     * string.
     */
    public enum State {
        /**
         * launched from task/goal creation to pick a channel
         */
        TaskCreationPicker,
        /**
         * not yet following; list based on public feeds
         */
        NotFollowing,
        /**
         * already following; list based on follow
         */
        Following
    }

    public static Fragment newInstance(State state) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle b = new Bundle();
        b.putString(ARGS_STATE, state.toString());
        fragment.setArguments(b);
        return fragment;
    }

    public ChannelListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation builds the view model from the mode argument; after recreation it is
        // restored from the "viewModel" key that onSaveInstanceState writes, so the two keys must
        // match.
        if (savedInstanceState == null) {
            mViewModel = new ChannelListViewModel(getArguments().getString(ARGS_STATE));
        } else {
            mViewModel = savedInstanceState.getParcelable("viewModel");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reread on each start so follow changes made elsewhere appear, but a feed manager already
        // built keeps the list it was given.
        mFollowedChannels = Channel.channelsOfCurrentUser(getContext(), FokoSession.getInstance().getCurrentCommunityId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basic_recyclerview, container, false);
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new ChannelAdapter(this, mViewModel.getState());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity().getResources().getDrawable(R.drawable.abc_list_divider_mtrl_alpha)));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        super.onCreateView(rootView);

        // Without this, onCreateOptionsMenu is not called for this fragment and the search view
        // never appears.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_channel, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnQueryTextListener(this);

        ChannelListFragment listFragment = this;
        // When the search view loses focus, the feed reloads so the unfiltered list returns after
        // a search.
        searchView.setOnQueryTextFocusChangeListener((view, isFocussed) -> {
            // pull feed on search close
            if (!isFocussed) {
                listFragment.reloadFeedRequest(true);
            }
        });

        // Create is hidden in picker mode; in the other modes it is hidden only when the community
        // allows neither public nor private channel creation.
        if (mViewModel.getState() == State.TaskCreationPicker) {
            MenuItem menuItem = menu.findItem(R.id.action_create);
            menuItem.setVisible(false);
        } else {
            // hide create option if new channels cant be created
            Community currentCommunity = FokoSession.getInstance().getCurrentCommunity();
            if (!currentCommunity.getSettings().canPublicChannelCreate()
                    && !currentCommunity.getSettings().canPrivateChannelCreate()) {
                MenuItem createButton = menu.findItem(R.id.action_create);
                if (createButton != null) createButton.setVisible(false);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when the list is empty, so returning to the fragment keeps the list already
        // shown.
        if (getAdapter().getItemCount() <= 0) {
            reloadFeedRequest(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("viewModel", mViewModel);
        super.onSaveInstanceState(outState);
    }

    protected ChannelListActivity getChannelListActivity() {
        return (ChannelListActivity) getActivity();
    }

    private boolean isChannelPickerMode() {
        return(getActivity() instanceof ProjectCreateActivity);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected EndlessScrollingAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onScrollingDown() {
    }

    @Override
    protected void onScrollingUp() {
    }

    /**
     * Returns null in Following mode because neither branch matches; reloadFeedRequest and
     * requestNextPage check the mode before calling it. NotFollowing passes the followed list,
     * while picker mode passes an empty list.
     */
    protected ChannelFeedManager getFeedManager() {
        if (mFeedManager == null) {
            if (mViewModel.getState() == State.NotFollowing) {
                mFeedManager = new ChannelFeedManager(getContext(), getFollowedChannels(), mViewModel.getState());
            } else if (mViewModel.getState() == State.TaskCreationPicker) {
                mFeedManager = new ChannelFeedManager(getContext(), new ArrayList<>(), mViewModel.getState());
            }
        }
        return mFeedManager;
    }

    @Override
    protected void reloadFeedRequest(boolean isPullToRefresh) {
        Logger.i(TAG, "reloadFeedRequest");
        // Following needs no network and just shows the followed channels. Other modes show both
        // indicators, which the RefreshCompleteEvent, FeedExceptionEvent or EndOfFeedEvent handler
        // later hides.
        if (mViewModel.getState() == State.Following) {
            mAdapter.setChannelList(getFollowedChannels());
        } else {
            getAdapter().showPageLoadingIndicator();
            showLoadingIndicator();

            getFeedManager().requestRefresh();
        }
    }

    @Override
    protected void requestNextPage() {
        // Paging is blocked while server search text is present, so scrolling through search
        // results does not append feed pages.
        if (mServerSideSearchManager == null
                || mServerSideSearchManager.getSearchText() == null
                || mServerSideSearchManager.getSearchText().length() == 0) {
            if (mViewModel.getState() != State.Following) {
                Logger.i(TAG, "requestNextPage");
                // The page indicator is shown only when the manager accepted the request; false
                // means no page was queued.
                if (getFeedManager().requestNextPage()) {
                    getAdapter().showPageLoadingIndicator();
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting and every text change run the same search; returning true marks the query as
        // handled.
        search(query);
        return(true);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        return(true);
    }

    public List<Channel> getFollowedChannels() {
        return(mFollowedChannels);
    }

    /**
     * Inside ProjectCreateActivity the pick goes back to that activity; any other host is cast to
     * ChannelListActivity, which finishes with the channel.
     */
    @Override
    public void onChannelClick(Channel channel) {
        if (getActivity() instanceof ProjectCreateActivity) {
            ((ProjectCreateActivity) getActivity()).onChannelSelected(channel);
        } else {
            getChannelListActivity().finishWithChannel(channel);
        }
    }

    private void search(String searchText) {
        // The runnable reads the manager's current text when it runs, not the text passed to this
        // call, so it always searches the latest query.
        if (mServerSideSearchManager == null) {
            ChannelListFragment listFragment = this;
            mServerSideSearchManager = new ServerSideSearchManager(
                    () -> {
                Logger.i(TAG, "Runnable.run:" + listFragment.mServerSideSearchManager.getSearchText());

                showLoadingIndicator();

                // Runs the server call on a background thread; any exception it throws is posted
                // as a ChannelSearchExceptionEvent.
                AsyncExecutor.builder()
                        .failureEventType(ChannelSearchExceptionEvent.class)
                        .build()
                        .execute(() ->
                        {
                            Logger.i("ServerSideSearchManager", "AsyncExecutor.run:" + listFragment.mServerSideSearchManager.getSearchText());

                            String searchText1 = listFragment.mServerSideSearchManager.getSearchText();

                            // The boolean is true only in picker mode. The results are converted
                            // twice: the filtered copy, without followed channels, is displayed,
                            // and the full copy is upserted so followed channels also get fresh
                            // details.
                            List<co.eldador.app.fokoud.models.Channel> searchResults =
                                    RestAPIFactory.create(CommunityService.class)
                                    .searchChannels(FokoSession.getInstance().getCurrentCommunityId(),
                                            searchText1,
                                            listFragment.mViewModel.getState()
                                                == State.TaskCreationPicker,
                                            40, 0);

                            // filter results already followed
                            List<Channel> results = Channel.removeChannels(
                                    FokoudModelConverter.toDAOChannels(searchResults),
                                    listFragment.getFollowedChannels());

                            // refresh channel details in database
                            Channel.bulkInsertOrUpdate(FokoudModelConverter.toDAOChannels(searchResults), getActivity().getContentResolver());

                            // Posted from the background thread;
                            // onEventMainThread(ChannelSearchCompleteEvent) applies it on the main
                            // thread.
                            EventBus.getDefault().post(new ChannelSearchCompleteEvent(results));
                        });
            });
        }

        // Following mode filters locally by case-insensitive name prefix; for example, "de" keeps
        // "Design" and "dev" but not "Code".
        if (mViewModel.getState() == State.Following) {
            List<Channel> results = new ArrayList<>();

            if (getFollowedChannels() != null) {
                for (Channel c : getFollowedChannels()) {
                    if (c.getName().toLowerCase().startsWith(searchText.toLowerCase())) {
                        results.add(c);
                    }
                }
            }

            mAdapter.setChannelList(results);
        } else {
            mServerSideSearchManager.onQueryTextChange(searchText);
        }

        // Clearing the text restores the normal list by reloading the feed and hiding any search
        // spinner.
        if (searchText == null || searchText.length() == 0) {
            reloadFeedRequest(false);

            hideLoadingIndicator();
        }
    }

    public void onEventMainThread(FeedManager.RefreshCompleteEvent evt) {
        // Following mode has no feed, and the sender-id check skips refreshes from other feed
        // managers on the shared bus.
        if (mViewModel.getState() == State.Following) return;
        if (mFeedManager == null || !mFeedManager.isEventSender(evt.getSenderId())) return;

        Logger.i(TAG, "RefreshCompleteEvent:" + evt.getResults().size());

        hideLoadingIndicator();

        // Clears the scroll listener's loading state so that reaching the end of the list can
        // request another page.
        mScrollListener.resetLoadingState();
        getAdapter().hidePageLoadingIndicator();

        // A refresh replaces the whole list, while a next page is appended with addNewPage.
        mAdapter.setChannelList(evt.getResults());
    }

    public void onEventMainThread(FeedManager.NextPageCompleteEvent evt) {
        if (mViewModel.getState() == State.Following) return;
        // Next-page results from other feed managers on the same event bus are ignored.
        if (mFeedManager == null || !mFeedManager.isEventSender(evt.getSenderId())) return;

        Logger.i(TAG, "NextPageCompleteEvent");
        getAdapter().hidePageLoadingIndicator();

        mScrollListener.resetLoadingState();

        mAdapter.addNewPage(evt.getResults());
    }

    /**
     * Replaces the list with the server results, which already exclude followed channels.
     */
    public void onEventMainThread(ChannelSearchCompleteEvent evt) {
        hideLoadingIndicator();

        mAdapter.setChannelList(evt.getResults());
    }

    public void onEventMainThread(ChannelSearchExceptionEvent evt) {
        hideLoadingIndicator();

        // Clear the list so earlier entries are not shown as results of this search. Only while
        // this tab has server search text: the Following tab (which never sets any) also receives
        // this event, and after the text is cleared the list shows the reloaded feed.
        if (mServerSideSearchManager != null && !TextUtils.isEmpty(mServerSideSearchManager.getSearchText())) {
            mAdapter.setChannelList(new ArrayList<>());
        }
        Logger.e("ChannelSearch error", evt.getError());
    }

    /**
     * A failed feed request keeps the current list and only stops the indicators and the paging
     * state.
     */
    public void onEventMainThread(FeedManager.FeedExceptionEvent evt) {
        hideLoadingIndicator();
        getAdapter().hidePageLoadingIndicator();

        mScrollListener.resetLoadingState();
    }

    /**
     * Reaching the end of the feed keeps the list and clears the indicators and the paging state,
     * just as a failure does.
     */
    public void onEventMainThread(FeedManager.EndOfFeedEvent evt) {
        Logger.i(TAG, "EndOfFeedEvent");
        getAdapter().hidePageLoadingIndicator();

        hideLoadingIndicator();

        mScrollListener.resetLoadingState();
    }

    public void onEventMainThread(NewChannelTask.CompletedEvent evt) {
        // Successful creation finishes the host activity with the new channel.
        getChannelListActivity().finishWithChannel(evt.getNewChannel());
    }

    public void onEventMainThread(NewChannelTask.ExceptionEvent evt) {
        String errorMessage;

        // The code CHANNEL_ALREADY_EXISTS gets the name-conflict message, and every other code
        // gets the generic creation error.
        if (evt.getErrorResponse().error.code.equals("CHANNEL_ALREADY_EXISTS")) {
            errorMessage = getActivity().getResources().getString(R.string.error_channel_name_conflict);
        } else {
            errorMessage = getActivity().getResources().getString(R.string.error_channel_creation);
        }

        Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // TODO error handle
        Logger.e("NewChannelCreate error", evt.getError());
    }

    /**
     * Carries the filtered search results from the background thread to the main-thread handler.
     */
    private class ChannelSearchCompleteEvent {
        List<Channel> mResults;

        public ChannelSearchCompleteEvent(List<Channel> results) {
            mResults = results;
        }

        public List<Channel> getResults() {
            return mResults;
        }
    }

    /**
     * Must stay static and public: AsyncExecutor creates this failure event by reflection from
     * another package, through its constructor taking just a Throwable.
     */
    public static class ChannelSearchExceptionEvent extends GenericTask.ExceptionEvent {

        public ChannelSearchExceptionEvent(Throwable error) {
            super(error);
        }
    }

}
