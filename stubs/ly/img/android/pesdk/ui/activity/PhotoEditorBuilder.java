/** Stand-in for the img.ly PESDK PhotoEditorBuilder, which no registry serves: starts ImgLyActivity. */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;

import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

/**
 * Starts the stand-in editor, which returns the loaded image unchanged as "RESULT_IMAGE_URI".
 */
public class PhotoEditorBuilder {

    private final Activity mActivity;
    private SettingsList mSettingsList = new SettingsList();

    public PhotoEditorBuilder(Activity activity) {
        mActivity = activity;
    }

    public PhotoEditorBuilder setSettingsList(SettingsList settingsList) {
        mSettingsList = settingsList;
        return this;
    }

    public void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImgLyActivity.class);
        intent.putExtra(ImgLyActivity.EXTRA_SOURCE_IMAGE_URI,
                mSettingsList.getSettingsModel(EditorLoadSettings.class).getImageSource());
        activity.startActivityForResult(intent, requestCode);
    }
}
