/** Stand-in for the Google Places client, which needs Google's services: answers from an in-memory place list. */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests places whose primary or secondary text contains the query, ignoring case, in the order
 * they were added. The list is filled through addPlace by the stand-in server from its map places
 * (StandInServer.addMapPlace). The location bias does not change the answer.
 */
public class PlacesClient {

    private static final List<String[]> mPlaces = new ArrayList<>();

    /**
     * Places.createClient is the way to get one.
     */
    public PlacesClient() {
    }

    public static void addPlace(String placeId, String primaryText, String secondaryText) {
        synchronized (mPlaces) {
            mPlaces.add(new String[] {placeId, primaryText, secondaryText});
        }
    }

    public static void clearPlaces() {
        synchronized (mPlaces) {
            mPlaces.clear();
        }
    }

    /**
     * A blank query matches nothing.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        if (!query.isEmpty()) {
            String needle = query.toLowerCase(Locale.ROOT);
            synchronized (mPlaces) {
                for (String[] place : mPlaces) {
                    if (contains(place[1], needle) || contains(place[2], needle)) {
                        predictions.add(new AutocompletePrediction(place[0], place[1], place[2], query));
                    }
                }
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }
}
