/*
 * Starts photo capture for a fragment, writing the picture to a caller-given Uri and returning to
 * the fragment's onActivityResult under request code 109. A stored preference picks between the
 * cwac cam2 camera activity and any app that answers the system image-capture intent. The
 * preference defaults to the cwac camera except on BlackBerry devices. Only the cwac path reports
 * capture errors, through ErrorResultReceiver, which shows a toast on the main thread.
 */
package co.eldador.app.commands.navigation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.utilities.CameraHelper;
import co.eldador.app.utilities.DeviceHelper;

import com.commonsware.cwac.cam2.AbstractCameraActivity;
import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.commonsware.cwac.cam2.FocusMode;
import com.commonsware.cwac.cam2.ZoomStyle;

public class LaunchCameraCommand implements Command {
    Fragment mFragment;
    Uri mOutput;
    Facing mFacing;

    public LaunchCameraCommand(Fragment fragment, Uri output) {
        this(fragment, output, Facing.BACK);
    }

    public LaunchCameraCommand(Fragment fragment, Uri output, Facing facing) {
        mFragment = fragment;
        mOutput = output;
        mFacing = facing;
    }

    @Override
    public void execute() {
        // The tracking event is sent before the permission check, so it is recorded even when the
        // command then returns without opening a camera.
        FokoApplication.instance.getTracker().sendEvent("Feed", "Add photo");

        // With permissions missing nothing is launched here, so the command has to be executed
        // again once they are held.
        if (!CameraHelper.hasPermissions(mFragment)) {
            return;
        }

        Intent intent;

        if (isPrefFokoCamera()) {
            ErrorResultReceiver errorResultReceiver = new ErrorResultReceiver(mFragment);

            CameraActivity.IntentBuilder cameraBuilder = new CameraActivity.IntentBuilder(mFragment.getContext());
            cameraBuilder.zoomStyle(ZoomStyle.SEEKBAR);
            cameraBuilder.forceClassic();
            cameraBuilder.flashMode(FlashMode.AUTO);
            cameraBuilder.skipConfirm();
            cameraBuilder.allowSwitchFlashMode();
            cameraBuilder.focusMode(FocusMode.CONTINUOUS);
            cameraBuilder.quality(AbstractCameraActivity.Quality.HIGH);
            cameraBuilder.facing(mFacing);
            cameraBuilder.onError(errorResultReceiver);

            cameraBuilder.to(mOutput);

            intent = cameraBuilder.build();
        }
        else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutput);
        }

        // Both camera paths use request code 109, so the fragment handles either result the same
        // way.
        mFragment.startActivityForResult(intent, 109);
    }

    private boolean isPrefFokoCamera() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mFragment.getContext());
        // The default is true except on BlackBerry devices, which therefore use the system capture
        // intent unless the preference was turned on.
        return sharedPref.getBoolean("pref_camera_foko", !DeviceHelper.isBlackberryDevice());
    }

    @SuppressLint("ParcelCreator")
    public static class ErrorResultReceiver extends ResultReceiver {
        Fragment mFragment;

        public ErrorResultReceiver(Fragment fragment) {
            // Binding the Handler to the main looper makes onReceiveResult run on the UI thread,
            // where showing a Toast is allowed.
            super(new Handler(Looper.getMainLooper()));
            mFragment = fragment;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // The fragment may be detached by the time an error arrives; without a context there
            // is nothing to show the toast on, so the error is dropped.
            if (mFragment == null || mFragment.getContext() == null) {
                return;
            }

            Toast.makeText(mFragment.getContext(), "There was a problem while capturing the photo.", Toast.LENGTH_LONG).show();
        }
    }
}
