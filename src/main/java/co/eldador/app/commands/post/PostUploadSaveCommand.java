package co.eldador.app.commands.post;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;
import co.eldador.app.events.post.PostUploadSaveEvent;

import de.greenrobot.event.EventBus;

/**
 * Keeps a failed post on the device to be uploaded later: it stays stored and queued, as an
 * automatic (not manual) upload, and PostUploadSaveEvent takes its card off the feed.
 */
public class PostUploadSaveCommand implements Command {

    Context mContext;
    Post mPost;

    public PostUploadSaveCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    @Override
    public void execute() {
        if (mPost == null) {
            return;
        }

        // No longer shown as failed: the queue takes it up again when it can.
        mPost.setUploadFailed(false);
        mPost.update(mContext.getContentResolver());
        mPost.queueForUploadingAndRun(false);

        EventBus.getDefault().post(new PostUploadSaveEvent(mPost));
    }
}
