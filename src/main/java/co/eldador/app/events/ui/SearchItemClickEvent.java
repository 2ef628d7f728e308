/*
 * Carries a list of ids, a flag for whether they are being removed, and a search filter type. The
 * constructors fill the list in three ways: a single id wrapped in a new list, the caller's list
 * kept as is, or ids pulled from users with the type fixed to USERS.
 */
package co.eldador.app.events.ui;

import co.eldador.app.FokoTypes;
import co.eldador.app.fokoud.models.User;

import java.util.ArrayList;
import java.util.List;

public class SearchItemClickEvent {

    private List<String> mIds;
    private boolean mIsRemoval;

    private FokoTypes.FilterSearchType mType;

    public SearchItemClickEvent(String id, boolean isRemoval, FokoTypes.FilterSearchType type) {
        mIds = new ArrayList<>();
        mIds.add(id);
        mIsRemoval = isRemoval;
        mType = type;
    }

    /**
     * The caller's list is stored by reference, so later changes to it show through getIds.
     */
    public SearchItemClickEvent(List<String> ids, boolean isRemoval, FokoTypes.FilterSearchType type) {
        mIds = ids;
        mIsRemoval = isRemoval;
        mType = type;
    }

    public SearchItemClickEvent(List<User> userList, boolean isRemoval) {
        mIds = new ArrayList<>();
        // An empty userList gives an empty id list; a null one throws NullPointerException here.
        for(User user : userList) {
            mIds.add(user.getId());
        }
        mIsRemoval = isRemoval;
        mType = FokoTypes.FilterSearchType.USERS;
    }

    public List<String> getIds() {
        return mIds;
    }

    public boolean isRemoval() {
        return mIsRemoval;
    }
}
