/*
 * Clears a post's notifications by its id and then marks the post read; a null post makes execute
 * do nothing.
 */
package co.eldador.app.commands.post;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;

public class PostMarkAsReadCommand implements Command {
    Context mContext;
    Post mPost;

    public PostMarkAsReadCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    @Override
    public void execute() {
        if (mPost != null) {
            Post.removeNotifications(mPost.getId());
            mPost.markAsRead(mContext);
        }
    }
}
