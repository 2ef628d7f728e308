/*
 * Backs the task approval bar in a post list. updateViewWithData stores the project and task from
 * a PostDataModel and shows the mark-as-done and needs-changes buttons that fit the task's state.
 * The click handlers later send a TaskApprovalCommand for that stored task through Invoker, so
 * updateViewWithData has to run before any click. Asking for changes may first show a dialog that
 * either blocks the request or asks for confirmation.
 */
package co.eldador.app.ui.viewholders;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.project.TaskApprovalCommand;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class ApprovalBarViewHolder extends RecyclerViewViewHolder
{
    @BindView(R.id.mark_as_done)
    Button mMarkAsDone;

    @BindView(R.id.needs_changes)
    Button mNeedsChanges;

    /**
     * Set on each bind and read by the click handlers, so a recycled holder acts on whichever task
     * it was last bound to.
     */
    private Task mTask;
    private Project mProject;


    public ApprovalBarViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem itemData)
    {
        // The cast assumes only PostDataModel items are bound to this holder.
        PostDataModel dataModel = (PostDataModel) itemData;

        mProject = dataModel.getProject();
        mTask = dataModel.getTask();

        // Only the button that changes the current approval state is shown;
        // both are shown when the task is neither completed nor marked as needing changes
        if (mTask.needsChanges())
        {
            mMarkAsDone.setVisibility(View.VISIBLE);
            mNeedsChanges.setVisibility(View.GONE);
        }
        else if (mTask.isCompleted())
        {
            mMarkAsDone.setVisibility(View.GONE);
            mNeedsChanges.setVisibility(View.VISIBLE);
        }
        else
        {

            mMarkAsDone.setVisibility(View.VISIBLE);
            mNeedsChanges.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.mark_as_done)
    public void onMarkAsDoneClicked()
    {
        // true marks the task done; the needs-changes path sends the same command with false.
        Invoker.storeAndExecute(new TaskApprovalCommand(itemView.getContext(), mProject, mTask, true));
    }

    @OnClick(R.id.needs_changes)
    public void onNeedsChangesClicked()
    {
        // Three outcomes: with every step approved, a notice is shown and nothing is sent; with a
        // neutral or disapproved step that has no comment, the user must confirm; otherwise false
        // is sent at once.
        if (mTask.isAllStepsApproved())
        {
            // In this case, user must disapprove all steps individually before
            // task approval can be set to "Needs Changes"
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(itemView.getContext());

            alertDialog.setMessage(itemView.getResources().getString(R.string.please_disapprove));

            // OK only dismisses the notice; the task's approval state is left unchanged.
            alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.cancel();
            });

            alertDialog.show();
        }
        else if (mTask.hasNeutralOrDisapprovedStepWithNoComments(itemView.getContext()))
        {
            // Confirm this one
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(itemView.getContext());

            alertDialog.setMessage(itemView.getResources().getString(R.string.needs_changes_can_comment));

            alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {

                // Sent only if the user confirms; cancel dismisses without any change.
                Invoker.storeAndExecute(new TaskApprovalCommand(itemView.getContext(), mProject, mTask, false));

            });

            alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
            alertDialog.show();
        }
        else
        {
            Invoker.storeAndExecute(new TaskApprovalCommand(itemView.getContext(), mProject, mTask, false));
        }
    }

}
