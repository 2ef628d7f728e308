package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Project;

import java.util.List;

/**
 * One row per task template of the community, in the order the server lists them.
 */
public class ProjectTemplateItemDataSet extends RecyclerViewItemDataSet<ProjectTemplateItemDataSet.Types> {

    /**
     * Replaces every row with the given templates.
     */
    public void setTemplates(List<Project> templates) {
        mRecyclerViewItems.clear();
        addTemplates(templates);
    }

    /**
     * Appends a page of templates; one already listed (same id) is not added again.
     */
    public void addTemplates(List<Project> templates) {
        if (templates == null) {
            return;
        }

        for (Project template : templates) {
            if (template != null && !hasTemplate(template.getId())) {
                mRecyclerViewItems.add(new ProjectDataModel<>(template, Types.Template));
            }
        }
    }

    private boolean hasTemplate(String id) {
        if (id == null) {
            return false;
        }
        for (RecyclerViewItem<Types> item : mRecyclerViewItems) {
            if (id.equals(((ProjectDataModel) item).getProject().getId())) {
                return true;
            }
        }
        return false;
    }

    public enum Types {
        Template,
    }
}
