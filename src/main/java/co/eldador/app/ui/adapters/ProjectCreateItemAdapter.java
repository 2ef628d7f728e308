/*
 * Shows the task editor as a list of rows built by a ProjectCreateItemDataSet, which this adapter
 * creates and keeps. Each public method changes the data set first and then tells the RecyclerView
 * what changed. A new project or a step update redraws the whole list, a new step reports only the
 * changed and inserted rows, and upload progress redraws one row. A factory turns each row type's
 * ordinal into its layout and holder.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectCreateItemDataSet;
import co.eldador.app.ui.viewholders.ProjectCreateItemAddDocumentViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemAddStepViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemDescriptionEditViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemDueDateViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemHashtagEditViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemNameEditViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemStepMultiSurveyToggleViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemStepNumericTextToggleViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemStepSurveyChoiceAddViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemStepSurveyChoiceViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemStepViewHolder;
import co.eldador.app.ui.viewholders.ProjectCreateItemTemplateInfoViewHolder;
import co.eldador.app.ui.viewholders.ProjectDocumentViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

/**
 * Rows of the task editor, from a ProjectCreateItemDataSet it owns: name, description, result
 * context and due date (name at position 1, description at 3), documents, the steps with their
 * options and choices, and the add-step button. The name, description and step rows take a
 * "focus" payload to put the cursor in their field.
 */
public class ProjectCreateItemAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, ProjectCreateItemDataSet.Types> {

    public ProjectCreateItemAdapter() {
        // The adapter builds its own empty data set rather than taking one, unlike the feed and
        // inbox adapters.
        super(new ProjectCreateItemDataSet(), new ProjectCreateViewHolderFactory());
    }

    private ProjectCreateItemDataSet getDataSet() {
        // Casts the data set built in the constructor back to its own type.
        return (ProjectCreateItemDataSet) mItemDataSet;
    }

    public void setData(Project project) {
        getDataSet().setData(project);
        // A whole project can change every row and the row count, so the full list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Position of the editor row of the step, -1 when it is not shown.
     */
    public int getProjectStepPosition(co.eldador.app.fokoud.models.Project.ProjectStep projectStep) {
        return getDataSet().getProjectStepPosition(projectStep);
    }

    /**
     * Shows the step just added at stepIndex (the last one) and returns the position of its
     * editor row. The rows above it are rebound too, because they now carry the project's newly
     * read step objects.
     */
    public int addProjectStep(int stepIndex, co.eldador.app.fokoud.models.Project.ProjectStep projectStep) {
        // Comparing the size before and after the add gives the number of rows the new step
        // brought, which may be more than one.
        int oldSize = getDataSet().size();
        int position = getDataSet().addProjectStep(stepIndex, projectStep);
        int added = getDataSet().size() - oldSize;

        // A negative position or no new rows cannot be reported as an insertion. In that case
        // everything is redrawn, and the position is still returned, possibly -1.
        if (position < 0 || added <= 0) {
            notifyDataSetChanged();
            return position;
        }

        // Example: with 10 rows, a step whose rows start at position 7 and bring the total to 13
        // gives added = 3. Rows 0 to 6 are rebound here, and rows 7 to 9 are reported as inserted,
        // which moves the old rows 7 to 9 down to 10 to 12.
        notifyItemRangeChanged(0, position);
        notifyItemRangeInserted(position, added);
        return position;
    }

    public void updateProjectStep(int stepIndex, Project project, co.eldador.app.fokoud.models.Project.ProjectStep projectStep) {
        // Every row is redrawn after this update, since no position is used to narrow it.
        getDataSet().updateProjectStep(stepIndex, project, projectStep);
        notifyDataSetChanged();
    }

    /**
     * Redraws only the row of the document being uploaded.
     */
    public void updateProgress(String localFileId, int progress) {
        // The data set returns the row of the document with this local file id, or a negative
        // value, in which case nothing is redrawn.
        int position = getDataSet().updateProgress(localFileId, progress);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Maps each ProjectCreateItemDataSet.Types ordinal to one layout and holder class.
     */
    private static class ProjectCreateViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            // viewType is used as an index into values(), so a value out of range throws
            // ArrayIndexOutOfBoundsException here, before the switch.
            ProjectCreateItemDataSet.Types type = ProjectCreateItemDataSet.Types.values()[viewType];
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Each case inflates its layout against parent without attaching it, because the
            // RecyclerView attaches the view itself.
            switch (type) {
                case TemplateInfo:
                    return new ProjectCreateItemTemplateInfoViewHolder(inflater.inflate(R.layout.project_create_item_template_info, parent, false));
                case NameEdit:
                    return new ProjectCreateItemNameEditViewHolder(inflater.inflate(R.layout.project_create_item_name_edit, parent, false));
                case DescriptionEdit:
                    return new ProjectCreateItemDescriptionEditViewHolder(inflater.inflate(R.layout.project_create_item_description_edit, parent, false));
                case HashtagEdit:
                    return new ProjectCreateItemHashtagEditViewHolder(inflater.inflate(R.layout.project_create_item_hashtag_edit, parent, false));
                case DueDate:
                    return new ProjectCreateItemDueDateViewHolder(inflater.inflate(R.layout.project_create_item_due_date, parent, false));
                case Document:
                    // true: a document of a task being created.
                    return new ProjectDocumentViewHolder(inflater.inflate(R.layout.project_item_document, parent, false), true);
                case AddDocument:
                    return new ProjectCreateItemAddDocumentViewHolder(inflater.inflate(R.layout.project_create_item_add_document, parent, false));
                case Step:
                    return new ProjectCreateItemStepViewHolder(inflater.inflate(R.layout.project_create_item_step, parent, false));
                case StepMultiSurveyToggle:
                    return new ProjectCreateItemStepMultiSurveyToggleViewHolder(inflater.inflate(R.layout.project_create_item_step_multi_survey_toggle, parent, false));
                case StepNumericTextToggle:
                    return new ProjectCreateItemStepNumericTextToggleViewHolder(inflater.inflate(R.layout.project_create_item_step_numeric_text_toggle, parent, false));
                case StepSurveyChoice:
                    return new ProjectCreateItemStepSurveyChoiceViewHolder(inflater.inflate(R.layout.project_create_item_step_survey_choice, parent, false));
                case StepSurveyChoiceAdd:
                    return new ProjectCreateItemStepSurveyChoiceAddViewHolder(inflater.inflate(R.layout.project_create_item_step_survey_choice_add, parent, false));
                case StepDivider:
                    // Divider rows get the plain base holder rather than a subclass.
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.project_item_step_divider, parent, false));
                case AddStep:
                    return new ProjectCreateItemAddStepViewHolder(inflater.inflate(R.layout.project_create_item_add_step, parent, false));
                case DividerFullWidth:
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.divider_item_full_width, parent, false));
                default:
                    // This is reached by a Types constant with no case above, and it fails when a
                    // holder for such a row is first created.
                    throw new IllegalStateException("Unknown viewType:" + viewType);
            }
        }
    }
}
