/*
 * Flags a post, then shows a short centred toast with fixed English text.
 */
package co.eldador.app.commands.post;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;

public class PostFlagCommand implements Command {

    Context mContext;
    Post mPost;

    public PostFlagCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    @Override
    public void execute() {
        mPost.flag(mContext);
        // Shown right after the call to flag returns; the text does not come from string
        // resources.
        Toast toast = Toast.makeText(mContext, "This post has been flagged.", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
