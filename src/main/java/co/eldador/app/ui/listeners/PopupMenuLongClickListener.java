package co.eldador.app.ui.listeners;

import android.view.View;

import co.eldador.app.dao.Post;
import co.eldador.app.helpers.OverflowHelper;

/**
 * Long-press listener that opens the post's overflow menu (the same menu as the action bar's
 * overflow button) anchored on the pressed view. A holder keeps one instance and sets its post on
 * every bind. Nothing happens before a post is set or while the post exists only locally.
 */
public class PopupMenuLongClickListener implements View.OnLongClickListener {

    private Post mPost;

    public void setPost(Post post) {
        mPost = post;
    }

    @Override
    public boolean onLongClick(View view) {
        if (mPost == null || Boolean.TRUE.equals(mPost.getIsLocalOnly())) {
            return false;
        }

        OverflowHelper.generateOverflow(view.getContext(), view, mPost).show();
        return true;
    }
}
