package co.eldador.app.commands.channel;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.activities.DispatchActivity;

/**
 * Switches the main screen to a channel or direct message: the session's current channel
 * becomes this one, no binder stays selected, and the feed opens on it. Safe to run off the main
 * thread, as ChannelLeaveCommand does.
 */
public class ChannelSelectCommand implements Command {

    Context mContext;
    Channel mChannel;

    public ChannelSelectCommand(Context context, Channel channel) {
        mContext = context;
        mChannel = channel;
    }

    @Override
    public void execute() {
        // A missing channel, such as a community without a default channel, changes nothing.
        if (mChannel == null || mChannel.getId() == null) {
            return;
        }

        FokoSession.getInstance().setCurrentBinderId(null);
        FokoSession.getInstance().setCurrentChannelId(mChannel.getId());

        DispatchActivity.goToChannel(mContext, mChannel.getId());
    }
}
