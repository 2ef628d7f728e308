package co.eldador.app.sync.feed;

import android.content.Context;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.FeedPostsResponse;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Pages a channel's posts by date. Each next page asks for posts older than mOldestPostPokedAt
 * instead of using a numeric skip.
 */
public class PostFeedManager extends FeedManager 
{
    private static final String TAG = "PostFeedManager";

    private String mChannelId;
    protected Date mOldestPostPokedAt;

    public PostFeedManager(Context context, String channelId)
    {
        super(context);
        mChannelId = channelId;
    }

    @Override
    protected GetFeedTask buildFeedSyncTask(boolean isRefresh)
    {
        return new PostGetFeedTask(mSenderId, mContext, isRefresh);
    }

    @Override
    public List<Post> getLocalRefresh()
    {
        List<Post> firstPagePosts = getFirstPageCachedPosts();

        if (firstPagePosts != null && firstPagePosts.size() > 0)
        {
            List<Post> posts = firstPagePosts;

            Channel channel = getChannel();
            // Unread posts are recounted from the cache only when the channel has a checkpoint.
            // Posts poked strictly after it count; for example, 3 of 20 cached posts newer than
            // the checkpoint give 3.
            if (channel.getCheckpoint() != null)
            {
                int unreadPostCount = 0;
                for (Post post : posts)
                {
                    if (post.getPokedAt().after(channel.getCheckpoint()))
                    {
                        unreadPostCount++;
                    }
                }
                channel.setUnreadPostCount(unreadPostCount);
                channel.update(mContext.getContentResolver());
            }

            // The last cached post seeds mOldestPostPokedAt, so a next-page request made before
            // any refresh continues from the cached list.
            if (posts.get(posts.size() - 1) != null)
            {
                mOldestPostPokedAt = posts.get(posts.size() - 1).getPokedAt();
            }

            return posts;
        }
        else
        {
            return firstPagePosts;
        }
    }

    @Override
    public boolean requestNextPage()
    {
        return mRequest == null && super.requestNextPage();
    }

    public List<Post> getLocalPosts()
    {
        return Post.getLocalChannelPosts(mChannelId, mContext.getContentResolver());
    }

    private Channel getChannel()
    {
        return Channel.getChannelWithId(mChannelId, FokoApplication.getCR());
    }

    public class PostGetFeedTask extends GetFeedTask
    {
        private static final String TAG = "PostGetFeedTask";

        private final ChannelService mService;

        public PostGetFeedTask(UUID senderId, Context context, boolean isRefresh) 
        {
            super(senderId, context, isRefresh);
            mService = RestAPIFactory.create(ChannelService.class);
        }

        @Override
        public void run() throws Exception
        {
            // Cleared on failure too, so a later refresh or page request is not ignored.
            try
            {
                fetch();
            }
            finally
            {
                mRequest = null;
            }
        }

        private void fetch() throws Exception
        {
            FeedPostsResponse feedResponse;

            if (mIsRefresh)
            {
                feedResponse = mService.getFeedPosts(mChannelId, 20);
            }
            else
            {
                String postedAtSkipPoint = DateUtils.formatDateAsIsoTimestamp(mOldestPostPokedAt);
                feedResponse = mService.getFeedPosts(mChannelId, postedAtSkipPoint, 20);
            }

            List<co.eldador.app.fokoud.models.Post> serviceFeedPosts = feedResponse.getPinnedPosts();
            // Pinned posts are sorted by their natural order and placed ahead of the regular feed
            // posts appended below.
            Collections.sort(serviceFeedPosts);
            for (co.eldador.app.fokoud.models.Post feedPost : serviceFeedPosts)
            {
                // Pinned posts go first, marked as pinned feed items
                feedPost.setPinned(true);
                feedPost.setPostType("feedItem");
            }
            serviceFeedPosts.addAll(feedResponse.getFeedPosts());

            for (co.eldador.app.fokoud.models.Post feedPost : serviceFeedPosts)
            {
                feedPost.setIsFeedPost(true);
            }

            // Pinned posts count toward the page size. For example, 2 pinned plus 18 feed posts
            // make 20, so the feed is not at its end.
            setHasReachedEndOfFeed(serviceFeedPosts.size() < 20);

            // Only a refresh moves the checkpoint. The newest pokedAt among the fetched posts
            // becomes the next checkpoint, or the current UTC time when no posts came back.
            processCheckpoint(feedResponse, serviceFeedPosts);

            saveProjects(feedResponse.getProjects());

            // Posts of unknown types are saved but dropped here, so they are neither shown nor
            // used as the paging anchor.
            List<Post> posts = PostFeedManager.filterUnknownPostTypes(savePosts(serviceFeedPosts));

            if (posts.size() > 0)
            {
                // The next page is anchored at the last post kept. An empty result clears the
                // anchor, but it also sets end of feed above, so requestNextPage stops before the
                // null anchor is used.
                mOldestPostPokedAt = posts.get(posts.size() - 1).getPokedAt();
            }
            else
            {
                mOldestPostPokedAt = null;
            }

            if (mIsRefresh)
            {
                EventBus.getDefault().post(new RefreshCompleteEvent<>(mSenderId, posts));
            }
            else
            {
                EventBus.getDefault().post(new NextPageCompleteEvent<>(mSenderId, posts));
            }
        }

        private void processCheckpoint(FeedPostsResponse feedResponse, List<co.eldador.app.fokoud.models.Post> serviceFeedPosts)
        {
            if (mIsRefresh)
            {
                Date nextCheckpoint = findDesiredPokedAt(serviceFeedPosts, true);
                if (nextCheckpoint == null)
                {
                    nextCheckpoint = DateUtils.getDateInUTC(new Date());
                }

                Logger.i(TAG, "NextCheckpoint: " + DateUtils.formatDateAsIsoTimestamp(nextCheckpoint));

                getChannel().processCheckpoint(mContext, feedResponse.getUnreadPostCount(), feedResponse.getCheckpoint(), nextCheckpoint);
            }
        }

        /**
         * Returns the latest or earliest pokedAt in the list, depending on findLatestDate. A null
         * or empty list gives null.
         */
        private Date findDesiredPokedAt(List<co.eldador.app.fokoud.models.Post> serviceFeedPosts, boolean findLatestDate)
        {
            Date desiredDate = null;
            if (serviceFeedPosts != null)
            {
                for (co.eldador.app.fokoud.models.Post post : serviceFeedPosts)
                {
                    if (desiredDate == null)
                    {
                        desiredDate = post.getPokedAt();
                    }
                    else if ((findLatestDate && desiredDate.before(post.getPokedAt())) ||
                            (!findLatestDate && desiredDate.after(post.getPokedAt())))
                    {
                        desiredDate = post.getPokedAt();
                    }
                }
            }
            return desiredDate;
        }

        private List<Post> savePosts(List<co.eldador.app.fokoud.models.Post> serviceFeedPosts)
        {
            // syncPosts(deleteAll) would clear the session's current channel, which need not be
            // this one; a refresh replaces this channel's stored posts.
            if (mIsRefresh)
            {
                Post.deletePostsAndChildPostsByChannelId(mChannelId, mContext.getContentResolver());
            }
            return Post.syncPosts(mContext, serviceFeedPosts, false);
        }

        /**
         * Each project is inserted when it is not yet stored locally, otherwise updated.
         */
        private void saveProjects(List<Project> projects)
        {
            for (Project project : projects)
            {
                if (co.eldador.app.dao.Project.getProjectWithId(project.getId(), mContext.getContentResolver()) == null)
                {
                    FokoudModelConverter.toDAOProject(project).insert(mContext.getContentResolver());
                }
                else
                {
                    FokoudModelConverter.toDAOProject(project).update(mContext.getContentResolver());
                }
            }
        }
    }

    /** Fetches the first page of cached posts from the DB, leaving out local-only posts and
     * posts of unknown types.
     */
    public List<Post> getFirstPageCachedPosts()
    {
        // Combines two channel queries of up to 20 posts each, so the result can hold up to 40
        // posts before filtering.
        List<Post> unpinnedPosts = filterUnknownPostTypes(Post.getPostsByChannelId(mChannelId, true, 20, mContext.getContentResolver()));
        if (unpinnedPosts == null)
        {
            unpinnedPosts = new ArrayList<>();
        }
        List<Post> pinnedPosts = filterUnknownPostTypes(Post.getPostsByChannelId(mChannelId, false, 20, mContext.getContentResolver()));
        unpinnedPosts.addAll(pinnedPosts);
        return filterLocalOnlyPosts(unpinnedPosts);
    }

    protected static List<Post> filterLocalOnlyPosts(List<Post> posts)
    {
        List<Post> nonLocalOnlyPosts = new ArrayList<>();
        for (Post post : posts)
        {
            // A null isLocalOnly counts as not local-only.
            if (post.getIsLocalOnly() == null || !post.getIsLocalOnly())
            {
                nonLocalOnlyPosts.add(post);
            }
        }
        return nonLocalOnlyPosts;
    }

    protected static List<Post> filterUnknownPostTypes(List<Post> posts)
    {
        List<Post> filteredPostsScoped = new ArrayList<>();
        if (posts != null)
        {
            for (Post post : posts)
            {
                // Only text, album, image and project posts are kept. A null list gives an empty
                // list.
                if (post.isTextPost() || post.isAlbumPost() || post.isImagePost() || post.isProjectPost())
                {
                    filteredPostsScoped.add(post);
                }
            }
        }

        return filteredPostsScoped;
    }
}
