/*
 * Holds the single SearchQuery used by the search screen and runs it against SearchService.
 * updateSearchQuery sets new text and restarts at skip 0, and loadNextPage moves skip on by one
 * page. Both end in search, which queues the request on a background executor and posts a
 * SearchEvent with the response and whether it is a first page. The type, date, user, place and
 * tag setters change the same query and take effect on the next search, and getFilterCount adds up
 * those filters for the fragment's button.
 */
package co.eldador.app.search;

import co.eldador.app.FokoSession;
import co.eldador.app.FokoTypes;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.SearchService;
import co.eldador.app.fokoud.models.SearchQuery;
import co.eldador.app.fokoud.models.SearchResponse;
import co.eldador.app.search.events.SearchEvent;
import co.eldador.app.search.events.SearchExceptionEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SearchModelController {

    /**
     * Page size; skip moves by this much for each page.
     */
    private static final int SEARCH_LIMIT = 30;

    private boolean mDateIsCustom = false;
    /**
     * Only stored and returned; nothing here puts it into the query.
     */
    private int mDateFilter = 0;
    private SearchQuery mSearchQuery;
    private FokoTypes.MediaType mediaType;
    private FokoTypes.SearchType searchType;
    private FokoTypes.SearchChannelType channelType;

    public SearchModelController() {
        // Starts with empty text and the community id that is current when the controller is made.
        mSearchQuery = new SearchQuery("", FokoSession.getInstance().getCurrentCommunityId());
        mSearchQuery.setLimit(SEARCH_LIMIT);
    }

    public SearchQuery getSearchQuery() {
        return mSearchQuery;
    }

    public String getQuery() {
        return mSearchQuery.getQuery();
    }

    public void updateSearchQuery(final String query) {
        mSearchQuery.setQuery(query);
        // Back to the first page, so the result replaces the list instead of being appended.
        mSearchQuery.setSkip(0);
        search();
    }

    public void setDateIsCustom(boolean dateIsCustom) {
        mDateIsCustom = dateIsCustom;
    }

    public boolean getDateIsCustom() {
        return mDateIsCustom;
    }

    public void setSelectedDateFilter(int selectedDateFilter) {
        mDateFilter = selectedDateFilter;
    }

    public int getSelectedDateFilter() {
        return mDateFilter;
    }

    public Date getStartDate() {
        return mSearchQuery.getStartDate();
    }

    public void setStartDate(Date startDate) {
        mSearchQuery.setStartDate(startDate);
    }

    public Date getEndDate() {
        return mSearchQuery.getEndDate();
    }

    public void setEndDate(Date endDate) {
        mSearchQuery.setEndDate(endDate);
    }

    public boolean datesSelected() {
        // Both ends are required, unlike getFilterCount, which counts a date filter when either
        // end is set.
        return (getStartDate() != null && getEndDate() != null);
    }

    public void setMediaType(FokoTypes.MediaType mediaType) {
        this.mediaType = mediaType;
        // The enum's toString goes into the query; a null type throws here.
        mSearchQuery.setMediaType(mediaType.toString());
    }

    public void setSearchType(FokoTypes.SearchType searchType) {
        this.searchType = searchType;
        mSearchQuery.setSearchType(searchType.toString());
    }

    public void setChannelType(FokoTypes.SearchChannelType channelType) {
        this.channelType = channelType;
        mSearchQuery.setChannelType(channelType.toString());
    }

    public void setUserIds(List<String> userIds) {
        // Sets the list directly on the query object; null counts as no filter in getFilterCount.
        getSearchQuery().userIds = userIds;
    }

    public List<String> getUserIds() {
        return getSearchQuery().userIds;
    }

    public void setPlaceIds(List<String> placeIds) {
        getSearchQuery().placeIds = placeIds;
    }

    public List<String> getPlaceIds() {
        return getSearchQuery().placeIds;
    }

    public void setTags(List<String> tags) {
        getSearchQuery().tags = tags;
    }

    public List<String> getTags() {
        return getSearchQuery().tags;
    }

    private void search() {
        // A null or empty query posts a first-page event with no response right away and sends no
        // request, so the fragment shows its empty view.
        if (mSearchQuery.getQuery() == null || mSearchQuery.getQuery().isEmpty()) {
            EventBus.getDefault().post(new SearchEvent(null, true));
        } else {
            // Read before the task is queued, so the flag reflects skip when the search is asked for.
            final boolean isFirstPage = (mSearchQuery.getSkip() == 0);
            // The request is built at the same moment, so it asks for the page the flag describes.
            final Map<String, String> queryMap = mSearchQuery.getQueryMap();
            // A thrown failure is posted as SearchExceptionEvent instead of a SearchEvent.
            AsyncExecutor.builder().failureEventType(SearchExceptionEvent.class)
                    .build().execute(() -> {

                        final SearchService searchService = RestAPIFactory.create(SearchService.class);


                        final SearchResponse searchResponse = searchService.searchResponse(
                                queryMap,
                                mSearchQuery.getUserIdList(),
                                mSearchQuery.getTagList(),
                                mSearchQuery.getPlaceIdList());

                        EventBus.getDefault().post(new SearchEvent(searchResponse, isFirstPage));
                    });
        }
    }

    public void loadNextPage() {
        // Skip 0 becomes 30, then 60; the search then reports a later page.
        mSearchQuery.setSkip(mSearchQuery.getSkip() + mSearchQuery.getLimit());
        search();
    }

    public int getFilterCount() {
        int dateCount = 0;
        // Start and end together count as one filter, as does either one alone.
        if (getEndDate() != null || getStartDate() != null) {
            dateCount = 1;
        }

        // For example, a start date, two users and one tag give 1 + 2 + 0 + 1 = 4.
        return 0 +
            dateCount +
            (getUserIds() != null ? getUserIds().size() : 0) +
            (getPlaceIds() != null ? getPlaceIds().size() : 0) +
            (getTags() != null ? getTags().size() : 0);
    }
}
