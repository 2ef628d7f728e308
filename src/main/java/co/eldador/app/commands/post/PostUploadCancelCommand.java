package co.eldador.app.commands.post;

import android.content.ContentResolver;
import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;
import co.eldador.app.events.post.PostUploadCancelledEvent;

import de.greenrobot.event.EventBus;

/**
 * Gives up a post that is still only on this device: it leaves the upload queue, and the post,
 * its album items and their files are deleted locally. PostUploadCancelledEvent then takes the
 * card off the feed.
 */
public class PostUploadCancelCommand implements Command {

    Context mContext;
    Post mPost;

    public PostUploadCancelCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    @Override
    public void execute() {
        if (mPost == null) {
            return;
        }

        ContentResolver contentResolver = mContext.getContentResolver();

        mPost.dequeueForUploading(mContext);
        if (mPost.isAlbumPost()) {
            for (Post item : Post.getContainerItemPosts(mPost.getId(), contentResolver)) {
                item.dequeueForUploading(mContext);
                Post.localDelete(item.getId(), contentResolver);
            }
        }
        mPost.localDelete(contentResolver);

        EventBus.getDefault().post(new PostUploadCancelledEvent(mPost));
    }
}
