package co.eldador.app.fokoud.models;

/**
 * Body of the search share and bulk-download requests: the community and the whole search query,
 * filters and paging included.
 */
public class SearchRequest {

    private String communityId;
    private SearchQuery query;

    public SearchRequest(String communityId, SearchQuery query) {
        this.communityId = communityId;
        this.query = query;
    }
}
