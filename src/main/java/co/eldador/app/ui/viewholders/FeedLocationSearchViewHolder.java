/*
 * Shows one place in a location search list with its name, address and a checkbox, and reports
 * taps to the listener the adapter hands in. The constructor binds the views, so updateModel can
 * run right after. Both updateModel overloads store the place that the click handlers later pass
 * on.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.ui.adapters.LocationSearchAdapter;

public class FeedLocationSearchViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.location_name)
    TextView mLocationNameText;

    @BindView(R.id.location_address)
    TextView mLocationAddressText;

    @BindView(R.id.location_checkbox)
    CheckBox mLocationCheckbox;

    Place mPlace;

    LocationSearchAdapter.LocationItemClickListener mLocationItemClickListener;

    public FeedLocationSearchViewHolder(View itemView, LocationSearchAdapter.LocationItemClickListener locationItemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.mLocationItemClickListener = locationItemClickListener;
    }

    /**
     * When isSelected is true this goes through onItemClicked, which notifies the listener and
     * flips the checkbox from its current state rather than forcing it on. When false, the
     * checkbox is only cleared and the listener is not called.
     */
    public void updateModel(Place place, boolean isSelected) {
        mPlace = place;

        mLocationNameText.setTypeface(null, Typeface.BOLD);
        mLocationNameText.setText(mPlace.getName());

        mLocationAddressText.setText(mPlace.getAddress());

        if (isSelected) {
            onItemClicked();
        } else {
            mLocationCheckbox.setChecked(false);
        }

    }

    /**
     * Sets only the texts and leaves the checkbox as it was.
     */
    public void updateModel(Place place) {
        mPlace = place;

        mLocationNameText.setTypeface(null, Typeface.BOLD);
        mLocationNameText.setText(mPlace.getName());

        mLocationAddressText.setText(mPlace.getAddress());
    }

    @OnClick(R.id.location_item)
    public void onItemClicked() {
        mLocationItemClickListener.onItemClick(mPlace, false);
        // A row tap flips the checkbox by hand. A tap on the checkbox itself goes to
        // onCheckBoxClicked, where CheckBox toggles on its own.
        mLocationCheckbox.setChecked(!mLocationCheckbox.isChecked());
    }

    @OnClick(R.id.location_checkbox)
    public void onCheckBoxClicked() {
        mLocationItemClickListener.onItemClick(mPlace, false);
    }
}
