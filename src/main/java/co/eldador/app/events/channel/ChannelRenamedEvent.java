package co.eldador.app.events.channel;

import co.eldador.app.dao.Channel;

/**
 * event posted when a channel has been renamed on the server
 */
public class ChannelRenamedEvent extends ChannelEvent {

    /**
     * Adds no state to ChannelEvent; listeners tell it apart only by its type.
     */
    public ChannelRenamedEvent(Channel channel) {
        super(channel);
    }
}
