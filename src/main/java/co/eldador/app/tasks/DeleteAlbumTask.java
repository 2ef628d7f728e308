/*
 * Deletes an album on the server: every item post stored under the album's id is deleted first,
 * then the album post itself, which is then reported as the success result and returned.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Post;

public class DeleteAlbumTask extends Task {
    private Post albumPost;

    public DeleteAlbumTask(Post albumPost, Notifier n, Context context) {
        super(n, context);
        this.albumPost = albumPost;
    }

    @Override
    public Object go() {
        for (Post p : Post.getContainerItemPosts(albumPost.getId(), resolver))
            p.deleteOnServer(context);
        albumPost.deleteOnServer(context);
        notifier.notifySuccess(albumPost);
        return albumPost;
    }
}
