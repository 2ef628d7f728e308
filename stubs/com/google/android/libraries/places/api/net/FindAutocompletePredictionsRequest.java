/** Stand-in for the Google Places autocomplete request, whose served builds do not resolve. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.LocationBias;

/**
 * The text typed so far and an optional area to favour.
 */
public final class FindAutocompletePredictionsRequest {

    private final String mQuery;
    private final LocationBias mLocationBias;

    private FindAutocompletePredictionsRequest(String query, LocationBias locationBias) {
        mQuery = query;
        mLocationBias = locationBias;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return mQuery;
    }

    /**
     * Collects the request's fields.
     */
    public static final class Builder {
        private String mQuery;
        private LocationBias mLocationBias;

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public Builder setLocationBias(LocationBias locationBias) {
            mLocationBias = locationBias;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(mQuery, mLocationBias);
        }
    }
}
