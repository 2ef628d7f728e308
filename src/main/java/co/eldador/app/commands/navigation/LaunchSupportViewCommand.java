/*
 * Opens the support screen from any context after recording a "Groups"/"Support" tracking event,
 * optionally showing a message first.
 */
package co.eldador.app.commands.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.SupportActivity;

public class LaunchSupportViewCommand implements Command {
    Context mContext;
    String mMessage;

    public LaunchSupportViewCommand(Context context) {
        this(context, null);
    }

    public LaunchSupportViewCommand(Context context, String message){
        mContext = context;
        mMessage = message;
    }

    @Override
    public void execute() {
        // A non-null message is shown as a long toast centered on the screen before the support
        // screen opens; the one-argument constructor passes null, so no toast is shown.
        if(mMessage != null) {
            Toast toast = Toast.makeText(mContext, mMessage, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        FokoApplication.instance.getTracker().sendEvent("Groups", "Support");
        Intent intent = new Intent(mContext, SupportActivity.class);
        mContext.startActivity(intent);
    }
}
