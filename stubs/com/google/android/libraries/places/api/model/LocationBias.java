/** Stand-in for the Google Places LocationBias type, whose served builds do not resolve. */
package com.google.android.libraries.places.api.model;

/**
 * An area that autocomplete results should favour.
 */
public interface LocationBias {
}
