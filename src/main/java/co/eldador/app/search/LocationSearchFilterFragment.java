/*
 * Adds multi-select place filtering on top of LocationSearchFragment. It supplies its own layout,
 * autocomplete search view and adapter through the createView, setupSearchView and
 * setupLocationAdapter hooks. Tapping a place toggles its id in mSelectedPlaces and pushes the
 * list to both the search view and the adapter. The finish menu item and the home button post a
 * FilterDoneEvent with the place ids, marked as accepted or not.
 */
package co.eldador.app.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.events.ui.AutocompleteSearchEvent;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.search.events.FilterDoneEvent;
import co.eldador.app.ui.adapters.LocationSearchAdapter;
import co.eldador.app.ui.fragments.LocationSearchFragment;
import co.eldador.app.ui.viewcomponents.AutocompleteSearchView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchFilterFragment extends LocationSearchFragment implements LocationSearchAdapter.LocationItemClickListener {

    @BindView(R.id.search_view)
    View mSearchViewLayout;

    AutocompleteSearchView mSearchView;
    /**
     * Place ids picked. newInstance fills this with a copy of the controller's ids, but a fragment
     * re-created through its no-argument constructor starts with an empty list here.
     */
    List<String> mSelectedPlaces = new ArrayList<>();
    SearchModelController mModelController;

    public static LocationSearchFragment newInstance(SearchModelController modelController, FokoTypes.LocationSearchType searchType) {
        LocationSearchFilterFragment fragment = new LocationSearchFilterFragment();
        fragment.mModelController = modelController;
        // A copy, so that onItemClick leaves the controller's list untouched until finish.
        fragment.mSelectedPlaces = new ArrayList<>(modelController.getPlaceIds());
        // Only FOKOANDGOOGLEPLACES turns shouldGetGooglePlaces on.
        fragment.shouldGetGooglePlaces = searchType == FokoTypes.LocationSearchType.FOKOANDGOOGLEPLACES;

        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search_filters, menu);

        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        compatActivity.getSupportActionBar().setTitle(R.string.location_filter_title);

        // As in the hashtag filter, the clear-filters item becomes a finish button: retitled, icon
        // removed, and posting the accepted selection.
        MenuItem finishItem = menu.findItem(R.id.action_clear_filters);
        finishItem.setTitle(R.string.add_filter_button_title);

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
                // Home posts the selection marked as not accepted (false).
                cancel();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_multi_location_search, container, false);
    }

    @Override
    protected void setupSearchView() {
        mSearchView = new AutocompleteSearchView(mSearchViewLayout);
        mSearchView.setType(FokoTypes.FilterSearchType.PLACES);
    }

    @Override
    public void onItemClick(Place place, boolean isFokoPlace) {
        // Toggles by id: an id not yet picked is added, and an id already picked is removed, so
        // each id appears at most once.
        if (!mSelectedPlaces.contains(place.getId())) {
            mSelectedPlaces.add(place.getId());
        }
        else {
            mSelectedPlaces.remove(place.getId());
        }

        // The search view and the adapter both receive this same list object.
        mSearchView.updateViewWithData(mSelectedPlaces);
        mLocationSearchAdapter.updateSelectedPlaces(mSelectedPlaces);
    }

    /**
     * Query text typed into the autocomplete view goes to the inherited search.
     */
    public void onEventMainThread(AutocompleteSearchEvent event) {
        search(event.getSearch());
    }

    private void finish() {
        EventBus.getDefault().post(new FilterDoneEvent(true, mSelectedPlaces, FokoTypes.FilterSearchType.PLACES));
    }

    private void cancel() {
        EventBus.getDefault().post(new FilterDoneEvent(false, mSelectedPlaces, FokoTypes.FilterSearchType.PLACES));
    }

    @Override
    protected void setupLocationAdapter() {
        // The cast below needs the host to be a SearchActivity; any other host throws
        // ClassCastException.
        if (mModelController == null) {
            // Rebuilt by the system after re-creation: use the activity's controller.
            mModelController = ((SearchActivity) getActivity()).mModelController;
        }
        // The adapter's first checks come from the controller's ids, not from mSelectedPlaces. The
        // first tap replaces them with mSelectedPlaces.
        mLocationSearchAdapter = new LocationSearchAdapter(this, mModelController.getPlaceIds());
    }
}
