/*
 * Pages through a list of users in one of three modes fixed at construction: members of the
 * current community, followers of the current channel, or, for a new direct message, one search
 * for existing DM channels and users matching the selected user ids. Pages are FEED_PAGE_SIZE
 * long, and mSkip holds the offset of the next one. The inner task reads and writes that offset
 * and this manager's flags. Fetched entries are stored locally and posted as refresh or next-page
 * events.
 */
package co.eldador.app.sync.feed;

import android.content.Context;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Channel;
import co.eldador.app.fokoud.models.SearchDmsResponse;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserFeedManager extends FeedManager 
{
    public static final int FEED_PAGE_SIZE = 20;

    /**
     * Offset of the next page, equal to the number of entries loaded since the last refresh.
     */
    protected int mSkip = 0;
    private List<String> mUserIds;
    private boolean mIsNewDm;
    protected boolean mIsChannel;

    public UserFeedManager(Context context, boolean isChannel) 
    {
        super(context);
        mIsChannel = isChannel;
        mIsNewDm = false;
    }

    public UserFeedManager(Context context, boolean isChannel, boolean isNewDm)
    {
        super(context);
        mIsChannel = isChannel;
        mIsNewDm = isNewDm;
    }

    /**
     * Changing the selection starts a refresh, which FeedManager skips if a fetch is still
     * running.
     */
    public void setSelectedUserIds(List<String> selectedUserIds)
    {
        mUserIds = selectedUserIds;
        requestRefresh();
    }

    @Override
    public List<User> getLocalRefresh()
    {
        // Channel mode returns no cached users, so its list comes only from the server fetch.
        if (mIsChannel)
        {
            return new ArrayList<User>();
        }
        else
        {
            return User.usersInCommunity(FokoSession.getInstance().getCurrentCommunityId(), mContext.getContentResolver(), FEED_PAGE_SIZE);
        }
    }

    @Override
    protected GetFeedTask buildFeedSyncTask(boolean isRefresh) 
    {
        if (isRefresh)
        {
            return new UserGetFeedTask(mSenderId, mContext, true);
        }
        else
        {
            return new UserGetFeedTask(mSenderId, mContext, mSkip);
        }
    }

    /**
     * Inner, non-static class, so the task can update mSkip and mRequest and read mIsNewDm,
     * mIsChannel and mUserIds of its manager.
     */
    public class UserGetFeedTask extends GetFeedTask
    {
        public UserGetFeedTask(UUID senderId, Context context, boolean isRefresh)
        {
            super(senderId, context, isRefresh);
            // A refresh task resets the offset as soon as it is built, before run(), so its
            // request starts at the first page.
            mSkip = 0;
        }

        public UserGetFeedTask(UUID senderId, Context context, int skip) 
        {
            super(senderId, context, false);
            mSkip = skip;
        }

        @Override
        public void run() throws InterruptedException 
        {
            // Cleared on failure too, so a later refresh or page request is not ignored.
            try
            {
            Logger.i("rangeRequest", "UserGetFeedTask.run");

            // The DM search is a single request, so it marks the end of the feed and later page
            // requests only post EndOfFeedEvent.
            if (mIsNewDm)
            {
                CommunityService communityService = RestAPIFactory.create(CommunityService.class);
                SearchDmsResponse dmsResponse = communityService.searchDms(FokoSession.getInstance().getCurrentCommunityId(), "", mUserIds);

                // Raw list that holds both Channel objects and DAO users, posted together in one
                // event.
                List usersOrChannelDMs = new ArrayList();

                if (dmsResponse.getDms() != null)
                {
                    for (Channel dm : dmsResponse.getDms())
                    {
                        // Each DM's user info is stored locally before its channel is added to the
                        // list.
                        User.insertIfDoesNotExist(dm.getDmUserInfos(), FokoApplication.getContext());
                        usersOrChannelDMs.add(dm);
                    }
                }

                if (dmsResponse.getUsers() != null)
                {
                    User.insertIfDoesNotExist(dmsResponse.getUsers(), FokoApplication.getContext());
                    usersOrChannelDMs.addAll(FokoudModelConverter.toDAOUsers(dmsResponse.getUsers()));
                }

                setHasReachedEndOfFeed(true);
                mSkip += usersOrChannelDMs.size();

                if (mIsRefresh)
                {
                    EventBus.getDefault().post(new RefreshCompleteEvent<>(mSenderId, usersOrChannelDMs));
                }
                else
                {
                    EventBus.getDefault().post(new NextPageCompleteEvent<>(mSenderId, usersOrChannelDMs));
                }

            }
            else
            {
                List<co.eldador.app.fokoud.models.User> users;

                if (mIsChannel)
                {
                    ChannelService channelService = RestAPIFactory.create(ChannelService.class);
                    users = channelService.followers(FokoSession.getInstance().getCurrentChannelId(), FEED_PAGE_SIZE, mSkip);
                }
                else
                {
                    CommunityService communityService = RestAPIFactory.create(CommunityService.class);
                    users = communityService.getUsers(FokoSession.getInstance().getCurrentCommunityId(), FEED_PAGE_SIZE, mSkip);
                }

                List<User> daoUsers = FokoudModelConverter.toDAOUsers(users);

                // A short page ends the feed. With mSkip at 40 and 13 users returned, the flag
                // turns true and mSkip becomes 53. If the last page is exactly 20 long, one more
                // request is needed, and it returns 0.
                setHasReachedEndOfFeed(daoUsers.size() < FEED_PAGE_SIZE);
                mSkip += daoUsers.size();

                if (mIsRefresh)
                {
                    EventBus.getDefault().post(new RefreshCompleteEvent<>(mSenderId, daoUsers));
                }
                else
                {
                    EventBus.getDefault().post(new NextPageCompleteEvent<>(mSenderId, daoUsers));
                }

                // The event is posted before the users are saved, so subscribers receive the
                // converted list ahead of the local store.
                User.insertOrUpdate(users, mContext);
            }

            }
            finally
            {
            mRequest = null;
            }
        }
    }
}
