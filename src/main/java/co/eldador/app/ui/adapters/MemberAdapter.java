/*
 * Builds a member list from a MemberDataSet, with a header row, two invite-action rows and user
 * rows, each made by a view-type factory. User lists are filtered to drop the excluded user id,
 * then kept in mUserList. Every change rebuilds the data set from mUserList and refreshes the
 * whole list, so setUserList or addNewPage has to fill mUserList before setSelectedUserIds can
 * rebuild from it. addNewPage appends pages to the same list and never replaces it.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.eldador.app.R;
import co.eldador.app.dao.User;
import co.eldador.app.ui.datamodels.MemberDataSet;
import co.eldador.app.ui.viewholders.InviteActionViewHolder;
import co.eldador.app.ui.viewholders.PeopleUserItemViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, MemberDataSet.Types> {
    public static final int SHOW_ALL_ACTIONS = 2;
    public static final int HIDE_EXTERNAL_INVITE_ACTION = 1;
    public static final int HIDE_ACTIONS = 0;
    public static final String TAG = "PeopleAdapter";
    /**
     * Id of the user left out of every list passed through filterUsers. When it is null, no user
     * is dropped.
     */
    private final String mExcludeUserId;
    /**
     * Filtered copy of every page set so far, which is the source that each rebuild of the data
     * set reads from.
     */
    private List<Object> mUserList;

    public MemberAdapter(MemberDataSet itemDataSet, String excludeUserId) {
        // The data set is passed up as the base adapter's item store. getDataSet later casts it
        // back to MemberDataSet, which is safe because only this constructor sets it.
        super(itemDataSet, new MemberViewHolderFactory());
        mExcludeUserId = excludeUserId;
    }

    static private class MemberViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            RecyclerViewViewHolder viewHolder;
            // Each view type is the ordinal of a MemberDataSet.Types constant, so the branches
            // must match that enum's constants. Any other value throws.
            if (viewType == MemberDataSet.Types.VIEWTYPE_MEMBER_HEADER.ordinal()) {
                // The cast to TextView below relies on this platform layout having a TextView as
                // its root.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
                ((TextView)view).setText(R.string.current_member);
                viewHolder = new RecyclerViewViewHolder(view) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            } else if (viewType == MemberDataSet.Types.VIEWTYPE_INVITE_EMAIL.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_action, parent, false);
                // Both invite types share the same layout and holder class. The viewType is passed
                // in so the holder can tell email invites from contact invites.
                viewHolder = new InviteActionViewHolder(view, parent.getContext(), viewType);
            } else if (viewType == MemberDataSet.Types.VIEWTYPE_INVITE_CONTACT.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_action, parent, false);
                viewHolder = new InviteActionViewHolder(view, parent.getContext(), viewType);
            } else if (viewType == MemberDataSet.Types.VIEWTYPE_MEMBER.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_user, parent, false);
                viewHolder = new PeopleUserItemViewHolder(view);
            } else {
                throw new IllegalStateException("Unknown viewType:" + viewType);
            }
            return viewHolder;
        }
    }

    public void setSelectedUserIds(List<String> selectedUserIds) {
        // The new selection is stored first, and then the items are rebuilt from mUserList so each
        // user row picks it up.
        getDataSet().setSelectedUserIds(selectedUserIds);
        getDataSet().addAllItems(mUserList, true);
        notifyDataSetChanged();
    }

    public void setUserList(List<Object> userList) {
        mUserList = filterUsers(userList);
        // Replaces the whole list, unlike addNewPage, which appends to the list already held.
        getDataSet().addAllItems(mUserList, false);
        notifyDataSetChanged();
    }

    private MemberDataSet getDataSet() {
        return (MemberDataSet) mItemDataSet;
    }

    public void addNewPage(List<Object> userList) {
        // An empty or null page changes nothing and causes no refresh.
        if(userList == null || userList.size() == 0) {
            return;
        }

        if(mUserList == null) {
            mUserList = new ArrayList<>();
        }

        int userListSize = getUserCount();
        // Only the filtered new users are appended, but the data set is then rebuilt from the full
        // accumulated list.
        mUserList.addAll(filterUsers(userList));
        getDataSet().addAllItems(mUserList, false);
        notifyDataSetChanged();
    }

    private List<Object> filterUsers(List<Object> userList) {
        List<Object> modifiedUserList = new ArrayList<>();
        // Items that are not User objects pass through unchanged. Only a User whose id equals
        // mExcludeUserId is dropped, and the order is kept.
        for (Object item : userList) {
            if(item instanceof User) {
                User user = (User) item;
                if (mExcludeUserId != null && mExcludeUserId.equals(user.getId())) {
                    continue;
                }
                modifiedUserList.add(user);
            } else {
                modifiedUserList.add(item);
            }
        }
        return modifiedUserList;
    }

    public int getUserCount() {
        // Counts the filtered users held so far, and is 0 before any list has been set.
        return mUserList == null ? 0 : mUserList.size();
    }
}
