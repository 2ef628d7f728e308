/*
 * Opens the feed of one community and serves as the base that channel, post, comment and folder
 * links extend. launch builds a task stack: FeedActivity's declared parent activities, then the
 * intents that loadIntent adds, which subclasses override to append more screens. loadFeedIntent
 * sets the community id on a FeedActivity intent and sets a channel id only when one is given. A
 * sync is needed only when the community is missing from the local store. The sync runs the start
 * request, passes the response to StartWSEvent, and then posts the completion event.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.Community;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.fokoud.websocket.StartWSEvent;
import co.eldador.app.utilities.DummyBody;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.utilities.Logger;

public class CommunityLink extends DeepLink {

    private String mCommunityId     = null;

    CommunityLink(String communityId) {
        mCommunityId = communityId;
    }

    public void launch(Activity activity) {

        Logger.i("CommunityLink.go");
        TaskStackBuilder taskStackBuilder = createTaskStackBuilder(activity);
        loadIntent(taskStackBuilder, activity);
        taskStackBuilder.startActivities();
    }

    /**
     * addParentStack inserts the activities declared as FeedActivity's parents, so Back from the
     * feed returns to them rather than leaving the app.
     */
    protected TaskStackBuilder createTaskStackBuilder(Activity activity) {

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(activity);
        taskStackBuilder.addParentStack(FeedActivity.class);

        return taskStackBuilder;
    }

    protected void loadIntent(TaskStackBuilder taskStackBuilder, Activity activity) {
        // Passing null leaves out the channelId extra, so the feed opens for the community alone.
        loadFeedIntent(taskStackBuilder, activity, null);
    }

    protected void loadFeedIntent(TaskStackBuilder taskStackBuilder, Activity activity, String channelId) {
        Intent intent = new Intent(activity, FeedActivity.class);

        intent.putExtra("communityId", getCommunityId());
        if (channelId != null) {
            intent.putExtra("channelId", channelId);
        }

        taskStackBuilder.addNextIntent(intent);
    }

    public void goDirect(Activity activity) {

        Logger.i("CommunityLink.goDirect");
    }

    public String getCommunityId() {
        return mCommunityId;
    }

    @Override
    public String getNotificationId(ContentResolver contentResolver) {
        // For example, community id "abc" gives "community:abc"; a null id would give
        // "community:null".
        return "community:" + getCommunityId();
    }

    /**
     * The start data holds every team of the user, so it stores a team this device has not seen.
     */
    @Override
    public void syncData(Context context) {
        // The completion event is posted only after handleResponse returns.
        StartWSEvent.handleResponse(RestAPIFactory.create(UserService.class).start(new DummyBody()), context);

        postEventToEventBus(new DeepLinkDataSyncCompleteEvent(this));
    }

    @Override
    protected boolean requiresSync() {
        // Decided only by local presence; ChannelLink adds its own channel check on top of this.
        return Community.getCommunityWithId(getCommunityId(), FokoApplication.getCR()) == null;
    }

    @Override
    public String getNotificationTitle(ContentResolver contentResolver) {
        return "";
    }
}
