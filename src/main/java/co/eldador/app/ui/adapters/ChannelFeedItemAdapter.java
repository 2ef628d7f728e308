/*
 * Feed adapter over a ChannelFeedItemDataSet, passing true as FeedItemAdapter's second argument.
 */
package co.eldador.app.ui.adapters;

import co.eldador.app.ui.datamodels.ChannelFeedItemDataSet;

public class ChannelFeedItemAdapter extends FeedItemAdapter {

    public ChannelFeedItemAdapter(ChannelFeedItemDataSet channelFeedItemDataSet) {
        super(channelFeedItemDataSet, true);
    }
}
