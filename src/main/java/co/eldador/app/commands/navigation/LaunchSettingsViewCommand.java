/*
 * Records a tracking event and then opens the settings screen from any context; the event uses
 * category "Groups" and action "Support", the same pair LaunchSupportViewCommand sends.
 */
package co.eldador.app.commands.navigation;

import android.content.Context;
import android.content.Intent;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.SettingsActivity;

public class LaunchSettingsViewCommand implements Command {
    Context mContext;

    public LaunchSettingsViewCommand(Context context){
        mContext = context;
    }

    @Override
    public void execute() {
        FokoApplication.instance.getTracker().sendEvent("Groups", "Support");
        Intent intent = new Intent(mContext, SettingsActivity.class);
        mContext.startActivity(intent);
    }
}
