/*
 * Command that, on a background thread from AsyncExecutor, clears a channel's notifications, looks
 * the channel up through the content resolver and, when it is found, sends its checkpoint.
 * Notifications are cleared even when no channel with that id exists.
 */
package co.eldador.app.commands.channel;

import android.content.Context;

import co.eldador.app.NotificationService;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Channel;

import de.greenrobot.event.util.AsyncExecutor;

public class ChannelCheckpointCommand implements Command {
    private final Context mContext;
    private final String mChannelId;

    public ChannelCheckpointCommand(Context context, String channelId) {
        mContext = context;
        mChannelId = channelId;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder().build().execute(() -> {
            NotificationService.clearChannelNotifications(mChannelId);
            Channel channel = Channel.getChannelWithId(mChannelId, mContext.getContentResolver());
            if (channel != null) {
                channel.sendCheckpoint(mContext);
            }
        });
    }
}
