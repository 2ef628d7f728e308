/*
 * Deletes a post once the user confirms in a dialog whose wording fits the kind of post, and
 * reports the outcome through the three event types declared at the bottom. On confirmation it
 * posts a confirmed event, then starts the server delete with a Notifier that turns success or
 * error into the matching event.
 */
package co.eldador.app.commands.post;

import android.content.Context;

import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Post;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;

public class PostDeleteCommand implements Command {

    Context mContext;
    Post mPost;

    public PostDeleteCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    @Override
    public void execute() {
        // get message based off type
        int titleId;
        int messageId;

        // The checks run in this order, so a post matching several kinds gets the first match's
        // wording; for example, a DM post that is also a comment post shows the message texts.
        if (mPost.isDMPost()) {
            titleId = R.string.menu_delete_message;
            messageId = R.string.delete_message_dialog_text;
        } else if (mPost.isCommentPost()) {
            titleId = R.string.menu_delete_comment;
            messageId = R.string.delete_comment_dialog_text;
        } else if (mPost.isTaskCompletedPost()) {
            titleId = R.string.menu_delete_task;
            messageId = R.string.delete_task_dialog_text;
        } else {
            titleId = R.string.delete_post_dialog_title;
            messageId = R.string.delete_post_dialog_text;
        }

        MenuHelper.BuildConfirmationDialog(mContext, titleId, messageId, (dialog, which) -> {
            // Posted before the delete request starts, so listeners hear of the confirmation
            // whether or not the delete later succeeds.
            EventBus.getDefault().post(new PostDeleteConfirmedEvent());

            // do after delete
            Notifier notifier = new Notifier() {
                @Override
                public void notifySuccess(Object result) {
                    EventBus.getDefault().post(new PostDeleteSuccessfulEvent(mPost));
                }

                @Override
                public void notifyError(Object error) {
                    EventBus.getDefault().post(new PostDeleteFailedEvent());
                }
            };

            // mPost itself is replaced by the parent, so the server delete and the success event
            // both carry the parent post, and any later execute on this command works on the
            // parent too.
            if (mPost.isContainerItemPost() && mPost.isTaskCompletedPost()) {
                // has to be deleted using parent
                mPost = Post.getPostWithId(mPost.getParentPostId(), mContext.getContentResolver());
            }

            // delete
            mPost.deleteFromServer(notifier, mContext);
        });
    }

    //region Events
    public class PostDeleteConfirmedEvent {
    }

    public class PostDeleteSuccessfulEvent {

        Post mPost;

        PostDeleteSuccessfulEvent(Post post) {
            mPost = post;
        }

        public Post getPost() {
            return mPost;
        }
    }

    public class PostDeleteFailedEvent {
    }
    //endregion
}
