/*
 * Shows one location search result, which is either a saved Place or a Google Places result, with
 * a check mark on selected places. Each updateModel call leaves exactly one of mPlace and
 * mGooglePlace non-null, and onItemClicked relies on that. A Google result is converted into a new
 * Place for the current community and reported with true; a saved place is reported unchanged with
 * false.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.GooglePlace;
import co.eldador.app.fokoud.models.Location;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.ui.adapters.LocationSearchAdapter;

import java.util.List;

public class LocationSearchViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_icon)
    ImageView mIcon;
    @BindView(R.id.location_name)
    TextView mLocationNameText;
    @BindView(R.id.location_address)
    TextView mLocationAddressText;
    @BindView(R.id.location_check)
    ImageView mLocationCheck;

    LocationSearchAdapter.LocationItemClickListener mLocationItemClickListener;
    Place mPlace;
    GooglePlace mGooglePlace;

    public LocationSearchViewHolder(View itemView, LocationSearchAdapter.LocationItemClickListener locationItemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mLocationItemClickListener = locationItemClickListener;
    }

    public void updateModel(Place place, String locationId) {
        mGooglePlace = null;
        mPlace = place;

        // In this overload saved places are shown bold; Google results use normal weight.
        mLocationNameText.setTypeface(null, Typeface.BOLD);
        mLocationNameText.setText(mPlace.getName());

        mLocationAddressText.setText(mPlace.getAddress());
        // The check shows only when this place's id equals the single selected location id.
        mLocationCheck.setVisibility(place.getId().equals(locationId) ? View.VISIBLE : View.GONE);
    }

    public void updateModel(GooglePlace googlePlace, String locationId) {
        mGooglePlace = googlePlace;
        mPlace = null;

        mLocationNameText.setTypeface(null, Typeface.NORMAL);
        mLocationNameText.setText(mGooglePlace.getName());

        mLocationAddressText.setText(mGooglePlace.getVicinity());
        // Google results never show the check mark.
        mLocationCheck.setVisibility(View.GONE);
    }

    /**
     * Multi-select variant: the place is checked if its id is in locationIds, and a null list
     * hides the check. This overload also forces the icon visible and normal weight, which the
     * other two leave as they were.
     */
    public void updateModel(Place place, List<String> locationIds) {
        mGooglePlace = null;
        mPlace = place;

        mLocationNameText.setText(mPlace.getName());

        mLocationAddressText.setText(mPlace.getAddress());
        if (locationIds == null) {
            mLocationCheck.setVisibility(View.GONE);
        } else {
            mLocationCheck.setVisibility(locationIds.contains(place.getId()) ? View.VISIBLE : View.GONE);
        }

        mIcon.setVisibility(View.VISIBLE);
        mLocationNameText.setTypeface(null, Typeface.NORMAL);
    }

    @OnClick(R.id.item_wrapper)
    public void onItemClicked() {
        if (mGooglePlace != null) {
            Place place = new Place();
            place.setName(mGooglePlace.getName());
            place.setForeignId(mGooglePlace.getPlace_id());
            place.setForeignService("googlePlace");
            if (mGooglePlace.getVicinity() != null) {
                place.setAddress(mGooglePlace.getVicinity());
            } else {
                // Without a vicinity, the name is used as the address so the field isn't left
                // unset.
                place.setAddress(mGooglePlace.getName());
            }
            // Coordinates are copied only when geometry is present; otherwise the new place has no
            // location.
            if (mGooglePlace.getGeometry() != null) {
                place.setLocation(new Location(mGooglePlace.getGeometry().getLocation().lat, mGooglePlace.getGeometry().getLocation().lng));
            }
            place.setCommunityId(FokoSession.getInstance().getCurrentCommunityId());
            // The flag is true for a place built from a Google result and false for a saved Place
            // passed through unchanged.
            mLocationItemClickListener.onItemClick(place, true);
        } else {
            mLocationItemClickListener.onItemClick(mPlace, false);
        }
    }
}
