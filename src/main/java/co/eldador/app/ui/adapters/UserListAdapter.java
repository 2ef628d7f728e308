package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.ui.datamodels.UserListDataSet;
import co.eldador.app.ui.fragments.UserListFragment;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;
import co.eldador.app.ui.viewholders.UserListItemViewHolder;

import java.util.List;

/**
 * One row per user of a user list (likers, viewers, readers, assignees). Owns its
 * UserListDataSet, so callers only hand over the users.
 */
public class UserListAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, UserListDataSet.Types> {

    public UserListAdapter() {
        super(new UserListDataSet(), new UserListViewHolderFactory());
    }

    /**
     * Replaces the rows with the given users; the caller passes the whole list loaded so far.
     */
    public void setUsers(List<UserListFragment.UserListItem> users) {
        ((UserListDataSet) mItemDataSet).setUsers(users);
        notifyDataSetChanged();
    }

    private static class UserListViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            if (viewType == UserListDataSet.Types.User.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false);
                return new UserListItemViewHolder(view);
            }
            throw new IllegalStateException("Unknown viewType:" + viewType);
        }
    }
}
