/*
 * Renders one task-result post as a step summary: an icon and type label chosen from the step's
 * kind and whether it was skipped, the step description, the user's typed value, a list of survey
 * choices with the picked ones filled in, and the result content. The constructor inflates the
 * layout into this view and binds the child fields. loadPost then refills every child from a Post
 * on each call, so one instance can be reused for different posts. Its two flags pick white or
 * black text for media backgrounds and hide the icon, type and description.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.PostMetaTask;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.utilities.AndroidUtil;

public class TaskContainerPostView extends LinearLayout
{
    /**
     * Child views that ButterKnife assigns once the layout has been inflated into this view; they
     * stay null until the constructor's bind call runs.
     */
    @BindView(R.id.task_step_icon)
    ImageView mTaskStepIcon;

    @BindView(R.id.task_step_type)
    TextView mTaskStepType;

    @BindView(R.id.task_step_type_unknown)
    TextView mTaskStepTypeUnknown;

    @BindView(R.id.task_step_description)
    TextView mTaskStepDescription;

    @BindView(R.id.task_step_value)
    TextView mTaskStepValue;

    @BindView(R.id.task_step_choices)
    LinearLayout mTaskStepChoices;

    @BindView(R.id.task_resultStep_content)
    TextView mTaskResultStepContent;



    public TaskContainerPostView(Context context)
    {
        // Delegates with no attributes, so both constructors share one inflate-and-bind path.
        this(context, null);
    }

    public TaskContainerPostView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this with attachToRoot true makes the layout's views children of this
        // LinearLayout, which is why bind can then find them under view.
        View view = inflater.inflate(R.layout.view_resultstep_texttype, this, true);
        // Binding has to follow the inflate; any earlier and the required-view lookups would find
        // nothing.
        ButterKnife.bind(this, view);
    }


    /**
     * Fills every child from post.getPostMeta().getTask(), which supplies both the project step
     * definition (type, description, choices) and the result step (skipped flag, value, chosen
     * choices, content). Every visibility is set on each call rather than only changed, so a
     * reused view never keeps state from the previous post. It first gives the choices list a
     * negative start margin equal to the screen-edge padding, e.g. a padding of 16px becomes a
     * margin of -16px.
     */
    public void loadPost(Post post, boolean isPostMediaActive, boolean hideStepDetails)
    {

        ((LinearLayout.LayoutParams)mTaskStepChoices.getLayoutParams()).setMarginStart(
            getResources().getDimensionPixelSize(R.dimen.padding_screen_edge) * -1
        );

        PostMetaTask task = post.getPostMeta().getTask();
        Project.ProjectStep projectStep = task.getStep();
        Task.ResultStep resultStep = task.getResultStep();

        // The unknown-type label is shown only for step types without a known icon
        mTaskStepTypeUnknown.setVisibility(View.GONE);

        // Each known kind has a gray icon for an answered step and a separate icon for a skipped
        // result. Any other kind falls through to the unknown-type icon and makes the unknown
        // label visible.
        if ( projectStep.isActionStep()) {

            // Toggle icon for skipped
            int iconId = resultStep.isSkipped() ? R.drawable.ic_action_skipped : R.drawable.ic_action_task_checked_gray;
            mTaskStepIcon.setImageDrawable(AndroidUtil.getDrawable(getContext(), iconId));

        } else if (projectStep.isSurveyStep()) {

            // Toggle icon for skipped
            int iconId;
            if (resultStep.isSkipped()) {
                iconId = R.drawable.ic_action_poll_skipped;
            } else {
                // Multi-survey steps get their own icon only when answered; a skipped multi-survey
                // step shares the plain skipped-poll icon.
                iconId = projectStep.isMultiSurveyStep() ? R.drawable.ic_action_multi_poll_gray : R.drawable.ic_action_poll_gray;
            }

            mTaskStepIcon.setImageDrawable(AndroidUtil.getDrawable(getContext(), iconId));

        } else if (projectStep.isImageStep()) {

            // Toggle icon for skipped
            int iconId = resultStep.isSkipped() ? R.drawable.ic_action_photo_skipped : R.drawable.ic_media_camera_gray;
            mTaskStepIcon.setImageDrawable(AndroidUtil.getDrawable(getContext(), iconId));

        } else if (projectStep.isTextStep()) {

            // Toggle icon for skipped
            int iconId = resultStep.isSkipped() ? R.drawable.ic_action_text_skipped : R.drawable.ic_media_text_gray;
            mTaskStepIcon.setImageDrawable(AndroidUtil.getDrawable(getContext(), iconId));

        } else if (projectStep.isAttachmentStep()) {

            // Toggle icon for skipped
            int iconId = resultStep.isSkipped() ? R.drawable.ic_action_attachment_skipped : R.drawable.ic_media_attachment_gray;
            mTaskStepIcon.setImageDrawable(AndroidUtil.getDrawable(getContext(), iconId));

        } else  {

            // Reached for any step whose kind matches none of the five tests above, which is the
            // only case that shows the unknown label.
            mTaskStepIcon.setImageDrawable(AndroidUtil.getDrawable(getContext(), R.drawable.ic_action_unknown_type));
            mTaskStepTypeUnknown.setVisibility(View.VISIBLE);
        }

        // Set step type label
        String displayText = projectStep.getType();

        // The label starts as the raw type string and is replaced with a localized one. When
        // skipped, multi-survey is tested before survey and numeric before text, so the more
        // specific label wins for a step that passes both tests. A skipped step of no listed kind
        // keeps the raw type.
        if (resultStep.isSkipped()) {

            if (projectStep.isActionStep()) {
                // Action
                displayText = getContext().getString(R.string.project_step_type_skipped_action);

            } else if (projectStep.isMultiSurveyStep()) {
                // Multi-Survey
                displayText = getContext().getString(R.string.project_step_type_skipped_multi_survey);

            } else if (projectStep.isSurveyStep()) {
                // Survey
                displayText = getContext().getString(R.string.project_step_type_skipped_survey);

            } else if (projectStep.isImageStep()) {
                // Image
                displayText = getContext().getString(R.string.project_step_type_skipped_image);

            } else if (projectStep.isNumericTextStep()) {
                // Numeric
                displayText = getContext().getString(R.string.project_step_type_skipped_numeric);

            } else if (projectStep.isTextStep()) {
                // Text
                displayText = getContext().getString(R.string.project_step_type_skipped_text);

            } else if (projectStep.isAttachmentStep()) {
                // Attachment
                displayText = getContext().getString(R.string.project_step_type_skipped_attachment);
            }
        }
        else {

            // When answered, only multi-survey, survey and numeric steps get a localized label.
            // Action, image, text, attachment and unknown steps show getType() unchanged, so an
            // answered image step displays its raw type string.
            if (projectStep.isMultiSurveyStep()) {
                // Multi-Survey
                displayText = getContext().getString(R.string.project_create_item_step_multi_survey);

            } else if (projectStep.isSurveyStep()) {
                // Survey
                displayText = getContext().getString(R.string.project_create_item_type_select);

            } else if (projectStep.isNumericTextStep()) {
                // Numeric
                displayText = getContext().getString(R.string.project_step_type_numeric);

            }
        }

        mTaskStepType.setText(displayText);

        // Set step description
        mTaskStepDescription.setText(projectStep.getDescription());
        // textColor holds a color resource id, not a color value; it is resolved through
        // AndroidUtil.getColor and reassigned for the choice and content text below.
        int textColor = isPostMediaActive ? R.color.white : R.color.black;
        mTaskStepDescription.setTextColor(AndroidUtil.getColor(getContext(), textColor));


        // User input
        if (resultStep.getValue() != null)
        {
            // Only a null value hides the field; an empty non-null string still shows it with no
            // text.
            mTaskStepValue.setText(resultStep.getValue());
            mTaskStepValue.setVisibility(View.VISIBLE);
        }
        else
        {
            mTaskStepValue.setVisibility(View.GONE);
        }

        // Clears the rows from a previous loadPost call; without this, reusing the view would
        // append a second copy of every choice.
        mTaskStepChoices.removeAllViews();

        // Rows are built only for survey steps that define choices; for every other kind the list
        // stays empty after the clear above.
        if (projectStep.isSurveyStep() && projectStep.getChoices() != null) {

            for (Project.ProjectStepChoice choice : projectStep.getChoices()) {

                // Inflated with no parent and then added, so the row gets default layout params
                // from mTaskStepChoices rather than those declared on its XML root.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.project_item_step_survey_answer, null);
                mTaskStepChoices.addView(view);

                // Set the layout to be non-highlighted mode color
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.project_item_step_survey_answer_layout);
                layout.setBackgroundColor(AndroidUtil.getColor(getContext(), R.color.transparent));

                // Add a little top margin
                LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
                // LayoutParams here is LinearLayout's nested class, so this cast needs the row
                // layout's parent to be a LinearLayout.
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.padding_small);

                // Setup the appropriate colors for the choice box and the description
                View choiceView = view.findViewById(R.id.project_item_step_survey_answer_box);
                TextView textView = (TextView) view.findViewById(R.id.project_item_step_survey_answer_description);
                // mutate() gives this row its own drawable state, so the stroke and fill set here
                // do not recolor other views loaded from the same drawable resource.
                GradientDrawable background = (GradientDrawable) choiceView.getBackground().mutate();

                // The stroke always uses the choice's color. Color.parseColor throws
                // IllegalArgumentException when that string is not a recognized format such as
                // "#RRGGBB".
                background.setStroke(getResources().getDimensionPixelSize(R.dimen.survey_box_stroke), Color.parseColor(choice.getColor()));

                // A choice counts as picked when the result's choices hold a non-null entry for
                // its id. A picked row fills the box with the choice color and uses the
                // media-dependent text color; an unpicked row gets a transparent box and gray
                // text.
                if (resultStep.getChoices() != null && resultStep.getChoices().get(choice.getId()) != null) {

                    background.setColor(Color.parseColor(choice.getColor()));
                    textColor = isPostMediaActive ? R.color.white : R.color.black;
                    textView.setTextColor(AndroidUtil.getColor(getContext(), textColor));

                } else {

                    background.setColor(AndroidUtil.getColor(getContext(), R.color.transparent));
                    textView.setTextColor(AndroidUtil.getColor(getContext(), R.color.gray));
                }

                textView.setText(choice.getDescription());
            }
        }

        // TextView.setText shows null as empty text, so a result with no content is hidden by the
        // emptiness check below.
        mTaskResultStepContent.setText(resultStep.getContent());
        textColor = isPostMediaActive ? R.color.white : R.color.black;
        mTaskResultStepContent.setTextColor(AndroidUtil.getColor(getContext(), textColor));

        // Hide view components
        mTaskStepIcon.setVisibility( hideStepDetails ? View.GONE : View.VISIBLE);
        mTaskStepType.setVisibility( hideStepDetails ? View.GONE : View.VISIBLE);

        // The description is hidden either when step details are suppressed or when it has no
        // text, so an empty description leaves no blank line.
        boolean displayStepDescription = ! hideStepDetails && ! mTaskStepDescription.getText().toString().isEmpty();
        mTaskStepDescription.setVisibility(
            displayStepDescription ? View.VISIBLE : View.GONE
        );
        
        // Unlike the icon, type and description, the content ignores hideStepDetails and depends
        // only on whether it has text.
        mTaskResultStepContent.setVisibility(
            mTaskResultStepContent.getText().toString().isEmpty() ? View.GONE : View.VISIBLE
        );
    }
}
