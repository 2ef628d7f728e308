package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import co.eldador.app.FokoApplication;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.tasks.DeepLinkDataSyncTask;
import co.eldador.app.ui.activities.FokoActionBarActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parsed form of an app URI. Subclasses decide what must be synced before navigating and how the
 * target screen is opened.
 */
public abstract class DeepLink {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "DeepLink";

    private boolean mPostStickyEvents = false;

    // Public static builder methods.

    public static DeepLink create(String uriString) {
        return create(uriString, false);
    }

    /**
     * Returns null for a null or unrecognised URI. With postStickyEvents, sync events are posted
     * sticky, so a subscriber that registers after the sync finishes still receives the last one.
     */
    public static DeepLink create(String uriString, boolean postStickyEvents) {
        if (uriString == null) {
            return null;
        }

        DeepLink deepLink = parseUri(uriString);
        if (deepLink != null) {
            deepLink.mPostStickyEvents = postStickyEvents;
        }
        return deepLink;
    }

    protected void postEventToEventBus(Object event) {
        EventBus eventBus = FokoApplication.getActiveFragmentBus();

        if (mPostStickyEvents) {
            eventBus.postSticky(event);
        } else {
            eventBus.post(event);
        }
    }

    private static DeepLink parseUri(String uri) {
        int startPosition = uri.indexOf("://");
        if (startPosition < 0) {
            return null;
        }

        String path;
        path = uri.substring(startPosition + 3);
        if (path == null) {
            return null;
        }

        // String.split drops trailing empty strings, so a trailing "/" adds no component.
        String[] pathComponents = path.split("/");
        if (!(pathComponents != null && pathComponents.length != 0)) {
            return null;
        }

        // Both index 0 and index 1 are read below, so at least two components are required.
        if (pathComponents.length < 2) {
            return null;
        }

        if (pathComponents[1].equals("launch")){

            // Links of the form "{domain}/launch/{path}" carry the actual
            // path after "launch", so the two leading components are dropped.

            List<String> newComponents = new ArrayList<String>();
            Collections.addAll(newComponents, pathComponents);
            newComponents.remove(0); // {domain}
            newComponents.remove(0); // "launch"
            pathComponents = newComponents.toArray(new String[newComponents.size()]);
            if (pathComponents.length < 2) {
                return null;
            }
        }

        List<String> pathComponentsList = Arrays.asList(pathComponents);
        // "projects/{id}" opens the project and "projects/{id}/tasks/{taskId}" opens that task. A
        // trailing "tasks" with nothing after it opens the project in view mode.
        if (pathComponents[0].equals("projects")) {

            String projectId = pathComponents[1];

            // Some additional endings specify other actions (e.g. view project in taskmode)
            int tasksKeyIndex = pathComponentsList.indexOf("tasks");
            if (tasksKeyIndex != -1 &&
                    tasksKeyIndex + 1 < pathComponentsList.size()) {
                String taskId = pathComponents[tasksKeyIndex + 1];
                return new ProjectLink(projectId, taskId);

            } else if (tasksKeyIndex != -1) {
                return new ProjectLink(projectId, true);

            } else {
                return new ProjectLink(projectId);
            }

        } else if (pathComponents[0].equals("documents")) {
            return new DocumentLink(pathComponents[1]);

        }

        // "communities" and "teams" are handled identically from here on.
        if (!pathComponents[0].equals("communities") &&
                !pathComponents[0].equals("teams")) {
            return null;
        }

        // Check for the community id

        String communityId = pathComponents[1];
        if (communityId == null || communityId.length() == 0) {
            return null;
        }

        // Two components make a community link. Three, such as "communities/7/channels", carry no
        // id and are rejected.
        if (pathComponents.length == 2) {
            return new CommunityLink(communityId);
        }
        else if (pathComponents.length < 4) {
            return null;
        }

        // Check if this is a channel link.

        if (pathComponents[2].equals("channels")) {

            // Check for the channel id

            String channelId = pathComponents[3];
            if (channelId == null || channelId.length() == 0) {
                return null;
            }

            // Four or five components give a plain channel link, so "…/channels/3/posts" without a
            // post id still opens the channel.
            if (pathComponents.length < 6) {
                // Just a channel deep link.
                return new ChannelLink(communityId, channelId);
            } else {

                // Needs to include posts in the url scheme to be a post link.

                if (!pathComponents[4].equals("posts")) {
                    return null;
                }

                // Check for the post id, extra parent ids...

                String postId = pathComponents[5];
                if (postId == null || postId.length() == 0) {
                    return null;
                }

                // Might include a sub item id following "subItems".

                int subItemsKeyPosition = pathComponentsList.indexOf("subItems") + 1;
                if (subItemsKeyPosition != 0 && subItemsKeyPosition < pathComponents.length) {
                    String subItemsId = pathComponents[subItemsKeyPosition];
                    return new PostLink(communityId, channelId, postId, subItemsId);
                }

                // A task post id following "items"

                int itemsKeyPosition = pathComponentsList.indexOf("items") + 1;
                if (itemsKeyPosition != 0 && itemsKeyPosition < pathComponents.length) {
                    String taskPostId = pathComponents[itemsKeyPosition];
                    // Yes, we create a post link. The logic will decide if it
                    // should link to the feed's scroll position or the project
                    // containing this task post
                    return new PostLink(communityId, channelId, postId, taskPostId);
                }

                // A comment id following "comments"

                int commentIdKeyPosition = pathComponentsList.indexOf("comments") + 1;
                if (commentIdKeyPosition != 0 && commentIdKeyPosition < pathComponents.length) {
                    String commentId = pathComponents[commentIdKeyPosition];
                    return new CommentLink(communityId, channelId, postId, commentId);
                }

                return new PostLink(communityId, channelId, postId);
            }
        } else if (pathComponents[2].equals("users")) {

            // Check for the member id

            String memberId = pathComponents[3];
            if (memberId == null || memberId.length() == 0) {
                return null;
            }

            return new MemberLink(communityId, memberId);
        } else if (pathComponents[2].equals("folders")) {

            // Check for the folder id

            String folderId = pathComponents[3];
            if (folderId == null || folderId.length() == 0) {
                return null;
            }

            return new FolderLink(communityId, folderId);
        }

        return null;
    }

    /**
     * Returns the last path segment, or null when the URI has no path segments.
     */
    public static String getHash(Uri uri) {
        if (uri.getPathSegments().size() >= 1) {
            return uri.getPathSegments().get(uri.getPathSegments().size() -1);
        }
        return null;
    }

    public abstract void launch(Activity activity);

    public abstract void goDirect(Activity activity);

    public abstract String getNotificationId(ContentResolver cr);

    public String getNotificationTitle(ContentResolver cr) {
        return "";
    }

    /**
     * Nothing to fetch by default, so completion is reported at once.
     */
    public void syncData(Context context) {
        // To be overriden by subclass
        postEventToEventBus(new DeepLinkDataSyncCompleteEvent(this));
    }

    protected boolean requiresSync() {
        return false;
    }

    /**
     * When a sync is needed, this branch only shows the loading indicator and starts
     * DeepLinkDataSyncTask on a background executor. Failures arrive as
     * DeepLinkDataSyncExceptionEvent.
     */
    public void syncAndLaunch(FokoActionBarActivity activity, boolean goDirect) {
        if (requiresSync()) {
            activity.showLoadingIndicator();
            // Failures go to the same bus as the completion event, where the fragments listen.
            AsyncExecutor.builder()
                    .eventBus(FokoApplication.getActiveFragmentBus())
                    .failureEventType(DeepLinkDataSyncTask.DeepLinkDataSyncExceptionEvent.class)
                    .build().execute(new DeepLinkDataSyncTask(activity, this));
        } else {
            goDirectOrLaunch(activity, goDirect);
        }
    }

    /**
     * Hides the indicator shown by syncAndLaunch. The instanceof check also matches PostLink and
     * CommentLink, because both extend ChannelLink.
     */
    public void goDirectOrLaunch(FokoActionBarActivity activity, boolean goDirect) {
        activity.hideLoadingIndicator();

        // A deep link to a channel will rely on a previously existing
        // activity to handle it. Thus, we need to call goDirect when
        // the link is a channel link.

        if (goDirect || this instanceof ChannelLink) {
            goDirect(activity);
        } else {
            launch(activity);
        }
    }

    public void goDirectOrLaunch(FokoActionBarActivity activity) {
        goDirectOrLaunch(activity, false);
    }

    public static void syncAndLaunch(FokoActionBarActivity activity, String uriString) {
        syncAndLaunch(activity, uriString, false);
    }
    /**
     * Links created here post non-sticky events.
     */
    public static void syncAndLaunch(FokoActionBarActivity activity, String uriString, boolean goDirect) {
        DeepLink link = DeepLink.create(uriString);
        // It there's no link, just do nothing
        if (link != null) {
            link.syncAndLaunch(activity, goDirect);
        }
    }
}
