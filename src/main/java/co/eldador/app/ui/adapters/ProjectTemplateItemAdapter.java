package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectTemplateItemDataSet;
import co.eldador.app.ui.viewholders.ProjectTemplateItemViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The task templates to start a new task from, one row each. The server's templates are turned
 * into local projects here, because choosing one hands a local project to the editor.
 */
public class ProjectTemplateItemAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, ProjectTemplateItemDataSet.Types> {

    public ProjectTemplateItemAdapter() {
        super(new ProjectTemplateItemDataSet(), new ProjectTemplateViewHolderFactory());
    }

    private ProjectTemplateItemDataSet getDataSet() {
        return (ProjectTemplateItemDataSet) mItemDataSet;
    }

    /**
     * Replaces the rows with the first page of templates.
     */
    public void setData(List<co.eldador.app.fokoud.models.Project> templates) {
        getDataSet().setTemplates(toDAOProjects(templates));
        notifyDataSetChanged();
    }

    /**
     * Appends the next page of templates.
     */
    public void addNewPage(List<co.eldador.app.fokoud.models.Project> templates) {
        int oldSize = getDataSet().size();
        getDataSet().addTemplates(toDAOProjects(templates));
        int added = getDataSet().size() - oldSize;
        if (added > 0) {
            notifyItemRangeInserted(oldSize, added);
        }
    }

    private static List<Project> toDAOProjects(List<co.eldador.app.fokoud.models.Project> templates) {
        List<Project> projects = new ArrayList<>();
        if (templates == null) {
            return projects;
        }
        for (co.eldador.app.fokoud.models.Project template : templates) {
            Project project = FokoudModelConverter.toDAOProject(template);
            if (project != null) {
                projects.add(project);
            }
        }
        return projects;
    }

    private static class ProjectTemplateViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            if (viewType == ProjectTemplateItemDataSet.Types.Template.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_template_item, parent, false);
                return new ProjectTemplateItemViewHolder(view);
            }
            throw new IllegalStateException("Unknown viewType:" + viewType);
        }
    }
}
