/*
 * Shows search results for the current community in a paged list and turns user input into calls
 * on a SearchModelController. Query text, spinner choices and page requests go to the controller,
 * which runs the search off the main thread and posts a SearchEvent. The onEventMainThread
 * handlers receive that event, plus the share and bulk-download results, and update the list, the
 * count and the empty view. The controller is handed in by newInstance or, after re-creation,
 * taken from SearchActivity, and the search view exists only after onCreateOptionsMenu has run.
 * Scrolling the list or touching the scroll view hides the keyboard.
 */
package co.eldador.app.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import co.eldador.app.FokoSession;
import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchDirectMessageViewCommand;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.SearchService;
import co.eldador.app.fokoud.models.Search;
import co.eldador.app.fokoud.models.SearchRequest;
import co.eldador.app.fokoud.models.SearchResponse;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.search.events.SearchEvent;
import co.eldador.app.search.events.SearchShareEvent;
import co.eldador.app.search.events.SearchShareExceptionEvent;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.fragments.EndlessScrollingFragment;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;

public class SearchFragment extends EndlessScrollingFragment implements SearchView.OnQueryTextListener, PopupMenu.OnMenuItemClickListener, View.OnTouchListener, SearchAdapter.SearchItemClickListener {
    private static final String TAG = "SearchFragment";
    /**
     * Key for the hashtag filter term, used both in the fragment's arguments and as the activity
     * intent extra read in onCreateOptionsMenu.
     */
    public static final String HASHTAG_FILTER = "filter";
    public static final String HASHTAG_DRAWER_MODE = "drawerMode";
    public static final String HASHTAG_SHOW_FOLLOW_BUTTON = "showFollowButton";

    public static final String CONTENT_TYPE_COMMENT = "Comment";

    @BindView(R.id.recycler_view)
    RecyclerView mSearchResultsRecyclerView;

    @BindView(R.id.result_number_container)
    RelativeLayout mResultNumberContainer;

    @BindView(R.id.spinner_result_container)
    LinearLayout mSpinnerResultContainer;

    @BindView(R.id.filter_container)
    LinearLayout mFilterContainer;

    @BindView(R.id.no_result_container)
    LinearLayout mNoResultTextContainer;

    @BindView(R.id.search_spinner_type)
    Spinner mSearchType;

    @BindView(R.id.search_filter_button)
    Button mSearchFilterButton;

    @BindView(R.id.search_result_number)
    TextView mSearchResultNumber;

    @BindView(R.id.search_scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.search_overflow_button)
    ImageView mOverflowButton;

    @BindView(R.id.search_view_container)
    View mSearchContainer;

    private SearchView mSearchView;
    private SearchModelController mModelController;
    private NoScrollLayoutManager mFeedLayoutManager;

    private class NoScrollLayoutManager extends LinearLayoutManager {
        public NoScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return true;
        }
    }

    /**
     * Created with the fragment, not with its view, so the same adapter object is attached again
     * each time onCreateView inflates a new view.
     */
    private SearchAdapter mSearchAdapter = new SearchAdapter(this);

    /**
     * True until the first onCreateOptionsMenu; it decides whether the search view takes the
     * intent's hashtag filter or gets the controller's query back.
     */
    private boolean initialLoad = true;

    /**
     * The controller is set on the field rather than put in the bundle, so it is lost when the
     * system re-creates the fragment; onCreateView then falls back to the activity's controller.
     */
    public static SearchFragment newInstance(String filter, boolean drawerMode, boolean showFollowButton, SearchModelController modelController) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SearchFragment.HASHTAG_FILTER, filter);
        bundle.putBoolean(SearchFragment.HASHTAG_DRAWER_MODE, drawerMode);
        bundle.putBoolean(HASHTAG_SHOW_FOLLOW_BUTTON, showFollowButton);
        fragment.setArguments(bundle);
        fragment.mModelController = modelController;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs, which is where the search view is created and
        // hooked up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mModelController == null) {
            // Rebuilt by the system after re-creation: use the activity's controller.
            mModelController = ((SearchActivity) getActivity()).mModelController;
        }
        View view = inflater.inflate(R.layout.fragment_recycler_view_search_activity_fragment, container, false);

        ButterKnife.bind(this, view);

        mFeedLayoutManager = new NoScrollLayoutManager(getActivity().getApplicationContext());

        mSearchResultsRecyclerView.setHasFixedSize(true);
        mSearchResultsRecyclerView.setAdapter(mSearchAdapter);
        mSearchResultsRecyclerView.setLayoutManager(mFeedLayoutManager);
        // Any scroll-state change, including the start of a drag, hides the keyboard.
        mSearchResultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                closeKeyboard(mSearchView);
            }
        });

        mScrollView.setOnTouchListener(this);

        // Reads the controller's filter count, so the controller must already be set by this
        // point.
        updateFilterButtonText();

        // The list sits inside a ScrollView; on a move event the parent is told not to intercept,
        // so drags reach the list. Returning false lets the list handle the touch itself.
        mSearchResultsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        // The overflow button is offered if either sharing or bulk download is allowed for the
        // current community; INVISIBLE keeps its space in the layout.
        if (FokoSession.getInstance().getCurrentCommunity().getSettings().canSearchShare() ||
                FokoSession.getInstance().getCurrentCommunity().getSettings().canSearchBulkDownload()) {
            mOverflowButton.setVisibility(View.VISIBLE);
        } else {
            mOverflowButton.setVisibility(View.INVISIBLE);

        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);

        final Activity activity = getActivity();
        // If the activity is not an OnCloseListener, no search view is set up and mSearchView
        // stays null; onItemSelected checks for that.
        if (!(activity instanceof SearchView.OnCloseListener)) {
            return;
        }

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        mSearchView.setOnQueryTextListener(this);
        // Shows the field expanded rather than as an icon.
        mSearchView.setIconified(false);

        if (activity instanceof SearchView.OnCloseListener) {
            mSearchView.setOnCloseListener((SearchView.OnCloseListener) activity);
        }

        // On later menu rebuilds the controller's query is put back without submitting. On the
        // first one, a filter extra such as "travel" becomes "#travel" and is submitted, so the
        // listener starts a search.
        if (!initialLoad) {
            mSearchView.setQuery(mModelController.getQuery(), false);
        } else {
            if (getActivity().getIntent().hasExtra(HASHTAG_FILTER)) {
                final String filterTerm = getActivity().getIntent().getStringExtra(HASHTAG_FILTER);
                mSearchView.setQuery("#" + filterTerm, true);
            }
        }

        initialLoad = false;
    }

    public void updateFilterButtonText() {
        // Zero has its own string. Otherwise the count picks the plural form and is also filled
        // into it; for example, 3 selects the plural for 3, with "3" in the text.
        if (mModelController.getFilterCount() == 0) {
            mSearchFilterButton.setText(R.string.filters_button_title_zero);
        } else {
            mSearchFilterButton.setText(getResources().getQuantityString(R.plurals.filter_button_title, mModelController.getFilterCount(), mModelController.getFilterCount()));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mModelController.updateSearchQuery(query);
        closeKeyboard(mSearchView);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change starts a fresh first-page search, so typing sends one request per
        // change. The change is reported as handled only while the fragment is visible.
        mModelController.updateSearchQuery(newText);
        return isVisible();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mSearchResultsRecyclerView;
    }

    @Override
    protected EndlessScrollingAdapter getAdapter() {
        return mSearchAdapter;
    }

    @Override
    protected void reloadFeedRequest(boolean b) {
        Logger.i(TAG, "reloadFeedRequest");
    }

    @Override
    protected void requestNextPage() {
        Logger.i(TAG, "requestNextPage");
        // Called by the base class's endless scrolling. The controller moves skip on by one page,
        // for example from 0 to 30, so the resulting event is not a first page and its rows are
        // appended.
        getAdapter().showPageLoadingIndicator();
        mModelController.loadNextPage();
    }

    /**
     * Handles every search result posted by the controller. A first page with results replaces the
     * list and shows the count, and a later page is appended. A first page with no response or a
     * zero count shows the empty view, and an empty later page changes nothing.
     */
    public void onEventMainThread(SearchEvent event) {
        // A first page is a new list, so paging may start again even if it has as many rows as
        // the list it replaces.
        if (event.isFirstPage() && mScrollListener != null) {
            mScrollListener.resetLoadingState();
        }
        SearchResponse searchResult = event.getSearchResult();
        if (searchResult != null && searchResult.getCount() > 0) {
            final ArrayList<Search> searchList = (event.getSearchResult().getResults());
            if (event.isFirstPage()) {
                mResultNumberContainer.setVisibility(View.VISIBLE);
                // A count of 1 picks the singular string; any other count, for example 42, picks
                // the plural one, and the count is put into the format.
                mSearchResultNumber.setText(String.format(searchResult.getCount() == 1 ? getResources().getString(R.string.search_result_total_one) : getResources().getString(R.string.search_result_total), searchResult.getCount()));
                mNoResultTextContainer.setVisibility(View.GONE);
                mSearchAdapter.updateData(searchList);
                mSearchResultsRecyclerView.setVisibility(View.VISIBLE);
                mSearchResultsRecyclerView.setAdapter(mSearchAdapter);
            } else {
                mSearchAdapter.appendData(searchList);
            }
        } else if (event.isFirstPage()) {
            setEmptyResultView();
        }
    }

    /**
     * Result of onShareClick: hides the spinner and offers the returned link to any app that
     * accepts plain text.
     */
    public void onEventMainThread(SearchShareEvent event) {
        hideLoadingIndicator();
        final Intent mailSending = new Intent(Intent.ACTION_SEND);
        mailSending.setType("text/plain");
        mailSending.putExtra(Intent.EXTRA_TEXT, event.getmSearchShareResponse().getLink());
        startActivity(Intent.createChooser(mailSending, "Share URL"));
    }

    /**
     * Result of the bulk-download request: the spinner is hidden in every case, and the ready
     * dialog is shown only on success.
     */
    public void onEventMainThread(BulkDownloadEvent event) {
        hideLoadingIndicator();
        if (event.getBulkDownloadResponse().isSuccess()) {
            MenuHelper.BuildFileRequestReadyDialog(getActivity());
        }
    }

    @OnItemSelected(R.id.search_spinner_type)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection that arrives before the options menu has built the search view is ignored.
        if (mSearchView == null) {
            return;
        }

        // All three types are cleared first, so a choice never keeps values left from the previous
        // one; a position outside 0 to 3 leaves all three at NONE.
        mModelController.setMediaType(FokoTypes.MediaType.NONE);
        mModelController.setSearchType(FokoTypes.SearchType.NONE);
        mModelController.setChannelType(FokoTypes.SearchChannelType.NONE);

        switch (position) {
            case 0:
                mModelController.setSearchType(FokoTypes.SearchType.POST);
                break;
            case 1:
                mModelController.setSearchType(FokoTypes.SearchType.IMAGE);
                mModelController.setMediaType(FokoTypes.MediaType.IMAGE);
                break;
            case 2:
                mModelController.setSearchType(FokoTypes.SearchType.POST);
                mModelController.setChannelType(FokoTypes.SearchChannelType.DM);
                break;
            case 3:
                mModelController.setSearchType(FokoTypes.SearchType.DOCUMENT);
                break;
        }

        // Re-runs the current text as a new first-page search under the new types; a null query is
        // sent as an empty string.
        mModelController.updateSearchQuery(mSearchView.getQuery() == null ? "" : mSearchView.getQuery().toString());

        closeKeyboard(view);

    }

    @OnClick(R.id.search_filter_button)
    protected void filterButtonClicked() {
        // The click is only posted on the default bus; the fragment itself opens nothing here.
        EventBus.getDefault().post(new FilterButtonClickEvent());
        closeKeyboard(mSearchView);
    }

    @OnClick(R.id.search_overflow_button)
    public void onOverflowClick() {
        final PopupMenu popupMenu = new PopupMenu(getActivity(), mOverflowButton);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.menu_search_overflow);

        // Each item is shown only when the community allows it, which matches the rule for showing
        // the button itself.
        popupMenu.getMenu().findItem(R.id.search_bulk_download).
                setVisible(FokoSession.getInstance().getCurrentCommunity().getSettings().canSearchBulkDownload());

        popupMenu.getMenu().findItem(R.id.search_share).
                setVisible(FokoSession.getInstance().getCurrentCommunity().getSettings().canSearchShare());

        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_bulk_download: {
                onBulkDownloadClick();
                break;
            }
            case R.id.search_share: {
                onShareClick();
                break;
            }
        }

        // Returns false in all cases, including unknown item ids.
        return false;
    }

    private void onBulkDownloadClick() {
        // Nothing is requested while the list is empty.
        if (mSearchAdapter.getItemCount() == 0) {
            return;
        }

        // Shown once confirmed, so that "No" leaves no spinner over the results.
        MenuHelper.BuildConfirmationDialog(getActivity(), R.string.bulk_download_title, R.string.bulk_download_search_description, ((dialog, which) -> {
            showLoadingIndicator();
            // The request runs off the main thread. A failure posts BulkDownloadExceptionEvent
            // instead, and the success event goes to onEventMainThread(BulkDownloadEvent), which
            // hides the spinner.
            AsyncExecutor.builder().failureEventType(BulkDownloadEvent.BulkDownloadExceptionEvent.class)
                    .build().execute(() -> {

                        SearchService searchService2 =
                                RestAPIFactory.create(SearchService.class);

                        // Built when the task runs, so it uses the controller's query at that
                        // moment, not at the click.
                        SearchRequest searchRequest = getSearchRequest();

                        EventBus.getDefault().post(new BulkDownloadEvent(searchService2.searchBulkDownload(searchRequest)));
                    });
        }));
    }

    private void onShareClick() {
        if (mSearchAdapter.getItemCount() == 0) {
            return;
        }

        // Shown before the request and hidden in onEventMainThread(SearchShareEvent).
        showLoadingIndicator();

        AsyncExecutor.builder().failureEventType(SearchShareExceptionEvent.class)
                .build().execute(() -> {

                    SearchService searchService2 =
                            RestAPIFactory.create(SearchService.class);

                    SearchRequest searchRequest = getSearchRequest();

                    EventBus.getDefault().post(new SearchShareEvent(searchService2.searchShareResponse(searchRequest)));
                });
    }

    private SearchRequest getSearchRequest() {
        // Pairs the current community id with the controller's own SearchQuery object, so share
        // and bulk download send the query and filters held for the list.
        return new SearchRequest(FokoSession.getInstance().getCurrentCommunityId(), mModelController.getSearchQuery());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the scroll view handle the touch as usual.
        closeKeyboard(v);
        return false;
    }

    private void closeKeyboard(View v) {
        // After detach there is no activity, so there is no input manager to ask.
        if (getActivity() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onScrollingUp() {

    }

    @Override
    protected void onScrollingDown() {

    }

    @Override
    public void onClick(String contentId, String contentType, String threadId) {
        // Results with content type "dm" open the message thread with threadId and the item id.
        // Every other type, including null, opens the post detail for contentId.
        if (contentType != null && contentType.equals("dm")) {
            LaunchDirectMessageViewCommand command = new LaunchDirectMessageViewCommand(getActivity(), threadId, contentId);
            Invoker.storeAndExecute(command);
        } else {
            LaunchPostDetailViewCommand command = new LaunchPostDetailViewCommand(getActivity(), contentId, false);
            Invoker.storeAndExecute(command);
        }
    }

    /**
     * The no-result message is shown only for a non-empty query. An empty query hides the
     * message, the count and the list.
     */
    private void setEmptyResultView() {
        if (!mSearchView.getQuery().toString().isEmpty()) {
            mNoResultTextContainer.setVisibility(View.VISIBLE);
        } else {
            mNoResultTextContainer.setVisibility(View.GONE);
        }
        mResultNumberContainer.setVisibility(View.GONE);
        mSearchResultsRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Carries no data; its type alone tells subscribers that the filter button was pressed.
     */
    public class FilterButtonClickEvent {

    }
}
