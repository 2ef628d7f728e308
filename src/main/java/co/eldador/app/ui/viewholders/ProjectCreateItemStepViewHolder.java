/*
 * Shows one step of a project being created as a list row: a title and icon chosen by the step
 * type, an editable description, and header/footer styling that depends on the kind of step.
 * updateViewWithData stores the bound step and its index in mProjectStep and mProjectStepIndex.
 * The text watcher and the menu click both read that shared state later, so a bind must happen
 * before either can act. Each edit is written straight into the step object returned by the data
 * model. A menu click posts the step and its index on the default EventBus.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.events.ui.ProjectStepOptionViewOpenEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.ui.datamodels.ProjectStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProjectCreateItemStepViewHolder extends RecyclerViewViewHolder {

    @BindView (R.id.project_create_item_step_root) View mRoot;
    @BindView (R.id.project_create_item_step_header) View mHeader;
    @BindView (R.id.project_create_item_step_footer) View mFooter;
    @BindView(R.id.project_create_item_step_header_icon) ImageView mStepTypeIcon;
    @BindView(R.id.project_create_item_content) EditText mContent;
    @BindView(R.id.project_create_item_step_header_title) TextView mStepTitle;

    /**
     * The step from the most recent bind; the text watcher writes into this object, so it must be
     * replaced on every bind before the field's text is set.
     */
    private Project.ProjectStep mProjectStep;
    /**
     * Position of the step as reported by the data model, passed along unchanged in the menu
     * event.
     */
    private int mProjectStepIndex;

    /**
     * A single watcher instance is kept so that the exact same object can be removed on the next
     * bind; a new instance per bind could not be removed.
     */
    private TextWatcher mTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable e) {
            // Fires after every change, so the description always mirrors the full current text,
            // not just the last edit.
            mProjectStep.setDescription(e.toString());
        }
    };

    public ProjectCreateItemStepViewHolder(View item) {
        super(item);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        // Always remove last text listener, since this viewholder can be reused by the recyclerview and we want only one listener
        mContent.removeTextChangedListener(mTextListener);

        // Throws ClassCastException if the adapter binds any other item type to this holder.
        ProjectStepDataModel dataModel = (ProjectStepDataModel) item;
        mProjectStep = dataModel.getProjectStep();
        mProjectStepIndex = dataModel.getIndex();

        // Title and icon both come from the step's type string.
        mStepTitle.setText(generateTitle(mProjectStep.getType()));
        mStepTypeIcon.setBackground(getDrawableForProjectStepType(mProjectStep.getType()));

        mContent.setText(mProjectStep.getDescription());

        // Attached only after setText, so filling the field with the stored description does not
        // run the watcher.
        mContent.addTextChangedListener(mTextListener);

        // Setting common project create step item header color
        GradientDrawable dr = (GradientDrawable) mHeader.getBackground();
        // The header background must be a GradientDrawable, or this cast throws; only its fill
        // colour is changed.
        dr.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.black_80));

        // Changing step layout for survey and text steps
        int padding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_default);
        // Both branches set the footer background and all four paddings, so a reused holder keeps
        // nothing from the previous step. Survey and text steps get a plain white footer and no
        // bottom padding; all other steps get a rounded-bottom footer and equal padding on every
        // side.
        if (mProjectStep.isSurveyStep() || mProjectStep.isTextStep()) {
            mFooter.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            mRoot.setPadding(padding, padding, padding, 0);
        } else {
            Drawable footerBg = ContextCompat.getDrawable(itemView.getContext(), R.drawable.round_corners_bottom);
            mFooter.setBackground(footerBg);
            // The drawable is read back from the view and cast, so round_corners_bottom must be a
            // shape drawable for setColor to work.
            GradientDrawable gradientDrawable = (GradientDrawable) mFooter.getBackground();
            gradientDrawable.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
            mRoot.setPadding(padding, padding, padding, padding);
        }
    }


    /**
     * Compares the type string with each Types constant name in turn. A null or unmatched type
     * matches no branch and leaves typeTitleRes at 0.
     */
    private String generateTitle(String stepType) {
        int typeTitleRes = 0;
        if (Project.ProjectStep.Types.image.name().equals(stepType)) {
            typeTitleRes = R.string.project_create_item_type_image;
        } else if (Project.ProjectStep.Types.action.name().equals(stepType)) {
            typeTitleRes = R.string.project_create_item_type_action;
        } else if (Project.ProjectStep.Types.select.name().equals(stepType)) {
            typeTitleRes = R.string.project_create_item_type_select;
        } else if (Project.ProjectStep.Types.attachment.name().equals(stepType)) {
            typeTitleRes = R.string.project_create_item_type_attachment;
        } else if (Project.ProjectStep.Types.text.name().equals(stepType)) {
            typeTitleRes = R.string.project_create_item_type_text;
        }

        // Example: a required image step is formatted with project_create_item_title_required,
        // with the image type label as its one argument; an optional step uses
        // project_create_item_title.
        int formattedTitleRes = mProjectStep.isRequired() ? R.string.project_create_item_title_required : R.string.project_create_item_title;

        String formattedTitle = itemView.getContext().getString(formattedTitleRes, itemView.getContext().getString(typeTitleRes));

        return formattedTitle;

    }

    /**
     * This is the path for partial rebinds with a payload. Apart from the base class call, it only
     * moves focus to the description field and does not reread the step.
     */
    @Override
    public void updateViewWithData(RecyclerViewItem item, List<Object> payload) {
        super.updateViewWithData(item, payload);
        mContent.requestFocus();
    }

    /**
     * A null type returns null before the lookup, so the icon background is cleared rather than
     * set.
     */
    private Drawable getDrawableForProjectStepType(String stepType) {
        int stepTypeDrawable = 0;

        if (stepType == null) {
            return null;
        }

        if (Project.ProjectStep.Types.image.name().equals(stepType)) {
            stepTypeDrawable = R.drawable.ic_media_camera_gray_small;
        } else if (Project.ProjectStep.Types.action.name().equals(stepType)) {
            stepTypeDrawable = R.drawable.ic_action_task_checked_gray_small;
        } else if (Project.ProjectStep.Types.select.name().equals(stepType)) {
            stepTypeDrawable = R.drawable.ic_action_poll_gray_small;
        } else if (Project.ProjectStep.Types.attachment.name().equals(stepType)) {
            stepTypeDrawable = R.drawable.ic_media_attachment_gray_small;
        } else if (Project.ProjectStep.Types.text.name().equals(stepType)) {
            stepTypeDrawable = R.drawable.ic_media_text_gray_small;
        }

        return ContextCompat.getDrawable(itemView.getContext(), stepTypeDrawable);
    }

    /**
     * Sends the step and index from the last bind; whatever subscribes to
     * ProjectStepOptionViewOpenEvent opens the options.
     */
    @OnClick(R.id.project_create_item_step_header_menu_button)
    public void onMenuClick() {
        EventBus.getDefault().post(new ProjectStepOptionViewOpenEvent(mProjectStep, mProjectStepIndex));
    }
}
