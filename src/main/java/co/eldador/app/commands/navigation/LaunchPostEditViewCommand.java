/*
 * Opens ShareActivity from an activity to edit an existing post identified by its id, expecting a
 * result under request code 101.
 */
package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.activities.ShareActivity;

public class LaunchPostEditViewCommand implements Command {
    Activity mActivity;
    String mPostId;

    public LaunchPostEditViewCommand(Activity activity, String postId) {
        mActivity = activity;
        mPostId = postId;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mActivity, ShareActivity.class);
        intent.putExtra("postId", mPostId);
        // The post is read through the app's content resolver only to copy its parent post id;
        // when no post is found, the editor still opens without that extra.
        Post post = Post.getPostWithId(mPostId, FokoApplication.getCR());
        if (post != null) {
            intent.putExtra("parentPostId", post.getParentPostId());
        }
        mActivity.startActivityForResult(intent, 101);
    }
}
