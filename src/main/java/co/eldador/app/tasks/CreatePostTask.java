package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.dao.File;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates a locally built post on the server, attached to files that are already on the server,
 * and then swaps the local row for the server's copy.
 */
public class CreatePostTask extends Task {

    private Post mPost;
    private List<File> mFiles;

    /**
     * files may be null or empty for a post without media. Their ids are sent as the post's file
     * ids, so they must be server ids.
     */
    public CreatePostTask(Notifier notifier, Context context, Post post, List<File> files) {
        super(notifier, context);
        mPost = post;
        mFiles = files;
    }

    /**
     * Runs the request on the calling thread. A RetrofitError leaves go() when it is called
     * directly, and is reported to the notifier when the task runs through run().
     */
    @Override
    public Object go() {
        co.eldador.app.fokoud.models.Post fokoudPost = FokoudModelConverter.toFokoudPost(mPost);

        // A local id only names the row on the device; the server gives the post its own id.
        if (mPost.isLocalId()) {
            fokoudPost.setId(null);
        }

        List<String> fileIds = new ArrayList<String>();
        if (mFiles != null) {
            for (File file : mFiles) {
                if (file != null && file.getId() != null) {
                    fileIds.add(file.getId());
                }
            }
        }
        fokoudPost.setFileIds(fileIds);

        co.eldador.app.fokoud.models.Post createdPost = RestAPIFactory.create(PostService.class).create(fokoudPost);

        Post serverPost = Post.swapAfterServerCreate(context, mPost, createdPost);

        // The server's media are linked when the response lists them; otherwise the files sent
        // are linked to the new id.
        if (createdPost.getMedia() != null && !createdPost.getMedia().isEmpty()) {
            Post.associateFilesToPosts(context, Collections.singletonList(createdPost));
        } else if (!fileIds.isEmpty()) {
            Post.associateFilesToPost(context, serverPost.getId(), mFiles);
        }

        return serverPost;
    }
}
