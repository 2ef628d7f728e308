/*
 * Opens the photo editor on the original URL of a post's latest image file, handing PhotoEditor
 * the fragment to launch from.
 */
package co.eldador.app.commands.navigation;

import android.support.v4.app.Fragment;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;
import co.eldador.app.helpers.PhotoEditor;

public class LaunchPostAnnotateViewCommand implements Command {
    private final Post mPost;
    private Fragment mFragment;

    public LaunchPostAnnotateViewCommand(Post post, Fragment context) {
        mPost = post;
        mFragment = context;
    }

    @Override
    public void execute() {
        // A missing post, or a post with no image file, makes the command do nothing.
        if(mPost == null || mPost.getLatestImageFile() == null) {
            return;
        }
        PhotoEditor.launch(mPost.getLatestImageFile().getOriginalUrl(), mFragment);
    }
}
