/*
 * Decides whether the installed app is older than a minimum version kept in shared preferences,
 * and provides the dialog that asks the user to upgrade. isUpgradeRequired reads the stored
 * minimum and the package's versionName and compares them part by part through versionNumber. The
 * dialog's single button closes the current activity and opens the stored upgrade URL, or a fixed
 * store page when none is stored.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import co.eldador.app.R;
import co.eldador.app.helpers.SharedPreferencesHelper;

public class UpgradeDialogFragment extends DialogFragment {

    public static final String TAG = "UpgradeDialogFragment";

    /**
     * True when a force-upgrade broadcast set a minimum version above the installed one: "2.1"
     * for an installed "2.0.3". Versions compare number by number, a missing number counting 0.
     */
    public static boolean isUpgradeRequired(Context context) {
        String minimumVersion = new SharedPreferencesHelper(context).getMinimumVersionString();
        // No stored minimum means no upgrade has been demanded.
        if (minimumVersion == null) {
            return false;
        }
        String installedVersion;
        try {
            installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package's own info cannot be read, the app is not blocked.
            return false;
        }
        String[] installed = installedVersion.split("\\.");
        String[] minimum = minimumVersion.split("\\.");
        // The first position where the numbers differ decides the result; versions of different
        // lengths that are otherwise equal, such as "2.0" and "2.0.0", compare equal and need no
        // upgrade.
        for (int i = 0; i < Math.max(installed.length, minimum.length); i++) {
            int difference = versionNumber(installed, i) - versionNumber(minimum, i);
            if (difference != 0) {
                return difference < 0;
            }
        }
        return false;
    }

    /**
     * Returns the number at index; an index past the end gives 0, and so does a part that is not a
     * plain integer, so "3-beta" counts as 0.
     */
    private static int versionNumber(String[] numbers, int index) {
        try {
            return index < numbers.length ? Integer.parseInt(numbers[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        Activity activity = this.getActivity();

        Dialog dialog = new AlertDialog.Builder(activity).setTitle(getResources().getString(R.string
                .upgrade_app_title))
                .setMessage(getResources()
                        .getString(R.string
                                .upgrade_app_message))
                .setPositiveButton(R.string.upgrade_btn,
                        (dialog1, which) -> {
                            // Closes the host activity and then opens the upgrade address in
                            // whichever app handles ACTION_VIEW for it.
                            activity.finish();
                            String forceUpgradeUrl = new SharedPreferencesHelper(UpgradeDialogFragment.this.getActivity()).getForceUpgradeUrl();

                            Uri forceUpgradeUri;
                            // A stored force-upgrade URL takes precedence; without one, the fixed
                            // store page for this package is used.
                            if (forceUpgradeUrl == null) {
                                forceUpgradeUri = Uri.parse("http://play.google.com/store/apps/details?id=co.eldador.app");
                            } else {
                                forceUpgradeUri = Uri.parse(forceUpgradeUrl);
                            }

                            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, forceUpgradeUri);
                            activity.startActivity(playStoreIntent);
                        }
                )
                .create();

        return dialog;
    }

}
