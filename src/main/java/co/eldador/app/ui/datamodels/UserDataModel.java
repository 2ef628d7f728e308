package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.User;

import java.util.List;

public class UserDataModel extends RecyclerViewItem<MemberDataSet.Types> {

    // ids of the selected users
    private List<String> mUserIds;

    public UserDataModel(Object data, List<String> userIds, MemberDataSet.Types type) {
        super(data, type);
        mUserIds = userIds;
    }

    /**
     * Throws ClassCastException if the data is not a co.eldador.app.dao.User, and returns null when
     * the data is null.
     */
    public User getUser() {
        return (User) getData();
    }

    public List<String> getSelectedUserIds() {
        return mUserIds;
    }
}
