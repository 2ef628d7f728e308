package co.eldador.app.search.events;

import co.eldador.app.fokoud.models.ShareInfo;

/**
 * Carries the shareable link the server made for the current search.
 */
public class SearchShareEvent {

    private ShareInfo mSearchShareResponse;

    public SearchShareEvent(ShareInfo searchShareResponse) {
        mSearchShareResponse = searchShareResponse;
    }

    public ShareInfo getmSearchShareResponse() {
        return mSearchShareResponse;
    }
}
