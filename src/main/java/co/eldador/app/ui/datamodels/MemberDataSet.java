/*
 * Builds member rows for a list, with invite rows and a header placed first unless the display
 * mode is 0 or 1.
 */
package co.eldador.app.ui.datamodels;

import java.util.List;

public class MemberDataSet extends RecyclerViewItemDataSet<MemberDataSet.Types> {

    private List<String> mUserIds;
    private int mDisplayMode;

    public MemberDataSet(int displayMode) {
        this.mDisplayMode = displayMode;
    }

    /**
     * Must be set before addAllItems, because each member row is built with whatever list is held
     * at that moment.
     */
    public void setSelectedUserIds(List<String> usersIds) {
        mUserIds = usersIds;
    }

    public void addAllItems(List<Object> members, boolean createDataModel) {
        mRecyclerViewItems.clear();

        // Any mode other than 0 or 1 gets, in order, the email-invite, contact-invite and
        // member-header rows.
        if(mDisplayMode != 0 && mDisplayMode != 1) {
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.VIEWTYPE_INVITE_EMAIL));
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.VIEWTYPE_INVITE_CONTACT));
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.VIEWTYPE_MEMBER_HEADER));
        }

        for(Object member : members) {
            mRecyclerViewItems.add(new UserDataModel(member, mUserIds, Types.VIEWTYPE_MEMBER));
        }
    }

    public enum Types {
        VIEWTYPE_INVITE_EMAIL,
        VIEWTYPE_MEMBER_HEADER,
        VIEWTYPE_MEMBER,
        VIEWTYPE_INVITE_CONTACT
    }
}
