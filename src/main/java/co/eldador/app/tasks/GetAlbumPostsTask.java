/*
 * Loads the posts of one album from the server and mirrors them into local storage: first the
 * posts, then the files attached to them, and finally the links between files and posts. It
 * returns the stored post rows to the Task caller.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.dao.File;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.ListUtils;
import co.eldador.app.dao.Notifier;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Post;

import java.util.ArrayList;
import java.util.List;

public class GetAlbumPostsTask extends Task {
    private String parentPostId;

    public GetAlbumPostsTask(String parentPostId, Notifier notifier, Context context) {
        super(notifier, context);
        this.parentPostId = parentPostId;
    }

    @Override
    public Object go() {

        ArrayList<Post> posts = RestAPIFactory.create(PostService.class).getAlbumPosts(parentPostId);
        List<co.eldador.app.dao.Post> insertedPosts = FokoudModelConverter.toDAOPosts(posts);
        co.eldador.app.dao.Post.bulkInsertOrUpdate(insertedPosts, resolver);
        List<co.eldador.app.dao.File> files = FokoudModelConverter.toDAOFiles(ListUtils.filesFromPosts(posts));
        File.bulkInsertOrUpdate(files, resolver);
        // Runs after both bulk writes, so the post and file rows it links are already stored.
        co.eldador.app.dao.Post.associateFilesToPosts(context, posts);

        return insertedPosts;
    }
}
