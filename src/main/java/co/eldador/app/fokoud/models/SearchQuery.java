/*
 * Holds search filters and turns them into request parameters. getQueryMap flattens the
 * single-valued filters into filter[...] keys. It always adds community, query, limit and skip,
 * and adds the rest only when they are set. The user, tag and place lists are exposed separately,
 * and each comes back as null when it is empty.
 */
package co.eldador.app.fokoud.models;

import co.eldador.app.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchQuery {

    String[] communityIds;
    String q, mediaType, searchType, channelType;
	/**
	 * The defaults ask for 30 results with none skipped, and both numbers go into the map as
	 * decimal strings.
	 */
	int limit = 30, skip = 0;
    Date startDate, endDate;

    public List<String> userIds = new ArrayList<String>();
    public List<String> tags = new ArrayList<String>();
    public List<String> placeIds = new ArrayList<String>();

	public SearchQuery(String query, String communityId){
        q = query;
        // Only one community id is ever stored, and getQueryMap reads just index 0.
        communityIds = new String[]{communityId};
	}

    public String getQuery() {
        return q;
    }
    public void setQuery(String query) {
        q = query;
    }

    public int getLimit() {
        return limit;
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSkip() {
        return skip;
    }
    public void setSkip(int skip) {
        this.skip = skip;
    }

    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }


    /**
     * For new SearchQuery("cats", "c1") with nothing else set, the map has four entries:
     * filter[communityIds]=c1, filter[q]=cats, filter[limit]=30 and filter[skip]=0.
     */
    public Map<String, String> getQueryMap() {
        Map<String, String> queryMap = new HashMap<String, String>();

        queryMap.put("filter[communityIds]", communityIds[0]);
        // q is added even when it is null, since HashMap accepts null values.
        queryMap.put("filter[q]", q);
        queryMap.put("filter[limit]", String.valueOf(limit));
        queryMap.put("filter[skip]", String.valueOf(skip));

        // Dates are added only when set, and DateUtils formats them.
        if (startDate != null)
            queryMap.put("filter[startDate]", DateUtils.formatDate(startDate));

        if (endDate != null)
            queryMap.put("filter[endDate]", DateUtils.formatDate(endDate));

        // An empty string counts as unset, so setMediaType("") leaves this filter out of the map.
        if (mediaType != null && !mediaType.isEmpty())
            queryMap.put("filter[mediaType]", mediaType);

        if (searchType != null && !searchType.isEmpty())
            queryMap.put("filter[searchType]", searchType);

        if (channelType != null && !channelType.isEmpty())
            queryMap.put("filter[channelType]", channelType);

        return queryMap;
    }

    public List<String> getUserIdList() {
        return getList(userIds);
    }

    public List<String> getTagList() {
        return getList(tags);
    }

    public List<String> getPlaceIdList() {
        return getList(placeIds);
    }

    /**
     * An empty list comes back as null, so callers can treat an empty filter as no filter at all;
     * a non-empty list is returned as the same object, not a copy.
     */
    private List<String> getList(List<String> src) {
        if (src == null || src.size() == 0)
            return null;

        return src;
    }
}
