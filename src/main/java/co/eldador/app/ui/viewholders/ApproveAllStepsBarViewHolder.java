/*
 * Backs a bar that approves or disapproves all of a task's steps at once and opens comments.
 * updateViewWithData stores the post, task and project from a PostDataModel and picks a filled or
 * outline icon for each side of the approve/disapprove pair; the click handlers then act on those
 * stored values. Approving or disapproving sends a TaskStepApprovalCommand through Invoker, after
 * an overwrite confirmation when a step already holds the opposite decision. The comment button
 * opens the post detail screen unless it is already showing.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.commands.project.TaskStepApprovalCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class ApproveAllStepsBarViewHolder extends RecyclerViewViewHolder
{
    /**
     * The two LinearLayouts receive the approve and disapprove clicks; the ImageButtons inside
     * only display the icons chosen in updateViewWithData.
     */
    @BindView(R.id.approve)
    LinearLayout mApproveAll;

    @BindView(R.id.btn_approve)
    ImageButton mApproveBtn;

    @BindView(R.id.disapprove)
    LinearLayout mDisapproveAllBtn;

    @BindView(R.id.btn_disapprove)
    ImageButton mDisapproveBtn;

    @BindView(R.id.btn_comment)
    ImageButton mCommentBtn;


    /**
     * Cached from the last bind for the click handlers; the post is used only for its id when
     * opening the detail screen.
     */
    private Post mPost;
    private Task mTask;
    private Project mProject;


    public ApproveAllStepsBarViewHolder(View itemView)
    {
        super(itemView);
    }


    @Override
    public void updateViewWithData(RecyclerViewItem itemData)
    {
        PostDataModel dataModel = (PostDataModel) itemData;

        mProject = dataModel.getProject();
        mTask = dataModel.getTask();
        mPost = dataModel.getPost();

        // Adjust appearance of 'segmented control' for approve/disapprove
        int approvedId = mTask != null && mTask.isAllStepsApproved() ? R.drawable.ic_action_approved : R.drawable.ic_action_approve;
        mApproveBtn.setImageResource(approvedId);

        int disapprovedId = mTask != null && mTask.isAllStepsDisapproved() ? R.drawable.ic_action_disapproved : R.drawable.ic_action_disapprove;
        mDisapproveBtn.setImageResource(disapprovedId);
    }

    @OnClick(R.id.approve)
    public void onApproveAllClicked()
    {
        // Approving would replace an existing disapproval, so the user must confirm first; with no
        // disapproved step the command runs directly.
        if (mTask.hasDisapprovedStep())
        {
            // Confirm this one
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(itemView.getContext());

            alertDialog.setMessage(itemView.getResources().getString(R.string.overwrite_disapproval));

            alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

            // Only the overwrite button sends the command; cancel leaves every step as it was.
            alertDialog.setPositiveButton(R.string.overwrite, (dialog, which) -> {

                Invoker.storeAndExecute(new TaskStepApprovalCommand(itemView.getContext(), mProject, mTask, true));

            });

            alertDialog.show();
        }
        else
        {
            // Approve all steps
            Invoker.storeAndExecute(new TaskStepApprovalCommand(itemView.getContext(), mProject, mTask, true));
        }
    }

    @OnClick(R.id.disapprove)
    public void onDisapproveAllClicked()
    {
        // Mirrors the approve case: confirmation is needed only when some step is already
        // approved, and false is sent to disapprove the steps.
        if (mTask.hasApprovedStep())
        {
            // Confirm this one
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(itemView.getContext());

            alertDialog.setMessage(itemView.getResources().getString(R.string.overwrite_approval));

            alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

            alertDialog.setPositiveButton(R.string.overwrite, (dialog, which) -> {

                Invoker.storeAndExecute(new TaskStepApprovalCommand(itemView.getContext(), mProject, mTask, false));

            });

            alertDialog.show();
        }
        else
        {
            // Disapprove all steps
            Invoker.storeAndExecute(new TaskStepApprovalCommand(itemView.getContext(), mProject, mTask, false));
        }
    }

    @OnClick(R.id.btn_comment)
    public void onCommentClicked()
    {
        // Launch the PostDetail view if not already there
        if (! (itemView.getContext() instanceof PostDetailActivity))
        {
            // The cast requires the item view's context to be an Activity. Inside
            // PostDetailActivity the tap does nothing.
            Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), mPost.getId(), true));
        }
    }
}
