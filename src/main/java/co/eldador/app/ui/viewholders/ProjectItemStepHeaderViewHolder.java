package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.ui.datamodels.ProjectStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

/**
 * Header of one step of a task: the icon of the step's type and its description, marked optional
 * when the step is not required. With a step index of 0 or more the description is numbered.
 */
public class ProjectItemStepHeaderViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.project_item_step_header_icon)
    ImageView mIcon;
    @BindView(R.id.project_item_step_header_text)
    TextView mText;

    public ProjectItemStepHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        ProjectStepDataModel dataModel = (ProjectStepDataModel) item;
        Project.ProjectStep step = dataModel.getProjectStep();

        int iconRes = getIconForStepType(step.getType());
        if (iconRes != 0) {
            mIcon.setImageResource(iconRes);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        String description = step.getDescription() == null ? "" : step.getDescription();
        if (!step.isRequired()) {
            description = itemView.getResources().getString(R.string.task_optional, description);
        }
        if (dataModel.getIndex() >= 0) {
            description = (dataModel.getIndex() + 1) + ". " + description;
        }
        mText.setText(description);
    }

    /**
     * Returns 0 for a missing or unknown type, which hides the icon.
     */
    private int getIconForStepType(String stepType) {
        if (Project.ProjectStep.Types.image.name().equals(stepType)) {
            return R.drawable.ic_media_camera_gray;
        } else if (Project.ProjectStep.Types.action.name().equals(stepType)) {
            return R.drawable.ic_action_task_checked_gray;
        } else if (Project.ProjectStep.Types.select.name().equals(stepType)) {
            return R.drawable.ic_action_poll_gray;
        } else if (Project.ProjectStep.Types.attachment.name().equals(stepType)) {
            return R.drawable.ic_media_attachment_gray;
        } else if (Project.ProjectStep.Types.text.name().equals(stepType)) {
            return R.drawable.ic_media_text_gray;
        }
        return 0;
    }
}
