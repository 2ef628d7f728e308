/*
 * Renders the add-attachment panel of a step card and, on tap, posts a
 * StepAttachmentAddClickedEvent on the default EventBus rather than acting itself.
 * updateViewWithData caches the task, result step and project step, and onPanelClick later puts
 * them in the event. The background follows the skipped state and the label follows whether the
 * step is required, while icon and text colour are the same on every bind.
 */
package co.eldador.app.ui.viewholders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.events.project.StepAttachmentAddClickedEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;

public class ProjectItemStepAttachmentPanelViewHolder extends RecyclerViewViewHolder {
  @BindView(R.id.project_item_card_type_layout) LinearLayout mLayout;
  @BindView(R.id.project_item_card_type_image) ImageView mCardTypeImage;
  @BindView(R.id.project_item_card_type_text) TextView mCardTypeText;

  /**
   * Cached on bind and carried in the event posted on click.
   */
  Task mTask;
  Task.ResultStep mResultStep;
  Project.ProjectStep mStep;

  public ProjectItemStepAttachmentPanelViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
    ProjectResultStepDataModel dataModel = (ProjectResultStepDataModel) recyclerViewItem;
    mTask = dataModel.getTask();
    mResultStep = dataModel.getResultStep();
    mStep = dataModel.getProjectStep();

    // Skipped steps get the rounded-bottom drawable; the white fill otherwise also replaces a
    // drawable left over from an earlier bind.
    if (mResultStep.isSkipped()) {
      mLayout.setBackground(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.round_corners_bottom));
    } else {
      mLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
    }
    // Required steps get the plain label, and optional ones get the optional variant.
    if (mStep.isRequired()) {
      mCardTypeText.setText(itemView.getResources().getString(R.string.task_add_attachment));
    } else {
      mCardTypeText.setText(itemView.getResources().getString(R.string.task_add_attachment_optional));
    }
    mCardTypeText.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.cyan));
    mCardTypeImage.setImageResource(R.drawable.ic_media_attachment_large);
  }

  @OnClick({ R.id.project_item_card_type_layout, R.id.project_item_card_type_image,
      R.id.project_item_card_type_text })
  public void onPanelClick() {
    // Approved steps take no further attachments, so the tap is ignored.
    if (mResultStep.isApproved()) {
      return;
    }
    // The holder only announces the tap; the attachment flow is left to subscribers of the default
    // bus.
    EventBus.getDefault().post(new StepAttachmentAddClickedEvent(mTask, mResultStep, mStep));
  }
}
