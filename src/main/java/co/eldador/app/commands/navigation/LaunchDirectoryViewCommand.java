package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.activities.MemberActivity;

/**
 * Opens the member directory of a channel or direct message ("View participants"). The
 * directory lists the session's current channel, which is the one shown.
 */
public class LaunchDirectoryViewCommand implements Command {

    private final Activity mActivity;
    private final Channel mChannel;

    public LaunchDirectoryViewCommand(Activity activity, Channel channel) {
        mActivity = activity;
        mChannel = channel;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mActivity, MemberActivity.class);
        intent.putExtra("isChannel", true);
        intent.putExtra("isDM", mChannel != null && mChannel.isDMChannel());
        if (mChannel != null) {
            intent.putExtra("channelId", mChannel.getId());
        }
        mActivity.startActivity(intent);
    }
}
