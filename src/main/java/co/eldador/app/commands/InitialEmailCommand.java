package co.eldador.app.commands;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.utilities.Logger;

/**
 * Opens the user's mail app on a message to an assignee who was invited by e-mail and has no
 * account yet.
 */
public class InitialEmailCommand implements Command {

    private static final String TAG = "InitialEmailCommand";

    Context mContext;
    Task mTask;

    public InitialEmailCommand(Context context, Task task) {
        mContext = context;
        mTask = task;
    }

    @Override
    public void execute() {
        // Without an invitation e-mail there is nobody to write to.
        Invitation invitation = mTask == null ? null : mTask.getInvitation();
        if (invitation == null || invitation.getEmail() == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", invitation.getEmail(), null));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.i(TAG, "No mail app to write to " + invitation.getEmail());
        }
    }
}
