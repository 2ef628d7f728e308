package co.eldador.app.commands.post;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;

/**
 * Follows a post, or stops following it, so that its activity is or is not notified. The post
 * then reports the change with PostSubscribedEvent.
 */
public class PostSubscribeCommand implements Command {

    Context mContext;
    Post mPost;
    boolean mSubscribe;

    public PostSubscribeCommand(Context context, Post post, boolean subscribe) {
        mContext = context;
        mPost = post;
        mSubscribe = subscribe;
    }

    @Override
    public void execute() {
        if (mPost != null) {
            mPost.markSubscribe(mContext, mSubscribe);
        }
    }
}
