/*
 * Builds an intent for UserListActivity from whichever of post id, document id, mention and
 * project details the chosen constructor and setProject filled in, and starts it. Every extra
 * except the two mention ones is put even when its value is null, so the screen has to tell the
 * cases apart by which extras are null and by userListType.
 */
package co.eldador.app.commands.navigation;

import android.content.Context;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.ui.activities.UserListActivity;

public class LaunchUserListViewCommand implements Command {

    Context mContext;

    /**
     * Stays 0 when the context-only constructor is used and setProject is never called.
     */
    int mUserListType;

    String mDocumentId;
    String mPostId;
    Mention mMention;
    String mProjectId;

    String mProjectCompletionType;

    public LaunchUserListViewCommand(Context context) {
        mContext = context;
    }

    public LaunchUserListViewCommand(Context context, String postId, int userListType) {
        mContext = context;
        mPostId = postId;
        mUserListType = userListType;
    }

    public LaunchUserListViewCommand(Context context, String postId, String documentId, int userListType) {
        mContext = context;
        mPostId = postId;
        mDocumentId = documentId;
        mUserListType = userListType;
    }

    public LaunchUserListViewCommand(Context context, Mention mention, int userListType) {
        mContext = context;
        mMention = mention;
        mUserListType = userListType;
    }

    /**
     * Overwrites any list type given to a constructor, so it must be called after construction and
     * before execute to take effect.
     */
    public void setProject(String projectId, String projectCompletionType) {
        mProjectId = projectId;
        mProjectCompletionType = projectCompletionType;
        // list type for project assignees
        mUserListType = 4;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mContext, UserListActivity.class);
        intent.putExtra("postId", mPostId);
        intent.putExtra("documentId", mDocumentId);
        // A null mention adds neither userListId nor mentionText.
        if (mMention != null) {
            intent.putExtra("userListId", mMention.getId());
            intent.putExtra("mentionText", mMention.getText());
        }
        intent.putExtra("projectId", mProjectId);
        intent.putExtra("taskStatus", mProjectCompletionType);
        intent.putExtra("userListType", mUserListType);
        mContext.startActivity(intent);
    }
}
