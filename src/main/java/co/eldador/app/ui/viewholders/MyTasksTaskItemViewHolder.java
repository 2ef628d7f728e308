/*
 * Binds one task or project card in a my-tasks list. updateViewWithData stores the section and
 * task item and picks a status indicator color from the section type and the task's roles or
 * status. It sets background and title weight from the update flag, then fills subtitle, date and
 * status text through three helpers that read the stored fields. It also decides overflow button
 * visibility. Tapping the card posts a click event to the active fragment bus, the overflow button
 * opens a menu through a helper, and long presses on the four feature icons show a tooltip above
 * the icon.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.mytasks.MyTasksItemClickEvent;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.TaskItem;
import co.eldador.app.helpers.OverflowHelper;
import co.eldador.app.ui.datamodels.MyTasksDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.List;

public class MyTasksTaskItemViewHolder extends RecyclerViewViewHolder {
    /**
     * Section and task from the last bind; the text helpers and click handlers read these, so
     * updateViewWithData must run before any of them.
     */
    private Binder.Section mSection;
    private TaskItem mTaskItem;

    @BindView(R.id.task_card_title)
    TextView mTitle;
    @BindView(R.id.task_card_subtitle)
    TextView mSubtitle;
    @BindView(R.id.task_card_date)
    TextView mDate;
    @BindView(R.id.task_card_status)
    TextView mStatus;

    @BindView(R.id.task_card_status_indicator)
    View mStatusIndicator;

    @BindView(R.id.task_card_icon_recurring)
    ImageView mRecurring;
    @BindView(R.id.task_card_icon_approval)
    ImageView mApproval;
    @BindView(R.id.task_card_icon_multicomplete)
    ImageView mMultiComplete;
    @BindView(R.id.task_card_icon_private)
    ImageView mPrivate;
    @BindView(R.id.task_card_overflow)
    ImageButton mOverflow;

    public MyTasksTaskItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        MyTasksDataSet.TaskItemModel task = (MyTasksDataSet.TaskItemModel) item.getData();
        mSection = task.getmSection();
        mTaskItem = task.getTaskItem();

        // Reset to transparent so a recycled card does not keep the previous task's color when no
        // branch below matches.
        mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.transparent));

        // For managing and created sections, orange marks an item whose status details report at
        // least one task in review; otherwise the indicator stays transparent.
        if (mSection.getType().equals("managingTasks") || mSection.getType().equals("createdTasks")) {
            if (mTaskItem.getStatusDetails() != null && mTaskItem.getStatusDetails().getTotalInReviewTasks() > 0) {
                mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.naranja));
            }
        } else if (mSection.getType().equals("archivedTasks")) {
            // In the archive section the first matching role in this order wins: creator black,
            // manager or approver orange, observer overlay, assignee green. Example: roles
            // [assignee, manager] give orange because manager is checked first.
            if (mTaskItem.getRoles() != null) {
                if (mTaskItem.getRoles()
                        .contains("creator")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.black));
                } else if (mTaskItem.getRoles()
                        .contains("manager")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.naranja));
                } else if (mTaskItem.getRoles()
                        .contains("approver")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.naranja));
                } else if (mTaskItem.getRoles()
                        .contains("observer")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.primary_overlay_50));
                } else if (mTaskItem.getRoles()
                        .contains("assignee")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
                }
            }
        } else if (mSection.getType().equals("assignedTasks")) {
            // In the assigned section, active, notStarted and inProgress are green, inReview is
            // orange and needsChanges is errorange; any other status leaves the indicator
            // transparent.
            if (mTaskItem.getStatus() != null) {
                if (mTaskItem.getStatus()
                        .equals("active")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
                } else if (mTaskItem.getStatus()
                        .equals("notStarted")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
                } else if (mTaskItem.getStatus()
                        .equals("inProgress")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
                } else if (mTaskItem.getStatus()
                        .equals("inReview")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.naranja));
                } else if (mTaskItem.getStatus()
                        .equals("needsChanges")) {
                    mStatusIndicator.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.errorange));
                }
            }
        }

        // Both branches set both background and typeface, so a recycled card never keeps the
        // previous task's bold title or white background.
        if (mTaskItem.getHasUpdates()) {
            itemView.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
            mTitle.setTypeface(null, Typeface.BOLD);
        } else {
            itemView.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.near_white));
            mTitle.setTypeface(null, Typeface.NORMAL);
        }

        mTitle.setText(mTaskItem.getName());

        setSubtitleText();
        setDateText();
        setStatusText();

        // Each icon is set to visible or gone on every bind, so flags from a previous task never
        // carry over.
        mRecurring.setVisibility(mTaskItem.getIsRecurring() ? View.VISIBLE : View.GONE);
        mApproval.setVisibility(mTaskItem.getIsApproval() ? View.VISIBLE : View.GONE);
        mMultiComplete.setVisibility(mTaskItem.getIsMultiComplete() ? View.VISIBLE : View.GONE);
        mPrivate.setVisibility(mTaskItem.getIsPrivate() ? View.VISIBLE : View.GONE);

        // Overflow shows for managing, created and observing sections. In the archive it shows
        // only when roles include creator, manager or observer, and it is hidden when roles are
        // null or for any other section type.
        if (mSection.getType().equals("managingTasks") || mSection.getType().equals("createdTasks") || mSection.getType().equals("observingTasks")) {
            mOverflow.setVisibility(View.VISIBLE);
        } else if (mSection.getType().equals("archivedTasks")) {
            if (mTaskItem.getRoles() != null && (mTaskItem.getRoles()
                    .contains("creator") || mTaskItem.getRoles()
                    .contains("manager") || mTaskItem.getRoles()
                    .contains("observer"))) {
                mOverflow.setVisibility(View.VISIBLE);
            } else {
                mOverflow.setVisibility(View.GONE);
            }
        } else {
            mOverflow.setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle is cleared first, so it stays empty if no branch finds something to show. An
     * assignee with participants sees the first manager's name, or failing that the first
     * creator's name; other items show the assignee count from status details.
     */
    public void setSubtitleText() {
        mSubtitle.setText("");
        if (mTaskItem.getRoles().contains("assignee") && mTaskItem.getParticipants() != null) {
            // A full pass for managers runs before the creator pass, so a manager anywhere in the
            // list wins over a creator listed earlier.
            for (TaskItem.Participant p : mTaskItem.getParticipants()) {
                if (p.getRoles()
                        .contains("manager")) {
                    mSubtitle.setText(String.format(itemView.getResources()
                            .getString(R.string.tasks_manager), p.getName()));
                    return;
                }
            }

            for (TaskItem.Participant p : mTaskItem.getParticipants()) {
                if (p.getRoles()
                        .contains("creator")) {
                    mSubtitle.setText(String.format(itemView.getResources()
                            .getString(R.string.tasks_creator), p.getName()));
                    return;
                }
            }
        } else if (mTaskItem.getStatusDetails() != null) {
            // The count picks the plural form and fills it, e.g. 1 assignee uses the singular
            // form.
            int count = mTaskItem.getStatusDetails()
                    .getTotalAssignees();
            mSubtitle.setText(itemView.getResources()
                    .getQuantityString(R.plurals.task_total_assignees, count, count));
        }
    }

    /**
     * The date line starts gray and hidden, then the section type decides what to show. Archived
     * non-recurring items show a start to end range when both dates exist. Completed items show
     * the end date. Observed items show the due date, or else the bare end date. All other
     * sections show the due date, turned red when it is nearly overdue.
     */
    public void setDateText() {
        mDate.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.gray));
        mDate.setVisibility(View.GONE);

        if (mSection.getType()
                .equals("archivedTasks")) {
            if (mTaskItem.getIsRecurring()) {
                // Recurring archived items never show a date, even when start and end are set.
                mDate.setVisibility(View.GONE);
            } else if (mTaskItem.getStartAt() != null && mTaskItem.getEndAt() != null) {
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(itemView.getResources()
                        .getString(R.string.task_startAt_endsAt, DateUtils.formatDateAsSimpleDatestamp(mTaskItem.getStartAt()), DateUtils.formatDateAsSimpleDatestamp(mTaskItem.getEndAt())));
            }
        } else if (mSection.getType()
                .equals("completedTasks")) {
            if (mTaskItem.getEndAt() != null) {
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(itemView.getResources()
                        .getString(R.string.task_endsAt, DateUtils.formatDateAsSimpleDatestamp(mTaskItem.getEndAt())));
            }
        } else if (mSection.getType().equals("observingTasks")) {
            if (mTaskItem.getDueAt() != null) {
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(itemView.getResources()
                        .getString(R.string.task_due, DateUtils.formatDateAsSimpleDatestamp(mTaskItem.getDueAt())));
            } else if (mTaskItem.getEndAt() != null) {
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(DateUtils.formatDateAsSimpleDatestamp(mTaskItem.getEndAt()));
            }
        }else {
            if (mTaskItem.getDueAt() != null) {
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(itemView.getResources()
                        .getString(R.string.task_due, DateUtils.formatDateAsSimpleDatestamp(mTaskItem.getDueAt())));

                // Red is applied only in this default branch; the gray reset at the top removes it
                // from recycled cards.
                if (DateUtils.isNearlyOverdue(mTaskItem.getDueAt())) {
                    mDate.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.red));
                }
            }
        }
    }

    /**
     * Builds a comma-joined status line. For projects, each count above zero is added in a fixed
     * order: approved, completed, in review, needs changes, in progress, not completed,
     * not-started assignees. For tasks, the status maps to one label, with active shown as not
     * started. The line is hidden when nothing is added, including for other id types or an
     * unknown status.
     */
    public void setStatusText() {
        mStatus.setVisibility(View.VISIBLE);

        List<String> statuses = new ArrayList<>();
        // Character range of the in-review entry in the joined text, highlighted below
        int inReviewBackgroundStart = -1;
        int inReviewBackgroundEnd = -1;

        if (mTaskItem.getIdType().equals("project")) {
            Project.ProjectStatusDetails statusDetails = mTaskItem.getStatusDetails();

            if (statusDetails != null) {
                addToStatusesStringArrayIfGreaterThanZero(statuses, statusDetails.getTotalApprovedTasks(), R.plurals.task_total_approved);
                addToStatusesStringArrayIfGreaterThanZero(statuses, statusDetails.getTotalCompletedTasks(), R.plurals.task_total_completed);

                if (statusDetails.getTotalInReviewTasks() > 0) {
                    // Start offset is the length of the joined earlier entries plus 2 for the ", "
                    // that will precede the new entry, or 0 if it comes first. Example: with "2
                    // approved" (10 chars) already present, start is 12.
                    inReviewBackgroundStart = statuses.size() == 0 ? 0 : TextUtils.join(", ", statuses).length() + 2;

                    addToStatusesStringArrayIfGreaterThanZero(statuses, statusDetails.getTotalInReviewTasks(), R.plurals.task_total_in_review);

                    // End is the joined length just after the in-review entry is added; continuing
                    // the example, "2 approved, 1 in review" is 23 chars, so the span covers
                    // characters 12 to 23, exactly the new entry.
                    inReviewBackgroundEnd = TextUtils.join(", ", statuses).length();
                }

                addToStatusesStringArrayIfGreaterThanZero(statuses, statusDetails.getTotalNeedsChangesTasks(), R.plurals.task_needs_changes_count);
                addToStatusesStringArrayIfGreaterThanZero(statuses, statusDetails.getTotalInProgressTasks(), R.plurals.task_total_in_progress);
                addToStatusesStringArrayIfGreaterThanZero(statuses, statusDetails.getTotalNotCompletedTasks(), R.plurals.task_total_not_completed);
                addToStatusesStringArrayIfGreaterThanZero(statuses, statusDetails.getTotalNotStartedAssignees(), R.plurals.task_total_not_started);
            }
        } else if (mTaskItem.getIdType().equals("task")) {
            if (mTaskItem.getStatus() != null) {
                if (mTaskItem.getStatus()
                        .equals("active")) {
                    statuses.add(itemView.getResources()
                            .getString(R.string.not_started));
                } else if (mTaskItem.getStatus()
                        .equals("notStarted")) {
                    statuses.add(itemView.getResources()
                            .getString(R.string.not_started));
                } else if (mTaskItem.getStatus()
                        .equals("inProgress")) {
                    statuses.add(itemView.getResources()
                            .getString(R.string.in_progress));
                } else if (mTaskItem.getStatus()
                        .equals("inReview")) {
                    statuses.add(itemView.getResources()
                            .getString(R.string.in_review));
                } else if (mTaskItem.getStatus()
                        .equals("needsChanges")) {
                    statuses.add(itemView.getResources()
                            .getString(R.string.needs_changes));
                } else if (mTaskItem.getStatus()
                        .equals("completed")) {
                    statuses.add(itemView.getResources()
                            .getString(R.string.completed));
                }
            }
        }

        if (statuses.size() > 0) {
            SpannableString statusToSet = new SpannableString(TextUtils.join(", ", statuses));

            // The start stays -1 unless a project reported in-review tasks, so only that case gets
            // the orange highlight.
            if (inReviewBackgroundStart != -1) {
                statusToSet.setSpan(new BackgroundColorSpan(AndroidUtil.getColor(itemView.getContext(), R.color.naranja)), inReviewBackgroundStart, inReviewBackgroundEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mStatus.setText(statusToSet);
        } else {
            mStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The count is passed twice, to choose the plural form and to fill its placeholder; zero or
     * negative counts are skipped.
     */
    private void addToStatusesStringArrayIfGreaterThanZero(List<String> statuses, int count, int resId) {
        if (count > 0) {
            statuses.add(itemView.getResources()
                    .getQuantityString(resId, count, count));
        }
    }

    @OnClick(R.id.task_card_holder)
    public void onClick() {
        // Guards taps that arrive before the first bind, when no task is stored yet.
        if (mTaskItem != null) {
            FokoApplication.getActiveFragmentBus()
                    .post(new MyTasksItemClickEvent(mTaskItem, mSection));
        }
    }

    @OnClick(R.id.task_card_overflow)
    public void onOverflowClick() {
        // The menu is built from the stored task and the section type, so its options can differ
        // between sections.
        OverflowHelper.generateMyTasksOverflow(itemView.getContext(), mOverflow, mTaskItem, mSection.getType());
    }

    /**
     * Returning true consumes the long press so no further long-click handling runs for the icon.
     */
    @OnLongClick(R.id.task_card_icon_recurring)
    public boolean onRecurringIconLongClick() {
        generateTooltip(mRecurring, R.string.tasks_tooltip_recurring);
        return true;
    }

    @OnLongClick(R.id.task_card_icon_approval)
    public boolean onApprovalIconLongClick() {
        generateTooltip(mApproval, R.string.tasks_tooltip_approval);
        return true;
    }

    @OnLongClick(R.id.task_card_icon_multicomplete)
    public boolean onMultiCompleteIconLongClick() {
        generateTooltip(mMultiComplete, R.string.tasks_tooltip_multicomplete);
        return true;
    }

    @OnLongClick(R.id.task_card_icon_private)
    public boolean onPrivateIconLongClick() {
        generateTooltip(mPrivate, R.string.tasks_tooltip_private);
        return true;
    }

    /**
     * The tooltip appears above the anchor without animation and over a transparent overlay, with
     * its text taken from the given string resource.
     */
    public void generateTooltip(View anchor, int resource) {
        new SimpleTooltip.Builder(itemView.getContext()).anchorView(anchor)
                .text(itemView.getResources()
                        .getString(resource))
                .gravity(Gravity.TOP)
                .animated(false)
                .transparentOverlay(true)
                .build()
                .show();
    }
}
