/*
 * Hosts the search screen and moves the user between the main search, the filter list and one
 * filter picker for each type. Fragments request navigation by posting events: a filter button
 * click opens the filter list, a header click opens the picker for users, tags or places, and a
 * FilterDoneEvent backs out one step. A single SearchModelController, created in onCreate, is
 * handed to every fragment so they share filter state. SearchView query callbacks are forwarded to
 * the SearchFragment.
 */
package co.eldador.app.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.search.events.FilterDoneEvent;
import co.eldador.app.ui.activities.FokoActionBarActivity;

import de.greenrobot.event.EventBus;

public class SearchActivity extends FokoActionBarActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    public static final String TAG = "co.eldador.app.search.SearchActivity";

    @BindView(R.id.activity_toolbar)
    Toolbar activity_toolbar;

    private SearchFragment searchFragment;
    /**
     * Package-visible so LocationSearchFilterFragment can fetch it after re-creation. A new
     * controller is built on every onCreate, including after re-creation.
     */
    SearchModelController mModelController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_basic);
        ButterKnife.bind(this);

        mModelController = new SearchModelController();
        setSupportActionBar(activity_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A new SearchFragment is built even on re-creation. Only the first-launch branch uses it;
        // the else branch replaces it with the fragment the manager restored.
        searchFragment = SearchFragment.newInstance(getIntent().getStringExtra("filter"), true, true, mModelController);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, searchFragment)
                    .commit();
        } else {
            // After re-creation the manager has restored the old fragment, and using it keeps the
            // query forwarding below aimed at the fragment on screen.
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering on pause means navigation events posted while the activity is paused are
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops one back-stack entry, which is the filter list or a picker, then
        // refreshes the filter button label and hides the keyboard. The activity closes only when
        // the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            searchFragment.updateFilterButtonText();
            closeKeyboard();
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return searchFragment.onQueryTextSubmit(s);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return searchFragment.onQueryTextChange(s);
    }

    @Override
    public boolean onClose() {
        // Closing the SearchView ends the activity.
        this.finish();
        return true;
    }

    public void onEventMainThread(SearchFragment.FilterButtonClickEvent event) {
        swapFragment(SearchFiltersFragment.newInstance(mModelController));
    }

    public void onEventMainThread(SearchFiltersFragment.FilterHeaderClickEvent event) {
        switch (event.getType()) {
            case USERS:
                swapFilterFragment(UserSearchFilterFragment.newInstance(mModelController));
                break;
            case TAGS:
                swapFilterFragment(HashtagSearchFilterFragment.newInstance(mModelController));
                break;
            case PLACES:
                // The place picker is always opened with FOKOPLACES, so its Google place lookup
                // stays off.
                swapFilterFragment(LocationSearchFilterFragment.newInstance(mModelController, FokoTypes.LocationSearchType.FOKOPLACES));
                break;
        }
    }

    public void onEventMainThread(FilterDoneEvent event) {
        // This handler ignores both the accepted flag and the selection: accepting and cancelling
        // each go back one step.
        onBackPressed();
    }

    public void swapFragment(Fragment fragment) {

        // pull_in_right animates the fragment coming in and push_out_right animates it leaving on
        // back, while the no_animation slots keep the other fragment still. The filter list goes
        // into search_view_container.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pull_in_right, R.anim.no_animation,
                        R.anim.no_animation, R.anim.push_out_right)
                .replace(R.id.search_view_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void swapFilterFragment(Fragment fragment) {

        // Pickers go into settings_layout with the same animations. Because each one is added to
        // the back stack, each back press undoes one swap.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.pull_in_right, R.anim.no_animation,
                        R.anim.no_animation, R.anim.push_out_right)
                .replace(R.id.settings_layout, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void closeKeyboard(View v) {
        // Uses the application context's input service with the given view's window token.
        // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
        InputMethodManager imm= (InputMethodManager)getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void closeKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        if (getCurrentFocus() != null) {
            closeKeyboard(getCurrentFocus());
        }
    }
}
