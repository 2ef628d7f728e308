/*
 * Opens the project creation screen from a fragment, passing an optional channel id, and expects a
 * result under request code 103.
 */
package co.eldador.app.commands.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;

import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.ProjectCreateActivity;

public class LaunchProjectCreateViewCommand implements Command {
    private final Fragment mFragment;
    private String mChannelId;

    /**
     * With this constructor mChannelId stays null, and that null is still put in the intent as the
     * "channelId" extra.
     */
    public LaunchProjectCreateViewCommand(Fragment fragment) {
        mFragment = fragment;
    }

    public LaunchProjectCreateViewCommand(Fragment fragment, String channelId) {
        mFragment = fragment;
        mChannelId = channelId;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mFragment.getContext(), ProjectCreateActivity.class);

        intent.putExtra("channelId", mChannelId);

        mFragment.startActivityForResult(intent, 103);
    }
}
