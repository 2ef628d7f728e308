/*
 * Shows place search results as one list, Foko places first and Google places after them, with a
 * combined cap of 50 rows. Which constructor is used picks single-select mode (one place id) or
 * multi-select mode (a list of ids), and onBindViewHolder hands the matching selection to each
 * row. updateData loads Foko places before Google places, because the Google share is sized from
 * the Foko count. Each update method refreshes the whole list.
 */
package co.eldador.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.models.GooglePlace;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.fokoud.models.Places;
import co.eldador.app.ui.viewholders.LocationSearchViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cap on the combined row count. The Foko list fills first, and Google results get only the
     * slots left over.
     */
    private static final int TOTAL_LIST_SIZE = 50;
    /**
     * The two lists sit back to back: Foko places take positions 0 up to getOffset(), and Google
     * places follow.
     */
    private List<Place> mFokoPlaces;
    private List<GooglePlace> mGooglePlaces;
    private LocationItemClickListener mLocationItemClickListener;
    /**
     * Set by whichever constructor is used. It decides whether Foko rows are bound against
     * mPlaceId or mSelectedPlaceIds.
     */
    private boolean mIsMultiSelect = false;
    private String mPlaceId;
    private List<String> mSelectedPlaceIds = new ArrayList<>();

    /*
     *  Single-select adapter: item clicks go to the listener,
     *  placeId is the currently selected place
     */
    public LocationSearchAdapter(LocationItemClickListener locationItemClickListener, String placeId) {
        mLocationItemClickListener = locationItemClickListener;
        mPlaceId = placeId;
        mFokoPlaces = new ArrayList<>();
        mGooglePlaces = new ArrayList<>();
        mIsMultiSelect = false;
    }

    /*
     *  Multi-select adapter: item clicks go to the listener,
     *  selectedPlaceIds are the currently selected places
     */
    public LocationSearchAdapter(LocationItemClickListener locationItemClickListener, List<String> selectedPlaceIds) {
        mLocationItemClickListener = locationItemClickListener;
        // The caller's list object itself is kept, so any later change the caller makes to it
        // shows up at the next bind.
        mSelectedPlaceIds = selectedPlaceIds;
        mFokoPlaces = new ArrayList<>();
        mGooglePlaces = new ArrayList<>();
        // mPlaceId stays null here, so updateFokoPlace never pins a selected place at the top in
        // multi-select mode.
        mIsMultiSelect = true;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_search, parent, false);
        return new LocationSearchViewHolder(view, mLocationItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the Foko block map into the Google list. For example, with 3 Foko places,
        // position 5 binds Google index 2. Google rows are always bound against mPlaceId, even in
        // multi-select mode.
        if( position >= getOffset() ) {
            ((LocationSearchViewHolder) holder).updateModel(mGooglePlaces.get(position - getOffset()), mPlaceId);
        } else if (mIsMultiSelect){
            ((LocationSearchViewHolder) holder).updateModel(mFokoPlaces.get(position), mSelectedPlaceIds);
        } else {
            ((LocationSearchViewHolder) holder).updateModel(mFokoPlaces.get(position), mPlaceId);
        }
    }

    @Override
    public int getItemCount() {
        return mFokoPlaces.size() + mGooglePlaces.size();
    }

    public void updateData (Places places) {
        // Must come before updateGooglePlace, which computes its remaining slots from the Foko
        // list's new size.
        updateFokoPlace(places.getFokoPlaces());
        updateGooglePlace(places.getGooglePlaces());
        notifyDataSetChanged(); //TODO: notify range change
    }

    public void updateFokoPlace (List<Place> fokoPlaces) {
        if (fokoPlaces != null) {
            mFokoPlaces.clear();
            // The selected place is read from the local store and pinned at index 0, so it is
            // shown even when the search results don't contain it.
            if (mPlaceId != null) {
                co.eldador.app.dao.Place placeModel = co.eldador.app.dao.Place.getPlaceWithId(mPlaceId, FokoApplication.getCR());
                mFokoPlaces.add(0, FokoudModelConverter.toFokoudPlace(placeModel));
            }
            // The pinned row uses up one slot of the cap. For example, with a selected place and
            // 60 results, only the first 49 results are looked at.
            for (Place fokoPlace : fokoPlaces.subList(0, Math.min(fokoPlaces.size(), TOTAL_LIST_SIZE - mFokoPlaces.size()))) {
                // Skips the pinned place so it isn't listed twice. When mPlaceId is null,
                // equals(null) is false and nothing is skipped.
                if(!fokoPlace.getId().equals(mPlaceId))
                    mFokoPlaces.add(fokoPlace);
            }
            notifyDataSetChanged(); //TODO: notify range change
        }
    }

    public int getOffset() {
        // This is the smaller of the Foko count and the cap. For example, 12 Foko places give an
        // offset of 12.
        return mFokoPlaces.size() < TOTAL_LIST_SIZE ? mFokoPlaces.size() : TOTAL_LIST_SIZE;
    }

    public void updateGooglePlace (List<GooglePlace> googlePlaces) {
        if (googlePlaces != null) {
            // For example, 45 Foko places and 10 Google results leave 5 slots, so the first 5
            // results are kept. If the Foko list holds more than 50, remaining is negative and no
            // Google results are kept.
            int remaining = TOTAL_LIST_SIZE - mFokoPlaces.size();
            mGooglePlaces.clear();
            if (remaining < googlePlaces.size()) {
                for (int index = 0; index < remaining; index++) {
                    mGooglePlaces.add(googlePlaces.get(index));
                }
            } else {
                for (GooglePlace googlePlace : googlePlaces) {
                    mGooglePlaces.add(googlePlace);
                }
            }
        }
        // Runs even when googlePlaces is null, which redraws the rows without changing either
        // list.
        notifyDataSetChanged(); //TODO: notify range change
    }

    public void googlePlaceToFokoPlace (Place gPlace, Place fPlace) {
        mGooglePlaces.remove(gPlace);
        // The break matters because the loop removes from the list it is iterating over.
        // Continuing the iteration after a removal would throw ConcurrentModificationException.
        for (GooglePlace googlePlacePart : mGooglePlaces) {
            if (TextUtils.equals(googlePlacePart.getPlace_id(), gPlace.getForeignId())) {
                mGooglePlaces.remove(googlePlacePart);
                break;
            }
        }
        // The converted place goes to the front of the Foko list without any check against the
        // size cap.
        mFokoPlaces.add(0,fPlace);
    }

    /**
     * Only the highlight changes. The pinned first row set by updateFokoPlace stays until the Foko
     * places are reloaded.
     */
    public void updateSelectedPlace(String placeId) {
        mPlaceId = placeId;
        notifyDataSetChanged();
    }

    public void updateSelectedPlaces(List<String> placeIds) {
        mSelectedPlaceIds = placeIds;
        notifyDataSetChanged();
    }

    public interface LocationItemClickListener {

        void onItemClick(Place place, boolean select);
    }

}
