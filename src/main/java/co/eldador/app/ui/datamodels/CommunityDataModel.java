/*
 * Wraps a Community as a drawer row's data; getCommunity casts the stored object back to the
 * community given to the constructor.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Community;

/**
 * A drawer row for one community (team).
 */
public class CommunityDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    public CommunityDataModel(Community community, ItemType itemType) {
        super(community, itemType);
    }

    public Community getCommunity() {
        return (Community) mData;
    }
}
