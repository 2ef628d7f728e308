package co.eldador.app.commands.post;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;
import co.eldador.app.events.post.PostUploadRetryEvent;

import de.greenrobot.event.EventBus;

/**
 * Tries a failed upload again. The post loses its failed mark first, so its card turns back into
 * an uploading card when PostUploadRetryEvent redraws it.
 */
public class PostUploadRetryCommand implements Command {

    Context mContext;
    Post mPost;

    public PostUploadRetryCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    @Override
    public void execute() {
        if (mPost == null) {
            return;
        }

        mPost.setUploadFailed(false);
        mPost.update(mContext.getContentResolver());

        // A manual retry goes ahead even where an automatic one would wait.
        mPost.queueForUploadingAndRun(true);

        EventBus.getDefault().post(new PostUploadRetryEvent(mPost));
    }
}
