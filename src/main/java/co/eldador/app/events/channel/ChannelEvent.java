package co.eldador.app.events.channel;

import co.eldador.app.dao.Channel;

/**
 * Base class of the events about one channel; carries the channel itself.
 */
public class ChannelEvent {

    private Channel mChannel;

    public ChannelEvent(Channel channel) {
        mChannel = channel;
    }

    public Channel getChannel() {
        return mChannel;
    }
}
