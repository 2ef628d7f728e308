/*
 * Base screen for a binder's paged list: a pull-to-refresh recycler view whose pages are loaded
 * through a request method that subclasses define. Each load creates a fresh event bus and runs
 * the request in the background. Errors and a refresh-done signal are posted to that bus, and both
 * stop the spinner. Debounced search text and the refresh paths both reset the view model and
 * reload. An update event for the same binder shows a banner, and clicking it refreshes.
 */
package co.eldador.app.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.events.BinderUpdateEvent;
import co.eldador.app.events.binder.BinderSectionsLoadedEvent;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.adapters.BinderAdapter;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.viewmodels.BinderViewModel;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public abstract class BinderFragment
        extends EndlessScrollingFragment
        implements SearchView.OnQueryTextListener {

    protected static int REQUEST_LIMIT = 20;

    protected BinderViewModel mViewModel;

    protected BinderAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.update_banner)
    RelativeLayout mUpdateBanner;

    private EventBus mEventBus;

    private static int SEARCH_DEBOUNCE_MS = 500;
    private Handler searchHandler;
    private Runnable searchRunnable;

    public Binder getBinder() {
        // Reads the id from the fragment arguments, which must be set. The lookup result may be
        // null, and callers below check for that.
        String binderId = getArguments().getString("binderId");
        return FokoSession.getInstance().getCurrentCommunity().getBinder(binderId);
    }

    @Override
    public void onDestroy() {
        // Drops the current page bus and any pending debounced search so neither calls back into a
        // destroyed fragment.
        if (mEventBus != null)
            mEventBus.unregister(this);
        if (searchHandler != null)
            searchHandler.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_basic_swiperefresh_recyclerview, container, false);
        ButterKnife.bind(this, v);

        // Set up pull-to-refresh
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_default_500, R.color.yellow, R.color.accent);
        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        // The spinner starts on because loadItems below begins the first page right away.
        mSwipeRefreshLayout.setRefreshing(true);

        mRecyclerView.setBackgroundColor(AndroidUtil.getColor(getContext(), R.color.off_white));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(getBinderAdapter());

        loadItems();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Search is offered for binders of type myDocs, or when no binder is found.
        if (getBinder() == null
                || "myDocs".equals(getBinder().getType())) {
            inflater.inflate(R.menu.menu_search, menu);
            // Get the SearchView and set the searchable configuration
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(this);
        }
    }

    @OnClick(R.id.update_banner)
    public void onClickUpdateBanner() {
        refresh();
    }

    private void refresh() {
        mUpdateBanner.setVisibility(View.GONE);
        // Sections are emptied and the view model reset before loading, so the list is rebuilt
        // from an empty adapter.
        mAdapter.getSections().clear();
        mViewModel.reset();
        mSwipeRefreshLayout.setRefreshing(true);
        loadItems();
    }

    @Override
    protected void onScrollingUp() {
    }

    @Override
    protected void onScrollingDown() {
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected EndlessScrollingAdapter getAdapter() {
        return getBinderAdapter();
    }

    @Override
    protected void reloadFeedRequest(boolean clear) {
        // Intentionally blank. Some subclasses may override
    }

    /*
     * This is an abstract method that forces subclasses to define their own adapter.
     */
    abstract BinderAdapter getBinderAdapter();

    @Override
    protected void requestNextPage() {
        loadItems();
    }

    /**
     * The executor builds this from the thrown exception, so it needs this Throwable constructor.
     */
    public static class BinderExceptionEvent extends GenericTask.ExceptionEvent {
        public BinderExceptionEvent(Throwable throwable) {
            super(throwable);
        }
    }

    public void onEventMainThread(BinderExceptionEvent event) {
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        String errorMessage = getActivity().getString(R.string.error_generic);
        final Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEventMainThread(BinderSectionsLoadedEvent event) {
        mAdapter.setSections(event.getSections());
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Private to this class, so only loads started here can post it.
     */
    private class SwipeRefreshCompletedEvent {
        public SwipeRefreshCompletedEvent() {
        }
    }

    public void onEventMainThread(SwipeRefreshCompletedEvent event) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        if (searchHandler == null) {
            searchHandler = new Handler(Looper.getMainLooper());
        }

        // Each change cancels the pending search. Typing a then ab within 500 ms runs only
        // search(ab), 500 ms after the last key. Clearing the box searches at once.
        searchHandler.removeCallbacks(searchRunnable);
        if (text.isEmpty()) {
            search(text);
        } else {
            searchRunnable = () -> search(text);
            searchHandler.postDelayed(searchRunnable, SEARCH_DEBOUNCE_MS);
        }
        return true;
    }

    private void search(String text) {
        mViewModel.reset();
        mViewModel.setSearchText(text);
        // The data set is flagged as a search only when the stored text is non-empty.
        mAdapter.getBinderDataSet().setIsSearch(!mViewModel.getSearchText().isEmpty());
        loadItems();
    }

    abstract void request(EventBus eventBus);

    protected void loadItems() {
        // While the view model reports a load in progress, the call is ignored, so page requests
        // and refreshes do not overlap.
        if (mViewModel.isLoading())
            return;

        // dequeue previous event bus
        if (mEventBus != null)
            mEventBus.unregister(this);

        // create new event bus for pagination
        mEventBus = new EventBus();
        // Replacing the bus on each load means events still coming from an earlier request reach a
        // bus this fragment no longer listens to.
        mEventBus.register(this);
        // The final copy lets the background lambda post to this load's bus even after mEventBus
        // is replaced.
        final EventBus eventBus = mEventBus;

        mViewModel.setIsLoading(true);

        // add placeholders for everything except first request
        if (getBinderAdapter().getBinderDataSet().size() > 0) {
            // Placeholders go in only when items already exist, so the first page shows just the
            // pull-to-refresh spinner.
            getBinderAdapter().addPlaceholders();
        }

        // Any exception thrown by request is posted on this bus as a BinderExceptionEvent, which
        // stops the spinner and shows a toast. On a normal return, the completion event stops the
        // spinner instead.
        AsyncExecutor.builder()
                .eventBus(eventBus)
                .failureEventType(BinderExceptionEvent.class)
                .build()
                .execute(() -> {
                    request(eventBus);
                    eventBus.post(new SwipeRefreshCompletedEvent());
                });
    }

    public void onEventMainThread(BinderUpdateEvent event) {
        Binder binder = getBinder();
        // The banner appears only for an update to the binder shown here, matched by id.
        if (binder != null && event.getBinder().getId().equals(binder.getId())) {
            mUpdateBanner.setVisibility(View.VISIBLE);
        }
    }
}
