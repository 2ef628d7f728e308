/*
 * Starts the camera for a photo from a fragment, asking for camera and storage permissions first
 * when needed. With both permissions granted, it creates an image file and records that file's URI
 * in the view model so the captured photo can be found later. It then runs a launch command with
 * the file's provider URI. Without the permissions, it requests both and calls launchCamera again
 * once they are granted; a denial or a request error does nothing.
 */
package co.eldador.app.utilities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchCameraCommand;
import co.eldador.app.helpers.ImageHelper;
import co.eldador.app.ui.viewmodels.PhotoCaptureViewModel;

import com.github.dubu.runtimepermissionshelper.rxver.RxPermissions;

import java.io.File;

import rx.Subscriber;

public class CameraHelper {

    public static void launchCamera(Fragment fragment, PhotoCaptureViewModel photoCaptureVm) {
        // A detached fragment has no activity to launch from or check permissions against.
        if (fragment.getActivity() == null) {
            return;
        }
        if (hasPermissions(fragment)) {
            // media type 1: image
            File mediaFile = ImageHelper.getOutputMediaFile(1);
            // No output file could be made, so the user sees an error toast and the camera is not
            // started.
            if (mediaFile == null) {
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_camera_launch), Toast.LENGTH_SHORT).show();
                return;
            }
            // The path must be stored before the camera starts, since the command hands the camera
            // only the provider URI.
            photoCaptureVm.setNewPhotoCapturePath(ImageHelper.getOutputMediaFileUri(mediaFile).toString());
            Invoker.storeAndExecute(new LaunchCameraCommand(fragment, Uri.parse(ImageHelper.getOutputMediaFileProviderUri(mediaFile).toString())));
        } else {
            requestPermissions(fragment, () -> launchCamera(fragment, photoCaptureVm));
        }
    }

    private static void requestPermissions(Fragment fragment, final Runnable permissionGrantedCallback) {
        RxPermissions
                .getInstance(fragment.getActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // Only a true result runs the callback; false leaves the user without the
                        // camera and without a retry.
                        if (granted) {
                            permissionGrantedCallback.run();
                        }
                    }
                });
    }

    public static boolean hasPermissions(Fragment fragment) {
        // Before API 23 permissions are granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return fragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
