/*
 * Opens a user's profile screen with the user id as an extra and waits for a result under request
 * code 600.
 */
package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.ProfileActivity;

public class LaunchProfileViewCommand implements Command {
    Context mContext;
    String mUserId;

    public LaunchProfileViewCommand(Context context, String userId) {
        mContext = context;
        mUserId = userId;
    }

    @Override
    public void execute() {
        // The stored context is cast to Activity to start the screen for a result, so any other
        // kind of context throws ClassCastException.
        Intent i = new Intent(mContext, ProfileActivity.class);
        i.putExtra("userId", mUserId);
        ((Activity)mContext).startActivityForResult(i, 600);
    }
}
