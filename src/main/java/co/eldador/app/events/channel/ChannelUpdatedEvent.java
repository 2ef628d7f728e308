package co.eldador.app.events.channel;

import co.eldador.app.dao.Channel;

/**
 * event posted when a channel update arrived and the channel was stored
 */
public class ChannelUpdatedEvent extends ChannelEvent {

    /**
     * Adds no state to ChannelEvent; listeners tell it apart only by its type.
     */
    public ChannelUpdatedEvent(Channel channel) {
        super(channel);
    }
}
