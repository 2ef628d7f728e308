/*
 * Edits the text answer and the note of one project step. updateViewWithData copies the task,
 * result step and step from a ProjectResultStepDataModel, sets input type, focusability and
 * background from the step and result state, and fills both fields. The two TextWatchers then
 * write edits straight into the cached result step and post EventBus events. The watchers are
 * detached while the fields are filled and reattached afterwards, so only user edits reach the
 * model.
 */
package co.eldador.app.ui.viewholders;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.project.StepNoteEditedEvent;
import co.eldador.app.events.project.StepTextEditedEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;

public class ProjectItemStepTextPanelViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.project_item_step_text)
    EditText mText;

    @BindView(R.id.project_item_step_note)
    AutoCompleteTagMentionTextView mNote;

    Task mTask;
    Task.ResultStep mResultStep;
    Project.ProjectStep mStep;

    public ProjectItemStepTextPanelViewHolder(View itemView) {
        super(itemView);

        // Both fields pass every focus change to the application's showKeyboard helper, along with
        // the view and whether it gained focus.
        mText.setOnFocusChangeListener((v, hasFocus) -> FokoApplication.instance.showKeyboard(v, hasFocus));
        mNote.setOnFocusChangeListener((v, hasFocus) -> FokoApplication.instance.showKeyboard(v, hasFocus));
    }

    @Override
    public void updateViewWithData(RecyclerViewItem viewItem) {
        // Removing the watchers first keeps the setText calls below from being treated as edits to
        // the previous or the new result step.
        mText.removeTextChangedListener(mTextListener);
        mNote.removeTextChangedListener(mNoteTextListener);
        ProjectResultStepDataModel dataModel = (ProjectResultStepDataModel) viewItem;

        mTask = dataModel.getTask();
        mResultStep = dataModel.getResultStep();
        mStep = dataModel.getProjectStep();

        // setRawInputType changes the keyboard type without changing how the field shows its text;
        // numeric steps get a number keyboard and other steps get multiline text.
        if (mStep.isNumericTextStep()) {
            mText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // Focusability is restored before the approved check because a recycled holder may have
        // been made unfocusable for an earlier approved result; on Android, setFocusable(false)
        // also turns off focus in touch mode.
        mText.setFocusable(true);
        mText.setFocusableInTouchMode(true);
        if (mResultStep.isApproved()) {
            mText.setFocusable(false);
            mText.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.off_white));
        } else {
            if (!mResultStep.isSkipped()) {
                mText.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
            } else {
                // Skipped, unapproved steps get the bottom-rounded background, while approved
                // steps stay off-white whatever their skip state.
                mText.setBackgroundResource(R.drawable.round_corners_bottom);
            }
        }

        mText.setText(mResultStep.getValue());
        mNote.setText(mResultStep.getContent());

        // The note appears only once the step has a value.
        if (mResultStep.getValue() == null || mResultStep.getValue().isEmpty()) {
            mNote.setVisibility(View.GONE);
        } else {
            mNote.setVisibility(View.VISIBLE);
        }

        // The watchers are reattached last, after both fields already hold the model's values.
        mText.addTextChangedListener(mTextListener);
        mNote.addTextChangedListener(mNoteTextListener);
    }

    TextWatcher mTextListener = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // The value is stored trimmed, so typing only spaces counts as empty; the field itself
            // keeps the untrimmed text.
            String newText = s.toString().trim();

            // Clearing the text marks the step skipped and hides the note; for example, deleting
            // "42" leaves "", sets skipped, stores "" and posts StepTextEditedEvent.
            if (newText.isEmpty()) {
                mResultStep.setSkipped(true);
                mResultStep.setValue(newText);
                EventBus.getDefault().post(new StepTextEditedEvent(mTask, mResultStep, mStep));
                mNote.setVisibility(View.GONE);
            } else if (mResultStep.isSkipped()) {
                mResultStep.setSkipped(false);
                mResultStep.setValue(newText);
                EventBus.getDefault().post(new StepTextEditedEvent(mTask, mResultStep, mStep));
                mNote.setVisibility(View.VISIBLE);
            } else {
                mResultStep.setValue(newText);
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    TextWatcher mNoteTextListener = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // Every note change stores the raw text plus the hashtags and mentions that the note
            // view reports, then posts StepNoteEditedEvent.
            mResultStep.setContent(s.toString());

            mResultStep.setHashtags(mNote.getHashtags());
            mResultStep.setMentions(mNote.getMentions());

            EventBus.getDefault().post(new StepNoteEditedEvent(mTask, mResultStep, mStep));
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };
}
