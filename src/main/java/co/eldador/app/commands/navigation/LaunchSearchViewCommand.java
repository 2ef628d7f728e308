/*
 * Opens the search screen from an activity with startActivity, so no result comes back, and then
 * records a "Search" tracking event under the "Feed" category.
 */
package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.search.SearchActivity;

public class LaunchSearchViewCommand implements Command {
    Activity mActivity;

    public LaunchSearchViewCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mActivity, SearchActivity.class);
        mActivity.startActivity(intent);

        FokoApplication.instance.getTracker().sendEvent("Feed", "Search");
    }
}
