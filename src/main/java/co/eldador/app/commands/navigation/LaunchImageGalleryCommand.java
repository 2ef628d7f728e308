/*
 * Opens the in-app image selector for a fragment with the camera option hidden, returning the
 * chosen images under request code 108 and then logging an "Add photo" tracking event.
 */
package co.eldador.app.commands.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.commands.Command;
import co.eldador.app.components.imageselector.MultiImageSelectorActivity;
import co.eldador.app.utilities.CommunitySettingUtil;

public class LaunchImageGalleryCommand implements Command {
    Fragment mFragment;
    boolean mAllowMultiple;

    public LaunchImageGalleryCommand(Fragment fragment) {
        this(fragment, true);
    }

    public LaunchImageGalleryCommand(Fragment fragment, boolean allowMultiple) {
        mFragment = fragment;
        mAllowMultiple = allowMultiple;
    }

    @Override
    public void execute() {
        // A detached fragment has no context to build the intent from, so nothing launches and no
        // event is tracked.
        if (mFragment == null || mFragment.getContext() == null) {
            return;
        }

        Intent intent = new Intent(mFragment.getContext(), MultiImageSelectorActivity.class);

        if (mAllowMultiple) {
            CommunitySettingUtil settingUtil = new CommunitySettingUtil(mFragment.getContext(),
                FokoSession.getInstance().getCurrentCommunityId());

            // In multiple mode the cap on selected images comes from the current community's
            // max-items-per-album setting.
            intent.putExtra("max_select_count", settingUtil.getSettingMaxItemsPerAlbum());
            // 1 = multiple selection
            intent.putExtra("select_count_mode", 1);
        } else {
            // 0 = single selection
            intent.putExtra("select_count_mode", 0);
        }

        intent.putExtra("show_camera", false);
        mFragment.startActivityForResult(intent, 108);
        FokoApplication.instance.getTracker().sendEvent("Feed", "Add photo");
    }
}
