package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Channel;

/**
 * A row about one channel or direct message: a drawer entry, or the read line of a feed.
 */
public class ChannelDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    public ChannelDataModel(Channel channel, ItemType itemType) {
        super(channel, itemType);
    }

    public Channel getChannel() {
        return (Channel) mData;
    }
}
