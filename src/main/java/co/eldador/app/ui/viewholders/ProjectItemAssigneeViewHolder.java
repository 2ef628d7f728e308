/*
 * Binds one assignee row of a project item from an AssigneeDataModel and routes taps on that row
 * to navigation commands or events. updateViewWithData picks one of three layouts. An invited
 * person with no user id shows only the invitation email. A user whose task has a post shows the
 * completion date and a task-count or location line. A user whose task has no post shows start or
 * seen progress and, when allowed, a message action. The click and long-press handlers read the
 * task kept from the last bind, so a bind must come before any of them fires.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.InitialEmailCommand;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.commands.navigation.LaunchProfileViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.User;
import co.eldador.app.events.ui.ShowDirectMessageEvent;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.AssigneeDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.greenrobot.event.EventBus;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class ProjectItemAssigneeViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.project_item_assignee_avatar)
    CircleImageView mAvatar;
    @BindView(R.id.project_item_assignee_name)
    TextView mAssigneeName;
    @BindView(R.id.project_item_assignee_info)
    TextView mAssigneeInfo;
    @BindView(R.id.project_item_assignee_action_text)
    TextView mActionText;
    @BindView(R.id.project_item_assignee_chevron)
    ImageView mChevronImage;
    @BindView(R.id.project_item_owner_info_date)
    TextView mDate;

    /**
     * Task from the most recent bind, read by each click handler; it is null until
     * updateViewWithData has run.
     */
    private Task mTask;
    private final RequestManager mAvatarRequestManager;

    public ProjectItemAssigneeViewHolder(View itemView) {
        super(itemView);
        // One Glide request manager, tied to the item view's context, is created per holder and
        // reused for every avatar loaded on later binds.
        mAvatarRequestManager = Glide.with(itemView.getContext());
    }

    @Override
    public void updateViewWithData(RecyclerViewItem data) {
        AssigneeDataModel dataModel = (AssigneeDataModel) data;
        mTask = dataModel.getTask();

        if (mTask.getUserId() == null) {
            // Task is assigned to an invited user without an account

            mAvatar.init(mTask.getInvitation().getEmail());
            mAvatar.setVisibility(View.VISIBLE);

            // Date, action and chevron are hidden because an invitee has no post to date and no
            // account to message; onAssigneeClick sends this row to InitialEmailCommand instead.
            mDate.setVisibility(View.GONE);
            mActionText.setVisibility(View.GONE);
            mChevronImage.setVisibility(View.GONE);

            mAssigneeName.setText(mTask.getInvitation().getEmail());
            mAssigneeInfo.setVisibility(View.GONE);
        } else {
            if (mTask.getPostId() != null) {
                // The post is looked up through the content resolver on each bind; if none is
                // found, the date view stays visible but empty.
                Post post = Post.getPostWithId(mTask.getPostId(), itemView.getContext().getContentResolver());

                // Show date if task is completed
                mDate.setText(post == null ? "" : DateUtils.getTimePosted(post.getReadyAtOrCreatedAt()));
                mDate.setVisibility(View.VISIBLE);
                mActionText.setVisibility(View.GONE);
                mChevronImage.setVisibility(View.GONE);
            } else {
                // Show message action unless this task is for the current user or direct messages are disabled
                if (mTask.getUserId().equals(FokoSession.getInstance().getCurrentUserId()) ||
                        !FokoSession.getInstance().getCurrentCommunity().getSettings().directMessageAllowed()) {
                    mDate.setVisibility(View.GONE);
                    mActionText.setVisibility(View.GONE);
                    mChevronImage.setVisibility(View.GONE);
                } else {
                    mDate.setVisibility(View.GONE);
                    mActionText.setText(itemView.getResources().getString(R.string.message));
                    mActionText.setVisibility(View.VISIBLE);
                    mChevronImage.setVisibility(View.VISIBLE);
                }
            }

            // The user record is loaded for every account holder, whichever branch above set up
            // the right-hand views.
            User user = User.getUserWithId(mTask.getUserId(), itemView.getContext().getContentResolver());
            mAssigneeName.setText(user.getFullName());
            mAvatar.init(user, mAvatarRequestManager);
            mAvatar.setVisibility(View.VISIBLE);

            String locationText = null;
            if (mTask.getPostId() != null) {
                // Show task count and location of the completed task
                if (dataModel.getUserTasksTotal() > 1) {
                    locationText = getMultipleTaskLocation(dataModel);
                } else {
                    locationText = getTaskLocation(dataModel);
                }
                // A null location hides the info line and lets the name wrap to two lines; when
                // the info line is shown, the name is held to one.
                if (locationText != null) {
                    mAssigneeName.setMaxLines(1);

                    mAssigneeInfo.setVisibility(View.VISIBLE);
                    mAssigneeInfo.setText(locationText);
                } else {
                    mAssigneeName.setMaxLines(2);
                    mAssigneeInfo.setVisibility(View.GONE);
                }
            } else {
                mAssigneeName.setMaxLines(1);
                mAssigneeInfo.setVisibility(View.VISIBLE);
                // Started is tested before first seen, so a task with both timestamps reports its
                // start time.
                if (mTask.getStartedAt() != null) {
                    // Task has been started
                    mAssigneeInfo.setText(itemView.getResources().getString(R.string.task_started_at,
                            DateUtils.getTimePosted(mTask.getStartedAt())));
                } else if (mTask.getFirstSeenAt() != null) {
                    // Task has been seen
                    mAssigneeInfo.setText(itemView.getResources().getString(R.string.task_first_seen_at,
                            DateUtils.getTimePosted(mTask.getFirstSeenAt())));
                } else {
                    // Task not yet seen
                    mAssigneeInfo.setText(itemView.getResources().getString(R.string.task_not_yet_seen));
                }
            }
        }
    }

    /**
     * Builds the task-count line for a user with several tasks. A location total of 1 uses the
     * one-location string. Above 1, the plural string gets the first location plus the count of
     * others: a total of 4 gives quantity 3 with arguments task index, user total, first location
     * and 3. At 0 or below, only index and total are shown.
     */
    private String getMultipleTaskLocation(AssigneeDataModel dataModel) {
        String locationText = null;
        int moreLocationTotal = dataModel.getLocationTotal() - 1;
        if (moreLocationTotal < 0) {
            moreLocationTotal = 0;
        }
        if (dataModel.getLocationTotal() == 1) {
            locationText = itemView.getContext().getResources().getString(R.string.assignee_tasks_completed_one_location,
                    dataModel.getTaskIndex(),
                    dataModel.getUserTasksTotal(),
                    dataModel.getFirstLocation());
        } else if (dataModel.getLocationTotal() > 1) {
            locationText = itemView.getContext().getResources().getQuantityString(R.plurals.tasks_locations_total, moreLocationTotal,
                    dataModel.getTaskIndex(),
                    dataModel.getUserTasksTotal(),
                    dataModel.getFirstLocation(),
                    moreLocationTotal);
        } else {
            locationText = itemView.getContext().getResources().getString(R.string.assignee_tasks_completed,
                    dataModel.getTaskIndex(),
                    dataModel.getUserTasksTotal());
        }
        return locationText;
    }

    /**
     * Returns the first location alone when there is exactly one, and a plural phrase with the
     * first location and the number of others when there are more (a total of 3 gives quantity 2).
     * It returns null at 0 or below, which the caller treats as no location.
     */
    private String getTaskLocation(AssigneeDataModel dataModel) {
        String locationText = null;
        if (dataModel.getLocationTotal() == 1) {
            locationText = dataModel.getFirstLocation();
        } else if (dataModel.getLocationTotal() > 1) {
            locationText = itemView.getContext().getResources().getQuantityString(R.plurals.locations_total, dataModel.getLocationTotal() - 1,
                    dataModel.getFirstLocation(),
                    dataModel.getLocationTotal() - 1);
        }
        return locationText;
    }

    /**
     * Avatar and name share this handler: a task with a user id opens that profile, and an
     * invitation task without one hands the task to InitialEmailCommand.
     */
    @OnClick({R.id.project_item_assignee_avatar, R.id.project_item_assignee_name})
    public void onAssigneeClick() {
        if (mTask.getUserId() != null) {
            Invoker.storeAndExecute(new LaunchProfileViewCommand(itemView.getContext(), mTask.getUserId()));
        } else {
            Invoker.storeAndExecute(new InitialEmailCommand(itemView.getContext(), mTask));
        }
    }

    @OnClick({R.id.project_item_assignee_action_text, R.id.project_item_assignee_chevron})
    public void onActionClick() {
        if (mTask.getPostId() != null) {
            // Open post
            Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), mTask.getPostId(), true));
        } else {
            // The task's user id is compared with the session user, so no chat is posted for one's
            // own task.
            if (!mTask.getUserId().equals(FokoSession.getInstance().getCurrentUserId())) {
                // Launch chat
                EventBus.getDefault().post(new ShowDirectMessageEvent(mTask.getUserId()));
            }
        }
    }

    /**
     * Long-pressing the date re-reads the post and shows its full date in a tooltip anchored on
     * the date view. Returning false when the post is missing leaves the long press unconsumed;
     * true marks it handled.
     */
    @OnLongClick(R.id.project_item_owner_info_date)
    public boolean onDateClick() {
        Post post = Post.getPostWithId(mTask.getPostId(), itemView.getContext().getContentResolver());
        if (post == null) {
            return false;
        }
        SimpleTooltip tooltip = new SimpleTooltip.Builder(itemView.getContext())
                .anchorView(mDate)
                .text(DateUtils.formatDatePretty(post.getReadyAtOrCreatedAt()))
                .gravity(Gravity.START)
                .animated(false)
                .transparentOverlay(true)
                .build();
        tooltip.show();
        return true;
    }
}
