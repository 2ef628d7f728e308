/*
 * Shows a project template's name and posts a ProjectTemplateClickEvent carrying that project when
 * the row is tapped. The project saved in updateViewWithData is the one onClick sends.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ProjectTemplateClickEvent;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import de.greenrobot.event.EventBus;

public class ProjectTemplateItemViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {
    @BindView(R.id.project_template_item_name)
    TextView mTemplateName;

    private Project mProject;

    public ProjectTemplateItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataItem) {
        // The base implementation is empty, so this call adds no behavior.
        super.updateViewWithData(dataItem);
        mProject = ((ProjectDataModel) dataItem).getProject();
        mTemplateName.setText(mProject.getName());
    }

    @Override
    public void onClick(View view) {
        // If the row is tapped before any bind, mProject is still null and the event carries null.
        EventBus.getDefault().post(new ProjectTemplateClickEvent(mProject));
    }
}
