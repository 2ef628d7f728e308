/** Stand-in for the Google Places SDK entry point, whose served builds do not resolve and need Google's services. */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Makes Places clients. All clients answer from the same in-memory place list.
 */
public final class Places {

    private Places() {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
