/*
 * Handles a channel websocket message on a background thread from greenrobot's AsyncExecutor. It
 * parses the JSON with Gson, converts the wrapped Channel with FokoudModelConverter and writes it
 * through the ContentResolver. It then stores one read checkpoint per direct-message user and
 * posts ChannelUpdatedEvent last, so subscribers see the stored data.
 */
package co.eldador.app.fokoud.websocket;

import android.content.Context;

import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.ReadCheckpoint;
import co.eldador.app.events.channel.ChannelUpdatedEvent;
import co.eldador.app.fokoud.models.Channel;
import co.eldador.app.fokoud.models.User;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.UUID;

public class ChannelWSEVent {
    private Channel data;

    public ChannelWSEVent(Channel data) {
        this.data = data;
    }

    public static void handleMessage(Gson gson, String message, Context context) {
        AsyncExecutor.create().execute(() -> {
            ChannelWSEVent event = gson.fromJson(message, ChannelWSEVent.class);
            co.eldador.app.dao.Channel channel = FokoudModelConverter.toDAOChannel(event.data);
            channel.insertOrUpdate(context.getContentResolver());

            // Each user's checkpoint gets a fresh random id plus the channel id and the user's
            // read time; a null user list skips this step.
            if (event.data.getDmUserInfos() != null) {
                for (User user : event.data.getDmUserInfos()) {
                    ReadCheckpoint readCheckpoint = new ReadCheckpoint();
                    readCheckpoint.setId(UUID.randomUUID().toString());
                    readCheckpoint.setChannelId(event.data.getId());
                    readCheckpoint.setUserId(user.getId());
                    readCheckpoint.setReadCheckpoint(user.getReadCheckpointAt());
                    readCheckpoint.insertOrUpdate(context.getContentResolver());
                }
            }

            EventBus.getDefault().post(new ChannelUpdatedEvent(channel));
        });
    }
}
