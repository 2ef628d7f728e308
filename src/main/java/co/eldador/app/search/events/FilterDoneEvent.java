package co.eldador.app.search.events;

import co.eldador.app.FokoTypes;

import java.util.List;

/**
 * Sent when a filter screen (users, hashtags or places) is closed, by accepting or cancelling.
 * The ids and the type are public fields because the filters list reads them directly.
 */
public class FilterDoneEvent {

    public List<String> mIds;
    public FokoTypes.FilterSearchType mType;
    private boolean mDidUpdate;

    /**
     * didUpdate is false for a cancel, in which case the ids are not applied.
     */
    public FilterDoneEvent(boolean didUpdate, List<String> ids, FokoTypes.FilterSearchType type) {
        mDidUpdate = didUpdate;
        mIds = ids;
        mType = type;
    }

    public boolean didUpdate() {
        return mDidUpdate;
    }
}
