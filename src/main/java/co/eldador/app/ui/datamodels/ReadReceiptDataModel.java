/*
 * Wraps a post id and a list of users as a list item whose type the caller chooses. Both values
 * sit in their own fields, and the getters return them unchanged.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.fokoud.models.User;

import java.util.List;

public class ReadReceiptDataModel<ItemType> extends RecyclerViewItem<ItemType>{


    private String mPostId;
    private List<User> mDmUserInfos;

    public ReadReceiptDataModel(String mPostId, List<User> dmUserInfos, ItemType type){
        super(android.R.attr.data, type);
        this.mPostId=mPostId;
        this.mDmUserInfos = dmUserInfos;
    }

    public String getPostId() {
        return mPostId;
    }

    public List<User> getDmUserInfos() {
        return mDmUserInfos;
    }
}
