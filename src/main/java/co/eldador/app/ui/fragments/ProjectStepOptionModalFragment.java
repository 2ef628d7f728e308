/*
 * Edits one project step for the project-creation screen. It reads the step and its index from the
 * fragment arguments and lets the user toggle whether the step is required and choose its type.
 * After each change it updates the header title, the header icon and the type buttons. The step
 * object is changed in place and returned through closeProjectStepOptionModel on close or back.
 * Delete, after confirmation, passes null with the same index. The host activity is cast straight
 * to ProjectCreateActivity, so it must be one.
 */
package co.eldador.app.ui.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.ui.activities.ProjectCreateActivity;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.MenuHelper;

import java.util.ArrayList;
import java.util.List;

public class ProjectStepOptionModalFragment extends Fragment {
    @BindView(R.id.project_step_options_header_icon) ImageView mHeaderIcon;
    @BindView(R.id.project_step_options_header) View mHeader;
    @BindView(R.id.project_step_options_title) TextView mHeaderTitle;
    @BindView(R.id.project_step_options_footer) View mFooter;
    @BindView(R.id.project_step_options_required) CheckBox mRequired;
    @BindView(R.id.project_step_options_type_photo) Button mTypePhoto;
    @BindView(R.id.project_step_options_type_action) Button mTypeAction;
    @BindView(R.id.project_step_options_type_survey) Button mTypeSurvey;
    @BindView(R.id.project_step_options_new_types) LinearLayout mNewTypesLayout;
    @BindView(R.id.project_step_options_type_attach) Button mTypeAttach;
    @BindView(R.id.project_step_options_type_text) Button mTypeText;

    /**
     * The step being edited. Every handler changes this object directly, and this same object is
     * handed back to the activity on close.
     */
    private Project.ProjectStep mProjectStep;
    /**
     * Position of the step in the activity's list, passed back unchanged on close and on delete.
     */
    private int mProjectStepIndex;

    public ProjectStepOptionModalFragment() {}

    /**
     * Arguments go into a Bundle rather than fields so they are still available when the system
     * recreates the fragment. onCreate reads them back under the same keys.
     */
    public static ProjectStepOptionModalFragment newInstance(Project.ProjectStep projectStep,
                                                             int projectStepIndex) {
        ProjectStepOptionModalFragment fragment = new ProjectStepOptionModalFragment();
        Bundle args = new Bundle();
        args.putParcelable("projectStep", projectStep);
        args.putInt("projectStepIndex", projectStepIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance. The
        // bare constructor sets no arguments.
        mProjectStep = getArguments().getParcelable("projectStep");
        mProjectStepIndex = getArguments().getInt("projectStepIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_step_options_modal, container,
                false);
        ButterKnife.bind(this, view);

        ((GradientDrawable) mHeader.getBackground()).setColor(AndroidUtil.getColor(getContext(), R.color.black_80));
        // The stored project is looked up only when the activity already has an id. A new project
        // has none, so project stays null and the footer is kept and painted white.
        co.eldador.app.dao.Project project = null;
        if (((ProjectCreateActivity) getActivity()).getProjectId() != null) {
            project = co.eldador.app.dao.Project.getProjectWithId(((ProjectCreateActivity) getActivity()).getProjectId(), getContext().getContentResolver());
        }
        // Hide the footer once tasks of this project have been completed.
        if (project == null ||
                project.getStatusDetails().getTotalCompletedTasks() == 0) {
            ((GradientDrawable) mFooter.getBackground()).setColor(AndroidUtil.getColor(getContext(), R.color.white));
        } else {
            // GONE rather than INVISIBLE, so the hidden footer also takes no space in the layout.
            mFooter.setVisibility(View.GONE);
        }

        // The checkbox is set before the listener is attached, so this initial value does not call
        // setRequired or rebuild the title.
        mRequired.setChecked(mProjectStep.isRequired());
        mRequired.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mProjectStep.setRequired(isChecked);
            // The title depends on isRequired, so it must be rebuilt after every toggle.
            updateHeaderTitle();
        });

        // Both helpers run once at creation so the header and buttons match the incoming step
        // before any click.
        updateHeaderTitle();
        updateTypeButtonStyles();

        // The newer task item types are shown only when the community's feature flag is on.
        mNewTypesLayout.setVisibility(!FokoSession.getInstance().getCurrentCommunity()
                .getFeatureFlags().getNewTaskItemTypes() ? View.GONE : View.VISIBLE);
        return view;
    }

    @OnClick(R.id.project_step_options_close)
    public void onCloseClick() {
        // Defaults are added only to a select step whose choices are null or empty. Any other
        // type, or a survey that already has choices, is returned as it is.
        if (mProjectStep.getType().equals(Project.ProjectStep.Types.select.name()) &&
                (mProjectStep.getChoices() == null ||
                        mProjectStep.getChoices().size() == 0)) {
            // Add Yes/No defaults on a survey step that has yet to have a set of choices specified.
            List<Project.ProjectStepChoice> choices = new ArrayList<>();
            Project.ProjectStepChoice yes = new Project.ProjectStepChoice();
            yes.setDescription(getString(R.string.project_step_options_survey_yes));
            // Choice colors come from the palette by position: index 0 for the first choice and 1
            // for the second.
            yes.setColor(Project.ProjectStepChoice.getColor(0));
            choices.add(yes);
            Project.ProjectStepChoice no = new Project.ProjectStepChoice();
            no.setDescription(getString(R.string.project_step_options_survey_no));
            no.setColor(Project.ProjectStepChoice.getColor(1));
            choices.add(no);

            mProjectStep.setChoices(choices);
        }

        ((ProjectCreateActivity) getActivity()).closeProjectStepOptionModel(mProjectStep,
                mProjectStepIndex);
    }

    @OnClick(R.id.project_step_options_type_action)
    public void onActionTypeClick() {
        // Each type handler does the same three things: store the Types enum name as the type
        // string, restyle the buttons and header icon, then rebuild the title.
        mProjectStep.setType(Project.ProjectStep.Types.action.name());
        updateTypeButtonStyles();
        updateHeaderTitle();
    }

    @OnClick(R.id.project_step_options_type_photo)
    public void onPhotoTypeClick() {
        mProjectStep.setType(Project.ProjectStep.Types.image.name());
        updateTypeButtonStyles();
        updateHeaderTitle();
    }

    @OnClick(R.id.project_step_options_type_survey)
    public void onSurveyTypeClick() {
        mProjectStep.setType(Project.ProjectStep.Types.select.name());
        updateTypeButtonStyles();
        updateHeaderTitle();
    }

    @OnClick(R.id.project_step_options_type_attach)
    public void onAttachmentTypeClick() {
        mProjectStep.setType(Project.ProjectStep.Types.attachment.name());
        updateTypeButtonStyles();
        updateHeaderTitle();
    }

    @OnClick(R.id.project_step_options_type_text)
    public void onTextTypeClick() {
        mProjectStep.setType(Project.ProjectStep.Types.text.name());
        updateTypeButtonStyles();
        updateHeaderTitle();
    }

    @OnClick(R.id.project_step_options_delete)
    public void onRemoveClick() {
        // The step is removed only if the user confirms, which closes the modal with a null step
        // and the same index. Dismissing the dialog changes nothing.
        MenuHelper.BuildConfirmationDialog(getContext(), R.string.project_step_options_delete_title,
                R.string.project_step_options_delete_description,
                (dialog, which) -> {
                    ((ProjectCreateActivity) getActivity()).closeProjectStepOptionModel(null,
                            mProjectStepIndex);
                });
    }

    /************************************************************
     *
     * Helper Methods
     *
     ***********************************************************/

    private void updateTypeButtonStyles() {
        // All five buttons are first reset to their gray icon and gray text, so only the button
        // matched below ends up highlighted.
        setButtonStyle(mTypePhoto, R.drawable.ic_media_camera_gray, R.color.gray);
        setButtonStyle(mTypeAction, R.drawable.ic_action_task_checked_gray, R.color.gray);
        setButtonStyle(mTypeSurvey, R.drawable.ic_action_poll_gray, R.color.gray);
        setButtonStyle(mTypeAttach, R.drawable.ic_media_attachment_gray, R.color.gray);
        setButtonStyle(mTypeText, R.drawable.ic_media_text_gray, R.color.gray);

        Button b;
        int drawableId;
        int smallDrawableId;

        // The type is matched through the step's predicates in this order. A type that matches
        // none of them throws IllegalStateException, so a new step type needs a branch here.
        if (mProjectStep.isSurveyStep()) {
            b = mTypeSurvey;
            drawableId = R.drawable.ic_action_poll_blue;
            smallDrawableId = R.drawable.ic_action_poll_gray_small;
        } else if (mProjectStep.isImageStep()) {
            b = mTypePhoto;
            drawableId = R.drawable.ic_media_camera_blue;
            smallDrawableId = R.drawable.ic_media_camera_gray_small;
        } else if (mProjectStep.isActionStep()) {
            b = mTypeAction;
            drawableId = R.drawable.ic_action_task_checked_blue;
            smallDrawableId = R.drawable.ic_action_task_checked_gray_small;
        } else if (mProjectStep.isAttachmentStep()) {
            b = mTypeAttach;
            drawableId = R.drawable.ic_media_attachment_large;
            smallDrawableId = R.drawable.ic_media_attachment_gray_small;
        } else if (mProjectStep.isTextStep()) {
            b = mTypeText;
            drawableId = R.drawable.ic_media_text_blue;
            smallDrawableId = R.drawable.ic_media_text_gray_small;
        } else {
            throw new IllegalStateException("Unknown project step type:" + mProjectStep.getType());
        }

        // The header shows the small gray icon of the selected type, set as a background rather
        // than as an image source.
        mHeaderIcon.setBackground(ContextCompat.getDrawable(getContext(),
                smallDrawableId));
        setButtonStyle(b, drawableId, R.color.primary_default_500);
    }

    /**
     * Puts the drawable above the button text at its intrinsic size, and sets the text color from
     * a color resource id.
     */
    private void setButtonStyle(Button button, int drawableId, int colorId) {
        button.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(getContext(), drawableId), null, null);
        button.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    private void updateHeaderTitle() {
        mHeaderTitle.setText(generateTitle(mProjectStep.getType()));
    }

    /**
     * Maps the type string to its label, then wraps the label in the required or the plain title
     * format. Example: type "image" with the checkbox ticked formats
     * project_create_item_title_required with the image label.
     */
    private String generateTitle(String stepType) {
        int res;
        if (Project.ProjectStep.Types.image.name().equals(stepType)) {
            res = R.string.project_create_item_type_image;
        } else if (Project.ProjectStep.Types.action.name().equals(stepType)) {
            res = R.string.project_create_item_type_action;
        } else if (Project.ProjectStep.Types.select.name().equals(stepType)) {
            res = R.string.project_create_item_type_select;
        } else if (Project.ProjectStep.Types.attachment.name().equals(stepType)) {
            res = R.string.project_create_item_type_attachment;
        } else if (Project.ProjectStep.Types.text.name().equals(stepType)) {
            res = R.string.project_create_item_type_text;
        } else {
            res = 0;
        }
        String titleStep = getContext().getString(res);

        String title = null;
        if (mProjectStep.isRequired()) {
            title = getContext().getString(R.string.project_create_item_title_required,
                    titleStep);
        } else {
            title = getContext().getString(R.string.project_create_item_title, titleStep);
        }
        return title;
    }

    /**
     * Back behaves like the close button, so the survey defaults are applied and the step is
     * returned. Always returns true.
     */
    public boolean onBackPressed() {
        onCloseClick();
        return true;
    }
}
