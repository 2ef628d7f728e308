/*
 * Carries one search string, set in the constructor and returned unchanged by getSearch.
 */
package co.eldador.app.events.ui;

public class AutocompleteSearchEvent {

    private String mSearch;

    public AutocompleteSearchEvent(String search) {
        mSearch = search;
    }

    public String getSearch(){
        return mSearch;
    }
}
