package co.eldador.app.deeplink;

import android.app.Activity;

import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProjectViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.utilities.Logger;

/**
 * Link from a project's feed post to the project itself. Like PostLink it fetches the post and
 * its project before opening; it then opens the project, or the post detail when the post has no
 * project.
 */
public class ProjectPostLink extends PostLink {

    public ProjectPostLink(String communityId, String channelId, String postId) {
        super(communityId, channelId, postId);
    }

    @Override
    public void goDirect(Activity activity) {

        Logger.i("ProjectPostLink.goDirect");

        Post post = Post.getPostWithId(getPostId(), activity.getContentResolver());

        if (post != null && post.getProjectId() != null) {
            Invoker.storeAndExecute(new LaunchProjectViewCommand(activity, post.getProjectId()));
        } else {
            activity.startActivityForResult(getIntent(activity), 800);
        }
    }
}
