package co.eldador.app.events.channel;

import co.eldador.app.dao.Channel;

/**
 * event posted when a checkpoint is made on a channel
 */
public class ChannelCheckpointedEvent extends ChannelEvent {

    /**
     * Adds no state to ChannelEvent; listeners tell it apart only by its type.
     */
    public ChannelCheckpointedEvent(Channel channel) {
        super(channel);
    }

}
