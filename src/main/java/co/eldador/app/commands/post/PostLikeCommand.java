package co.eldador.app.commands.post;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;

/**
 * Likes a post, or takes the like back when the user already likes it. The post then reports
 * the change with PostLikedEvent.
 */
public class PostLikeCommand implements Command {

    Context mContext;
    Post mPost;

    public PostLikeCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    @Override
    public void execute() {
        if (mPost != null) {
            mPost.toggleLike(mContext);
        }
    }
}
