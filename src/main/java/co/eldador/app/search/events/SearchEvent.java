package co.eldador.app.search.events;

import co.eldador.app.fokoud.models.SearchResponse;

/**
 * Carries one page of search results. A null result stands for an empty search.
 */
public class SearchEvent {

    private SearchResponse mSearchResult;
    private boolean mIsFirstPage;

    public SearchEvent(SearchResponse searchResult, boolean isFirstPage) {
        mSearchResult = searchResult;
        mIsFirstPage = isFirstPage;
    }

    public SearchResponse getSearchResult() {
        return mSearchResult;
    }

    public boolean isFirstPage() {
        return mIsFirstPage;
    }
}
