package co.eldador.app.commands.post;

import android.app.Activity;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.commands.Invoker;
import co.eldador.app.dao.Post;
import co.eldador.app.utilities.MenuHelper;

/**
 * Asks, on the screen in front, whether to give up a post that is still uploading. Yes runs
 * PostUploadCancelCommand; no leaves the upload going.
 */
public class PostShowCancelDialogCommand implements Command {

    Post mPost;

    public PostShowCancelDialogCommand(Post post) {
        mPost = post;
    }

    @Override
    public void execute() {
        final Activity activity = FokoApplication.getTopActivity();
        // Without a screen in front there is nowhere to ask.
        if (activity == null || mPost == null) {
            return;
        }

        MenuHelper.BuildConfirmationDialog(activity, R.string.cancel, R.string.post_create_confirm_leave_description,
                (dialog, which) -> Invoker.storeAndExecute(new PostUploadCancelCommand(activity, mPost)));
    }
}
