/*
 * Handles links to a single post in a channel, with an optional task post id taken from a subItems
 * or items segment. syncData fetches the post. When the post belongs to a project, it then syncs
 * that project and, if needed, the project's own post. One completion event or one error event
 * ends the chain. goDirect and loadIntent then read the stored post to choose one of three routes:
 * the project view, with task post details shown when showPostDetails allows; a DM feed stack; or
 * plain post details over the channel feed.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.commands.navigation.LaunchProjectViewCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.events.deeplink.DeepLinkDataSyncErrorEvent;
import co.eldador.app.tasks.ProjectSyncTask;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.activities.ProjectActivity;
import co.eldador.app.utilities.Logger;

public class PostLink extends ChannelLink {

    /**
     * Tag for logging project sync failures in syncProjectPost.
     */
    private static final String TAG = "PostDeepLink";

    private String mPostId          = null;
    /**
     * Null when the URL had no subItems or items segment, which makes showPostDetails false.
     */
    private String mTaskPostId      = null;

    /**
     * Written by the sync notifiers and overwritten by loadIntent from the local store; cleared to
     * null on a sync error.
     */
    private Post mPost = null;
    /**
     * Always this instance; the anonymous notifiers use it to attach events to this link.
     */
    private DeepLink mDeepLink = null;

    PostLink(String communityId, String channelId, String postId) {
        super(communityId, channelId);
        mPostId = postId;
        mDeepLink = this;
    }

    PostLink(String communityId, String channelId, String postId, String taskPostId) {
        super(communityId, channelId);
        mPostId = postId;
        mTaskPostId = taskPostId;
        mDeepLink = this;
    }

    public void goDirect(Activity activity) {

        Logger.i("PostLink.go");

        // Reads the post from the content resolver, not mPost, so it depends on the sync having
        // stored the post locally.
        Post post = Post.getPostWithId(getPostId(), activity.getContentResolver());

        if (post != null && post.getProjectId() != null) {

            Project project = Project.getProjectWithId(post.getProjectId(), activity.getContentResolver());
            // The third argument is the view-mode flag, which is true exactly when the task post
            // detail will be opened next.
            Invoker.storeAndExecute(new LaunchProjectViewCommand(activity, post.getProjectId(), showPostDetails(project)));

            // Open the task post detail view if there is no need changes task in the project
            if (showPostDetails(project)) {
                // For example, with task post "t1" and a project holding no need-changes task for
                // "t1", the project view opens and then details for "t1" with comments.
                Invoker.storeAndExecute(new LaunchPostDetailViewCommand(activity, mTaskPostId, true));
            }
        } else if (post.isDMPost()) {

            // Full deeplink tree needed when user clicks on notifications, and there was previously no dm view in the activity stack.
            TaskStackBuilder taskStackBuilder = createTaskStackBuilder(activity);
            // loadIntent reads the post again and stacks the feed for the post's own channel under
            // FeedActivity's parents.
            loadIntent(taskStackBuilder, activity);
            taskStackBuilder.startActivities();

        } else {
            // Request code 800 matches the one CommentLink.goDirect uses.
            activity.startActivityForResult(getIntent(activity), 800);
        }
    }

    public void launch(Activity activity) {
        // ChannelLink.launch builds the parent stack and then calls this class's loadIntent.
        super.launch(activity);
    }

    @Override
    protected void loadIntent(TaskStackBuilder taskStackBuilder, Activity activity) {

        mPost = Post.getPostWithId(getPostId(), activity.getContentResolver());

        if (mPost != null && mPost.isDMPost()) {
            // DM posts get only the feed of the post's channel, with no detail screen.
            loadFeedIntent(taskStackBuilder, activity, mPost.getPostChannelId());

        } else if (mPost != null && mPost.getProjectId() != null) {
            // Project posts stack the feed, then the project, then optionally the task post
            // detail: up to three entries after the parents.
            loadFeedIntent(taskStackBuilder, activity, mPost.getPostChannelId());

            // Add the Intent that starts the ProjectActivity.
            Project project = Project.getProjectWithId(mPost.getProjectId(), activity.getContentResolver());
            Intent projectIntent = new Intent(activity, ProjectActivity.class);
            projectIntent.putExtra("projectId", mPost.getProjectId());
            projectIntent.putExtra("projectIsViewMode", showPostDetails(project));
            // The task id comes from the project; when none is found, the extra is left out.
            String taskId = LaunchProjectViewCommand.getTaskIdFromProject(project);
            if (taskId != null) {
                projectIntent.putExtra("taskId", taskId);
            }
            taskStackBuilder.addNextIntent(projectIntent);

            // Open the task post detail view if there is no need changes task in the project
            if (showPostDetails(project)) {
                Intent postDetailsIntent = new Intent(activity, PostDetailActivity.class);
                postDetailsIntent.putExtra("postId", mTaskPostId);
                postDetailsIntent.putExtra("openComments", true);
                taskStackBuilder.addNextIntent(postDetailsIntent);
            }
        } else if (mPost != null) {
            loadFeedIntent(taskStackBuilder, activity, mPost.getPostChannelId());

            // getIntent is virtual, so for a CommentLink this intent also carries the comment id.
            Intent intent = getIntent(activity);
            if (intent != null) {
                taskStackBuilder.addNextIntent(intent);
            }
        } else {
            // When the post is not stored locally, this falls back to ChannelLink's feed for the
            // link's channel.
            super.loadIntent(taskStackBuilder, activity);
        }
    }

    /**
     * mTaskPostId null gives false. A null project with a task post gives true. A project with a
     * need-changes task for that post id gives false.
     */
    private boolean showPostDetails(Project project) {
        // Show the detail view if there is a task post and the project has no need changes task for it
        return mTaskPostId != null && (project == null || !project.hasNeedChangesTaskWithPostId(mTaskPostId));
    }

    protected Intent getIntent(Activity activity) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("openComments", true);
        intent.putExtra("postId", getPostId());
        return intent;
    }

    @Override
    public String getNotificationId(ContentResolver contentResolver) {

        // The channel data may not be synced yet, so make sure it is
        // before checking whether this is a dm channel.

        Channel channel = Channel.getChannelWithId(getChannelId(), contentResolver);
        // syncChannel runs on the calling thread before the lookup is repeated; if the channel is
        // still missing, the post id is used.
        if (channel == null) {
            Channel.syncChannel(getChannelId(), contentResolver);
            channel = Channel.getChannelWithId(getChannelId(), contentResolver);
        }

        // DM notifications are grouped per channel as "channel:{id}"; all others use
        // "post:{postId}".
        if (channel != null && channel.isDMChannel()) {
            return "channel:" + getChannelId();
        }

        return "post:" + getPostId();
    }

    public String getPostId() {
        return mPostId;
    }

    public String getTaskPostId() {
        return mTaskPostId;
    }


    @Override
    public void syncData(final Context context) {

        Notifier postNotifier = new Notifier() {
            @Override
            public void notifySuccess(Object data) {

                mPost = (Post) data;
                // Success continues into the project step, which is responsible for posting the
                // completion event.
                syncProjectPost(context);
            }

            @Override
            public void notifyError(Object data) {

                mPost = null;
                Exception e = (Exception) data;
                // The error event carries the exception from the notifier, and no completion event
                // follows.
                postEventToEventBus(new DeepLinkDataSyncErrorEvent(mDeepLink, e));
            }
        };

        Post.SinglePostSyncTask postSyncTask = new Post.SinglePostSyncTask(getPostId(), postNotifier, context);
        postSyncTask.go();
    }

    private void syncProjectPost(Context context) {

        // Guarantees that exactly one completion event is posted on success: from the nested
        // notifier when a second fetch starts, otherwise at the end.
        boolean triggeredProjetPostSync = false;

        if (mPost.getProjectId() != null) {

            ProjectSyncTask projectSyncTask = new ProjectSyncTask(context, mPost.getProjectId());
            try {
                // A failed project sync is only logged; the lookup below then reads whatever
                // project data is stored.
                projectSyncTask.run();
            } catch (Exception e) {
                Logger.e(TAG, e);
            }

            Project project = Project.getProjectWithId(mPost.getProjectId(), context.getContentResolver());
            // For example, post "p2" in a project whose own post is "p1" fetches "p1" before
            // completing; a matching id or a missing project completes at once.
            if (project != null && !mPost.getId().equals(project.getPostId())) {

                triggeredProjetPostSync = true;

                Notifier projectPostNotifier = new Notifier() {

                    @Override
                    public void notifySuccess(Object data) {
                        // Completion waits until the project's own post has been fetched.
                        postEventToEventBus(new DeepLinkDataSyncCompleteEvent(mDeepLink));
                    }

                    @Override
                    public void notifyError(Object data) {

                        mPost = null;
                        Exception e = (Exception) data;
                        postEventToEventBus(new DeepLinkDataSyncErrorEvent(mDeepLink, e));
                    }
                };

                Post.SinglePostSyncTask postSyncTask = new Post.SinglePostSyncTask(project.getPostId(), projectPostNotifier, context);
                postSyncTask.go();

            }
        }

        if (!triggeredProjetPostSync) {
            postEventToEventBus(new DeepLinkDataSyncCompleteEvent(mDeepLink));
        }
    }

    @Override
    protected boolean requiresSync() {
        // Posts are always fetched, even when already stored.
        return true;
    }
}
