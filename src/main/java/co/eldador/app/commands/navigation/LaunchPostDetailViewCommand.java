/*
 * Opens the detail screen of one post from an activity, passing the post id and the openComments
 * flag as extras, and waits for a result under request code 800.
 */
package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.PostDetailActivity;

public class LaunchPostDetailViewCommand implements Command {
    Activity mActivity;
    String mPostId;
    boolean mOpenComments;

    public LaunchPostDetailViewCommand(Activity activity, String postId, boolean openComments) {
        mActivity = activity;
        mPostId = postId;
        mOpenComments = openComments;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mActivity, PostDetailActivity.class);
        intent.putExtra("postId", mPostId);
        intent.putExtra("openComments", mOpenComments);
        mActivity.startActivityForResult(intent, 800);
    }
}
