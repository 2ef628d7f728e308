package co.eldador.app.ui.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.datamodels.TaskDataModel;

/**
 * Banner at the top of a task telling why it can't simply be completed: the task is closed, or it
 * was sent back for changes (closed wins). Without either the row collapses.
 */
public class ProjectItemBannerViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.project_banner_image)
    ImageView mBannerImage;
    @BindView(R.id.project_banner_description)
    TextView mBannerDescription;

    public ProjectItemBannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        Project project = null;
        Task task = null;
        if (item instanceof TaskDataModel) {
            project = ((TaskDataModel) item).getProject();
            task = ((TaskDataModel) item).getTask();
        } else if (item instanceof ProjectDataModel) {
            project = ((ProjectDataModel) item).getProject();
        }

        int imageRes = 0;
        int textRes = 0;
        if (project != null && project.isClosed()) {
            imageRes = R.drawable.ic_action_skipped;
            textRes = R.string.project_closed_message;
        } else if (task != null && task.needsChanges()) {
            imageRes = R.drawable.ic_action_disapproved;
            textRes = R.string.needs_changes;
        }

        setShown(textRes != 0);
        if (textRes == 0) {
            return;
        }

        mBannerImage.setImageResource(imageRes);
        mBannerDescription.setText(textRes);
    }

    /**
     * A RecyclerView still gives a GONE row its measured height, so a hidden banner also gets a
     * height of 0.
     */
    private void setShown(boolean shown) {
        itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(params);
        }
    }
}
