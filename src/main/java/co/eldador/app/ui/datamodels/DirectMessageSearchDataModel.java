/*
 * Item model for a member-list row holding a list of user ids and a clear-text flag; only the flag
 * can change after construction, through setClearText.
 */
package co.eldador.app.ui.datamodels;

import java.util.List;

public class DirectMessageSearchDataModel extends RecyclerViewItem<MemberDataSet.Types> {

    private List<String> mUserIds;
    private boolean mClearText;

    public DirectMessageSearchDataModel(List<String> userIds, boolean clearText, MemberDataSet.Types type) {
        super(type);

        mUserIds = userIds;
        mClearText = clearText;
    }

    public List<String> getUserIds() {
        return mUserIds;
    }

    public boolean clearText() {
        return mClearText;
    }

    public void setClearText(boolean clearText) {
        mClearText = clearText;
    }

}
