package co.eldador.app.ui.datamodels;

import co.eldador.app.ui.fragments.UserListFragment;

import java.util.List;

/**
 * One row per user of a user list (likers, viewers, readers, assignees or a mention group).
 */
public class UserListDataSet extends RecyclerViewItemDataSet<UserListDataSet.Types> {

    /**
     * Replaces every row with the given users, in their order.
     */
    public void setUsers(List<UserListFragment.UserListItem> users) {
        mRecyclerViewItems.clear();

        if (users == null) {
            return;
        }

        for (UserListFragment.UserListItem user : users) {
            mRecyclerViewItems.add(new UserListDataModel(user, Types.User));
        }
    }

    public enum Types {
        User,
    }

    /**
     * A row holding one user and the date that goes with it (when the user liked, viewed or
     * finished), which may be null.
     */
    public static class UserListDataModel extends RecyclerViewItem<Types> {

        public UserListDataModel(UserListFragment.UserListItem user, Types type) {
            super(user, type);
        }

        public UserListFragment.UserListItem getUser() {
            return (UserListFragment.UserListItem) getData();
        }
    }
}
