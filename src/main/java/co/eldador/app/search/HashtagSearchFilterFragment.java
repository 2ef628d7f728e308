/*
 * Lets the user pick hashtags as a search filter. Text typed in the autocomplete view arrives as
 * an AutocompleteSearchEvent and goes to a lazily built ServerSideSearchManager. That manager's
 * callback runs a tag search off the main thread and posts the results back as a
 * HashtagSearchCompleteEvent, which refills the adapter. Each row tap toggles the tag name in
 * mSelectedTags and refreshes the checks and the search view. The menu's finish item and the home
 * button both post a FilterDoneEvent carrying the selection, marked as accepted or not.
 */
package co.eldador.app.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.events.ui.AutocompleteSearchEvent;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Tagpage;
import co.eldador.app.search.events.FilterDoneEvent;
import co.eldador.app.search.events.SearchExceptionEvent;
import co.eldador.app.ui.fragments.BaseFragment;
import co.eldador.app.ui.viewcomponents.AutocompleteSearchView;
import co.eldador.app.utilities.ServerSideSearchManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class HashtagSearchFilterFragment extends BaseFragment implements HashtagSearchAdapter.HashtagItemClickListener {

    @BindView(R.id.search_view)
    View mSearchViewLayout;
    @BindView(R.id.location_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Bundle key under which onSaveInstanceState stores the selection and onCreateView restores
     * it.
     */
    private static final String STATE_SELECTED_TAGS = "hashtag_filter_selected_tags";

    AutocompleteSearchView mSearchView;
    HashtagSearchAdapter mAdapter;
    /**
     * Tag names currently picked. newInstance replaces this with a copy of the controller's tags,
     * and the saved list replaces it on re-creation.
     */
    List<String> mSelectedTags = new ArrayList<>();
    SearchModelController mModelController;
    ServerSideSearchManager mServerSideSearchManager;

    /**
     * Only this factory sets mModelController. A fragment built any other way has none.
     */
    public static HashtagSearchFilterFragment newInstance(SearchModelController modelController) {

        HashtagSearchFilterFragment fragment = new HashtagSearchFilterFragment();
        fragment.mModelController = modelController;
        // A copy, so that onItemClick leaves the controller's list untouched until finish.
        fragment.mSelectedTags = new ArrayList<>(modelController.getTags());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_multi_location_search, container, false);
        ButterKnife.bind(this, rootView);

        // A restored selection wins over the one from newInstance, so picks made before
        // re-creation survive. This must run before the adapter is built below, because the
        // adapter takes mSelectedTags by reference.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(STATE_SELECTED_TAGS) != null) {
            mSelectedTags = savedInstanceState.getStringArrayList(STATE_SELECTED_TAGS);
        }

        mSearchView = new AutocompleteSearchView(mSearchViewLayout);
        mSearchView.setType(FokoTypes.FilterSearchType.TAGS);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts with mSelectedTags for its checks. After each click, updateSelectedTags
        // points it at mSelectedTags.
        mAdapter = new HashtagSearchAdapter(this, mSelectedTags);
        mRecyclerView.setAdapter(mAdapter);

        setHasOptionsMenu(true);
        // loadInitial goes through getSearchManager, so this first call creates the manager and
        // requests the starting data.
        loadInitial();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a copy as an ArrayList, because putStringArrayList needs that type whatever kind
        // of list mSelectedTags holds.
        outState.putStringArrayList(STATE_SELECTED_TAGS, new ArrayList<>(mSelectedTags));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu so that only the filter menu's items appear.
        menu.clear();
        inflater.inflate(R.menu.menu_search_filters, menu);

        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        compatActivity.getSupportActionBar().setTitle(R.string.hashtag_filter_title);

        // The clear-filters item is reused as the finish button: it is retitled, its icon is
        // removed with setIcon(0), and its listener posts the accepted selection.
        MenuItem finishItem = menu.findItem(R.id.action_clear_filters);
        finishItem.setTitle(R.string.add_filter_button_title);

        // Returning true consumes the click, so it is not also passed on as an options-item
        // selection.
        finishItem.setOnMenuItemClickListener( menuItem -> {
            finish();
            return true;
        });


        finishItem.setIcon(0);
        finishItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home posts the selection marked as not accepted (false), while finish marks it
                // accepted.
                cancel();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onItemClick(Tagpage tag) {

        // Toggles by name. With ["food"], tapping food gives [] and tapping travel gives ["food",
        // "travel"]. The contains check keeps each name in the list at most once.
        if (mSelectedTags.contains(tag.getName())) {
            mSelectedTags.remove(tag.getName());
        }
        else {
            mSelectedTags.add(tag.getName());
        }

        // This is the same list object the adapter already holds, so the call mainly serves to
        // trigger the redraw that updates the checks.
        mAdapter.updateSelectedTags(mSelectedTags);
        mSearchView.updateViewWithData(mSelectedTags);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration starts in onResume and ends only in onDestroy, so results still arrive
        // while the fragment is paused. The isRegistered check prevents a second register on each
        // resume, which EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void finish() {
        // The event carries mSelectedTags itself, not a copy.
        EventBus.getDefault().post(new FilterDoneEvent(true, mSelectedTags, FokoTypes.FilterSearchType.TAGS));
    }

    public void cancel() {
        EventBus.getDefault().post(new FilterDoneEvent(false, mSelectedTags, FokoTypes.FilterSearchType.TAGS));
    }

    /* Events */
    public void onEventMainThread(AutocompleteSearchEvent event) {
        // EventBus delivers this on the main thread because of the onEventMainThread method name.
        search(event.getSearch());
    }

    public void onEventMainThread(HashtagSearchCompleteEvent event) {
        // Results come from the background search but are applied here on the main thread, which
        // the adapter's notify calls need.
        mAdapter.updateData(event.getResults());
    }

    /* Search */
    public void search(String query) {
        getSearchManager().onQueryTextChange(query);
    }

    public void loadInitial() {
        getSearchManager().loadInitialData();
    }

    private ServerSideSearchManager getSearchManager() {
        if (mServerSideSearchManager == null) {
            // Built on first use, from onCreateView or from a search. The callback reads the query
            // from the manager when it runs, so each execution uses the search text current at
            // that moment.
            mServerSideSearchManager = new ServerSideSearchManager (() -> {
                // AsyncExecutor runs the block on a background thread. An exception thrown there
                // is posted as a SearchExceptionEvent instead of propagating to this code.
                AsyncExecutor.builder()
                        .failureEventType(SearchExceptionEvent.class)
                        .build()
                        .execute(() -> {
                            List<Tagpage> results = RestAPIFactory.create(CommunityService.class)
                                    .searchTagpages(FokoSession.getInstance().getCurrentCommunityId(), mServerSideSearchManager.getSearchText(), 0, 0);
                            // Posted from the background thread; the onEventMainThread handler
                            // above moves its handling onto the main thread.
                            EventBus.getDefault().post(new HashtagSearchCompleteEvent(results));
                        });
            });
        }

        return mServerSideSearchManager;
    }

    /* Events */
    public class HashtagSearchCompleteEvent {

        public List<Tagpage> getResults() {
            return mResults;
        }

        List<Tagpage> mResults;

        public HashtagSearchCompleteEvent(List<Tagpage> results) {
            mResults = results;
        }
    }
}
