/** Stand-in for the Google Places AutocompletePrediction, whose served builds do not resolve. */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

/**
 * One suggested place. The text getters mark each case-insensitive occurrence of the query with
 * the given style; a null style gives plain text.
 */
public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mSecondaryText;
    private final String mQuery;

    /**
     * @param query the text the prediction matched, marked by the text getters; may be null
     */
    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        mPlaceId = placeId;
        mPrimaryText = primaryText == null ? "" : primaryText;
        mSecondaryText = secondaryText == null ? "" : secondaryText;
        mQuery = query;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(mPrimaryText, style);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(mSecondaryText, style);
    }

    /**
     * The primary and secondary text, joined by ", " when there is secondary text.
     */
    public SpannableString getFullText(CharacterStyle style) {
        return styled(mSecondaryText.isEmpty() ? mPrimaryText : mPrimaryText + ", " + mSecondaryText, style);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        if (style == null || mQuery == null || mQuery.isEmpty()) {
            return spannable;
        }
        String haystack = text.toLowerCase(Locale.ROOT);
        String needle = mQuery.toLowerCase(Locale.ROOT);
        if (haystack.length() != text.length()) {
            // Lower-casing changed the length, so offsets would not line up.
            return spannable;
        }
        int start = haystack.indexOf(needle);
        CharacterStyle span = style;
        while (start >= 0) {
            spannable.setSpan(span, start, start + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = haystack.indexOf(needle, start + needle.length());
            // A span object can be attached once, so later matches get a wrapper of it.
            span = CharacterStyle.wrap(style);
        }
        return spannable;
    }
}
