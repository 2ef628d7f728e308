/*
 * Opens the screen for starting a new direct message and waits for a result under request code
 * 600, the same code LaunchProfileViewCommand uses.
 */
package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.NewDirectMessageActivity;

public class LaunchNewDirectMessageViewCommand implements Command {
    Activity mActivity;

    public LaunchNewDirectMessageViewCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void execute() {
        Intent i = new Intent(mActivity, NewDirectMessageActivity.class);
        mActivity.startActivityForResult(i, 600);
    }
}
