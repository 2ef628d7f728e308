/*
 * Extends a post link with a comment id, which is added to the PostDetailActivity intent. goDirect
 * here replaces PostLink's project and DM branches and always opens post details for a result.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.utilities.Logger;

public class CommentLink extends PostLink {

    private String mCommentId      = null;

    CommentLink(String communityId, String channelId, String postId, String commentId) {
        super(communityId, channelId, postId);
        mCommentId = commentId;
    }

    public void goDirect(Activity activity) {
        Logger.i("CommentLink.goDirect");
        activity.startActivityForResult(getIntent(activity), 800);
    }

    public void launch(Activity activity) {
        super.launch(activity);
    }

    public String getCommentId() {
        return mCommentId;
    }

    @Override
    protected Intent getIntent(Activity activity) {
        // The parent intent already holds openComments and postId. PostLink.loadIntent calls this
        // method through virtual dispatch, so launched stacks also get the comment id.
        Intent intent = super.getIntent(activity);
        intent.putExtra("commentId", getCommentId());
        return intent;
    }
}
