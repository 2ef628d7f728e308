package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.ChannelListActivity;

/**
 * Opens the channel browser. The channel the user picks comes back under REQUEST_CODE with RESULT_OK
 * and the "channelId" extra.
 */
public class LaunchChannelListViewCommand implements Command {

    public static final int REQUEST_CODE = 500;

    private final Activity mActivity;

    public LaunchChannelListViewCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mActivity, ChannelListActivity.class);
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }
}
