/*
 * Opens the feed for one channel of a community, for links of the form
 * communities/{id}/channels/{channelId}. It adds a channel id to the community behaviour it
 * inherits, so both the direct FeedActivity start and the task stack carry that channel. Before
 * navigating, requiresSync asks for a sync when the community or the channel is missing from the
 * local store. syncData then fetches the channel and posts the completion event.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.Channel;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.utilities.Logger;

public class ChannelLink extends CommunityLink {

    private String mChannelId      = null;

    ChannelLink(String communityId, String channelId) {
        super(communityId);
        mChannelId = channelId;
    }

    public void launch(Activity activity) {

        Logger.i("ChannelLink.go");
        TaskStackBuilder taskStackBuilder = createTaskStackBuilder(activity);
        // loadIntent is overridden in PostLink, so the same launch sequence builds a post's back
        // stack there.
        loadIntent(taskStackBuilder, activity);
        taskStackBuilder.startActivities();
    }

    @Override
    protected void loadIntent(TaskStackBuilder taskStackBuilder, Activity activity) {
        loadFeedIntent(taskStackBuilder, activity, mChannelId);
    }

    public void goDirect(Activity activity) {
        Logger.i("ChannelLink.goDirect");
        Intent intent = new Intent(activity, FeedActivity.class);
        intent.putExtra("channelId", getChannelId());
        intent.putExtra("likesItOnTop", true);

        activity.startActivity(intent);
    }

    public String getChannelId() {
        return mChannelId;
    }

    @Override
    public String getNotificationTitle(ContentResolver contentResolver) {

        Channel channel = Channel.getChannelWithId(getChannelId(), contentResolver);
        if (channel != null && channel.getName() != null) {
            return channel.getName();
        }

        // An unknown or unnamed channel gives an empty title rather than null.
        return "";
    }

    @Override
    public String getNotificationId(ContentResolver contentResolver) {
        return "channel:" + getChannelId();
    }

    @Override
    public void syncData(Context context) {
        Channel.syncChannel(getChannelId(), context.getContentResolver());

        // Posted only after syncChannel returns, sticky or not according to the flag given to
        // DeepLink.create.
        postEventToEventBus(new DeepLinkDataSyncCompleteEvent(this));
    }

    @Override
    protected boolean requiresSync() {
        // For example, a stored community whose channel is not stored still returns true, because
        // of the second check.
        return super.requiresSync() || Channel.getChannelWithId(getChannelId(), FokoApplication.getCR()) == null;
    }
}
