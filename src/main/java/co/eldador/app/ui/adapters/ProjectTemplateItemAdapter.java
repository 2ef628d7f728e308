package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectTemplateItemDataSet;
import co.eldador.app.ui.viewholders.ProjectTemplateItemViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.List;

/**
 * The task templates to start a new task from, one row each. ProjectTemplateFeedManager delivers
 * them as local projects, because choosing one hands a local project to the editor.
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
    public void setData(List<Project> templates) {
        getDataSet().setTemplates(templates);
        notifyDataSetChanged();
    }

    /**
     * Appends the next page of templates.
     */
    public void addNewPage(List<Project> templates) {
        int oldSize = getDataSet().size();
        getDataSet().addTemplates(templates);
        int added = getDataSet().size() - oldSize;
        if (added > 0) {
            notifyItemRangeInserted(oldSize, added);
        }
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
