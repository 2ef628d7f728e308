/*
 * Opens location search from a fragment, passing the image path and place id as the "filePath" and
 * "placeId" extras, and expects a result in the fragment's onActivityResult under request code 66.
 */
package co.eldador.app.commands.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;

import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.LocationSearchActivity;

public class LaunchLocationSearchCommand implements Command {
    Fragment mFragment;
    String mImagePath;
    String mPlaceId;

    public LaunchLocationSearchCommand(Fragment activity, String imagePath, String placeId) {
        mFragment = activity;
        mImagePath = imagePath;
        mPlaceId = placeId;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mFragment.getContext(), LocationSearchActivity.class);
        intent.putExtra("filePath", mImagePath);
        intent.putExtra("placeId", mPlaceId);
        mFragment.startActivityForResult(intent, 66);
    }
}
