package co.eldador.app.sync.feed;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.ui.fragments.ChannelListFragment;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Pages through the current community's channels on the server, leaving out the channels given as
 * already followed. In the task creation picker only channels that accept tasks are listed.
 */
public class ChannelFeedManager extends FeedManager<Channel>
{
    public static final int FEED_PAGE_SIZE = 20;

    /**
     * Counts the channels the server returned, including those filtered out, so the next page
     * starts after them.
     */
    private int mSkip = 0;
    private List<Channel> mFollowedChannels;
    private ChannelListFragment.State mState;

    public ChannelFeedManager(Context context, List<Channel> followedChannels, ChannelListFragment.State state)
    {
        super(context);
        mFollowedChannels = followedChannels != null ? followedChannels : new ArrayList<Channel>();
        mState = state;
    }

    /**
     * Nothing is shown from the device; the list comes from the server.
     */
    @Override
    public List<Channel> getLocalRefresh()
    {
        return new ArrayList<Channel>();
    }

    @Override
    protected GetFeedTask buildFeedSyncTask(boolean isRefresh)
    {
        return new ChannelGetFeedTask(mSenderId, mContext, isRefresh);
    }

    public class ChannelGetFeedTask extends GetFeedTask
    {
        public ChannelGetFeedTask(UUID senderId, Context context, boolean isRefresh)
        {
            super(senderId, context, isRefresh);
        }

        @Override
        public void run() throws Exception
        {
            // Cleared on failure too, so a later refresh or page request is not ignored.
            try
            {
                Logger.i("rangeRequest", "ChannelGetFeedTask.run");

                int skip = mIsRefresh ? 0 : mSkip;

                List<co.eldador.app.fokoud.models.Channel> channels = RestAPIFactory.create(CommunityService.class)
                        .getChannels(FokoSession.getInstance().getCurrentCommunityId(),
                                mState == ChannelListFragment.State.TaskCreationPicker,
                                FEED_PAGE_SIZE, skip);

                if (channels == null)
                {
                    channels = new ArrayList<>();
                }

                List<Channel> daoChannels = FokoudModelConverter.toDAOChannels(channels);

                // A short page ends the feed, counted before the followed channels are removed.
                setHasReachedEndOfFeed(channels.size() < FEED_PAGE_SIZE);
                mSkip = skip + channels.size();

                // refresh channel details in database
                Channel.bulkInsertOrUpdate(daoChannels, mContext.getContentResolver());

                List<Channel> results = Channel.removeChannels(daoChannels, mFollowedChannels);

                if (mIsRefresh)
                {
                    EventBus.getDefault().post(new RefreshCompleteEvent<>(mSenderId, results));
                }
                else
                {
                    EventBus.getDefault().post(new NextPageCompleteEvent<>(mSenderId, results));
                }
            }
            finally
            {
                mRequest = null;
            }
        }
    }
}
