package co.eldador.app.fokoud.models;

import java.util.ArrayList;

/**
 * One page of search results. count is the total number of matches, not the page size.
 */
public class SearchResponse {

    private int count;
    private ArrayList<Search> results;

    public int getCount() {
        return count;
    }

    public ArrayList<Search> getResults() {
        return results;
    }
}
