package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the task editor. The first rows are fixed, so the editor can point at them by position:
 * template info (0), name (1), a line, description (3), a line, result context (5), a line, due
 * date (7), a line. Then the task's documents and the add-document button, and each step as its
 * editor, its option toggle, its survey choices and add-choice button, and a spacer. The add-step
 * button closes the list. Every row of a step carries the step and its index.
 */
public class ProjectCreateItemDataSet extends RecyclerViewItemDataSet<ProjectCreateItemDataSet.Types> {

    /**
     * A survey step takes at most this many choices; the add-choice row goes away at the limit.
     */
    private static final int MAX_SURVEY_CHOICES = 10;

    private Project mProject;
    /**
     * The step object last handed to addProjectStep. The project re-reads its steps when they
     * change, so the caller's object may no longer be the one in the rows.
     */
    private co.eldador.app.fokoud.models.Project.ProjectStep mLastAddedStep;
    private int mLastAddedStepIndex = -1;

    /**
     * Rebuilds every row from the project.
     */
    public void setData(Project project) {
        mProject = project;
        generateItems();
    }

    /**
     * Rebuilds the rows after a step was added at stepIndex and returns the position of its
     * editor row.
     */
    public int addProjectStep(int stepIndex, co.eldador.app.fokoud.models.Project.ProjectStep step) {
        mLastAddedStep = step;
        mLastAddedStepIndex = stepIndex;
        generateItems();
        return getStepPosition(stepIndex);
    }

    /**
     * Replaces the rows of the step at stepIndex with rows built from the given step.
     */
    public void updateProjectStep(int stepIndex, Project project, co.eldador.app.fokoud.models.Project.ProjectStep step) {
        mProject = project;

        int first = -1;
        int last = -1;
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (getStepIndex(mRecyclerViewItems.get(i)) == stepIndex) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }

        if (first < 0 || step == null) {
            generateItems();
            return;
        }

        for (int i = last; i >= first; i--) {
            mRecyclerViewItems.remove(i);
        }
        mRecyclerViewItems.addAll(first, generateStepItems(step, stepIndex));
    }

    /**
     * Position of the editor row of the step, or -1. The step is found as a row's object, then by
     * its place in the project's steps, then as the step last added, then by id.
     */
    public int getProjectStepPosition(co.eldador.app.fokoud.models.Project.ProjectStep step) {
        if (step == null) {
            return -1;
        }

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            RecyclerViewItem<Types> item = mRecyclerViewItems.get(i);
            if (item.getType() == Types.Step && ((ProjectStepDataModel) item).getProjectStep() == step) {
                return i;
            }
        }

        List<co.eldador.app.fokoud.models.Project.ProjectStep> steps = getSteps();
        for (int index = 0; index < steps.size(); index++) {
            if (steps.get(index) == step) {
                return getStepPosition(index);
            }
        }

        if (step == mLastAddedStep) {
            return getStepPosition(mLastAddedStepIndex);
        }

        if (step.getId() != null) {
            for (int index = 0; index < steps.size(); index++) {
                if (step.getId().equals(steps.get(index).getId())) {
                    return getStepPosition(index);
                }
            }
        }

        return -1;
    }

    /**
     * Sets the upload progress of the document whose file has that local id. Returns its position,
     * or -1 when no document row matches.
     */
    public int updateProgress(String localFileId, int progress) {
        if (localFileId == null) {
            return -1;
        }

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            RecyclerViewItem<Types> item = mRecyclerViewItems.get(i);
            if (item instanceof ProjectDocumentDataModel) {
                ProjectDocumentDataModel documentItem = (ProjectDocumentDataModel) item;
                Document document = documentItem.getDocument();
                if (document != null && localFileId.equals(document.getFileId())) {
                    documentItem.setProgress(progress);
                    // The holder prefers the document's own progress once it has one.
                    if (document.getProgress() != null) {
                        document.setProgress(progress);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    //region row generation

    private void generateItems() {
        mRecyclerViewItems.clear();

        if (mProject == null) {
            return;
        }

        mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.TemplateInfo));
        mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.NameEdit));
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
        mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.DescriptionEdit));
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
        mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.HashtagEdit));
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
        mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.DueDate));
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));

        if (mProject.getDocuments() != null) {
            for (Document document : mProject.getDocuments()) {
                mRecyclerViewItems.add(new ProjectDocumentDataModel<>(document, Types.Document));
            }
        }
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.AddDocument));

        List<co.eldador.app.fokoud.models.Project.ProjectStep> steps = getSteps();
        for (int index = 0; index < steps.size(); index++) {
            mRecyclerViewItems.addAll(generateStepItems(steps.get(index), index));
        }

        mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.AddStep));
    }

    /**
     * The editor, then the option toggle of a survey or text step, then a survey's choices and its
     * add-choice row, then the spacer.
     */
    private List<RecyclerViewItem<Types>> generateStepItems(co.eldador.app.fokoud.models.Project.ProjectStep step, int index) {
        List<RecyclerViewItem<Types>> items = new ArrayList<>();

        items.add(new ProjectStepDataModel<>(mProject, step, index, Types.Step));

        if (step.isSurveyStep()) {
            items.add(new ProjectStepDataModel<>(mProject, step, index, Types.StepMultiSurveyToggle));

            List<co.eldador.app.fokoud.models.Project.ProjectStepChoice> choices = step.getChoices();
            int choiceCount = choices == null ? 0 : choices.size();
            for (int choiceIndex = 0; choiceIndex < choiceCount; choiceIndex++) {
                items.add(new ProjectStepChoiceDataModel<>(mProject, step, index, choices.get(choiceIndex), choiceIndex, Types.StepSurveyChoice));
            }

            if (choiceCount < MAX_SURVEY_CHOICES) {
                items.add(new ProjectStepDataModel<>(mProject, step, index, Types.StepSurveyChoiceAdd));
            }
        } else if (step.isTextStep()) {
            items.add(new ProjectStepDataModel<>(mProject, step, index, Types.StepNumericTextToggle));
        }

        items.add(new ProjectStepDataModel<>(mProject, step, index, Types.StepDivider));

        return items;
    }

    //endregion

    //region helpers

    private List<co.eldador.app.fokoud.models.Project.ProjectStep> getSteps() {
        List<co.eldador.app.fokoud.models.Project.ProjectStep> steps = mProject == null ? null : mProject.getSteps();
        return steps == null ? new ArrayList<>() : steps;
    }

    private int getStepPosition(int stepIndex) {
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            RecyclerViewItem<Types> item = mRecyclerViewItems.get(i);
            if (item.getType() == Types.Step && ((ProjectStepDataModel) item).getIndex() == stepIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the step a row belongs to, or -1 for rows outside the steps.
     */
    private static int getStepIndex(RecyclerViewItem<Types> item) {
        if (item instanceof ProjectStepDataModel) {
            return ((ProjectStepDataModel) item).getIndex();
        }
        if (item instanceof ProjectStepChoiceDataModel) {
            return ((ProjectStepChoiceDataModel) item).getIndex();
        }
        return -1;
    }

    //endregion

    /**
     * Row types, with the data model each one carries.
     */
    public enum Types {
        /** ProjectDataModel; the template in use, or a link to use one. */
        TemplateInfo,
        /** ProjectDataModel; the task's name. */
        NameEdit,
        /** ProjectDataModel; the task's description. */
        DescriptionEdit,
        /** ProjectDataModel; the result context and its hashtags. */
        HashtagEdit,
        /** ProjectDataModel; the due date. */
        DueDate,
        /** ProjectDocumentDataModel; a document of the task. */
        Document,
        /** No data; adds a document. */
        AddDocument,
        /** ProjectStepDataModel; the editor of a step. */
        Step,
        /** ProjectStepDataModel; single or multiple answers of a survey step. */
        StepMultiSurveyToggle,
        /** ProjectStepDataModel; free or numeric text of a text step. */
        StepNumericTextToggle,
        /** ProjectStepChoiceDataModel; one choice of a survey step. */
        StepSurveyChoice,
        /** ProjectStepDataModel; adds a choice to a survey step. */
        StepSurveyChoiceAdd,
        /** ProjectStepDataModel; the space after a step. */
        StepDivider,
        /** ProjectDataModel; adds a step. */
        AddStep,
        /** No data; a full-width line between the fixed rows. */
        DividerFullWidth,
    }
}
