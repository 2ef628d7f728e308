/*
 * Shows a one-button alert telling the user their password is too old. Tapping the button starts
 * PasswordChangeActivity and finishes the activity that hosts the dialog. A static flag is set in
 * show and cleared in onDismiss, so while one copy is on screen further show calls do nothing.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import co.eldador.app.R;
import co.eldador.app.ui.activities.PasswordChangeActivity;

public class PasswordAgeSupportDialogFragment extends DialogFragment {

    /**
     * Static, so it is shared by every instance of this dialog rather than tracked per fragment.
     */
    private static boolean isShowing = false;

    public PasswordAgeSupportDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("");
        builder.setMessage(activity.getString(R.string.error_password_to_old));
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent auth = new Intent(activity, PasswordChangeActivity.class);
                activity.startActivity(auth);
                // The host activity is closed after the change screen is started, so going back
                // does not return to the screen that raised the prompt.
                activity.finish();
                return;
            }
        });
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Returns before any fragment transaction is made, so repeated triggers while a dialog is
        // up add no second dialog.
        if (isShowing)
            return;
        super.show(manager, tag);
        isShowing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the superclass handles the dismissal, so the next show call can display
        // the dialog again.
        isShowing = false;
        super.onDismiss(dialog);
    }

 }
