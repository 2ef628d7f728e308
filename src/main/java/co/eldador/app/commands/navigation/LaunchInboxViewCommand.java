/*
 * Opens the inbox screen from an activity with startActivity, so no result comes back, and then
 * records an "Inbox" tracking event under the "Feed" category.
 */
package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.InboxActivity;

public class LaunchInboxViewCommand implements Command {
    Activity mActivity;

    public LaunchInboxViewCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mActivity, InboxActivity.class);
        mActivity.startActivity(intent);

        FokoApplication.instance.getTracker().sendEvent("Feed", "Inbox");
    }
}
