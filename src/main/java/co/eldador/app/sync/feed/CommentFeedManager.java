/*
 * Pages through the comments of one post, 20 at a time, first from the local store and then from
 * the server. mSkip counts the comments already shown, so each next page starts after them. A
 * refresh restarts that count. Each finished server fetch is saved locally through Post.syncPosts
 * and announced on the default EventBus as a refresh or next-page event tagged with this manager's
 * sender id.
 */
package co.eldador.app.sync.feed;

import android.content.Context;

import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommentFeedManager extends FeedManager<Post> 
{
    private String mPostId;
    /**
     * Offset of the next server page, equal to the number of comments loaded since the last
     * refresh.
     */
    private Integer mSkip = 0;

    public CommentFeedManager(Context context, String postId)
    {
        super(context);
        mPostId = postId;
    }

    @Override
    public List<Post> getLocalRefresh() 
    {
        // Seeds the offset from the local store, so after 20 cached comments the next page asks
        // the server to skip 20.
        List<Post> comments = Post.getCommentWithOwnerPostId(mPostId, mContext.getContentResolver(), 20);
        captureSkip(comments, true);
        return comments;
    }

    /**
     * Resets the count on a refresh and then adds the list size, while a null list adds nothing;
     * for example, a refresh with 20 followed by a page of 7 gives 27.
     */
    private void captureSkip(List<Post> newComments, boolean isRefresh)
    {
        if (isRefresh)
        {
            mSkip = 0;
        }
        if (newComments != null)
        {
            mSkip += newComments.size();
        }
    }
    /**
     * Leaves mSkip unchanged; the next refresh resets it.
     */
    public void setPostId(String postId)
    {
        mPostId = postId;
    }

    public List<Post> getLocalPosts()
    {
        return Post.getLocalPostPosts(mPostId, mContext.getContentResolver());
    }

    public int getStartPageSize() 
    {
        return 0;
    }

    @Override
    protected GetFeedTask buildFeedSyncTask(boolean isRefresh)
    {
        return new GetFeedTask(mSenderId, mContext, isRefresh)
        {
            @Override
            public void run() throws Exception
            {
                try
                {
                PostService service = RestAPIFactory.create(PostService.class);

                List<co.eldador.app.fokoud.models.Post> newComments;

                if (mIsRefresh)
                {
                    newComments = service.getComments(mPostId, 20);
                    mSkip = 0;
                }
                else
                {
                    newComments = service.getComments(mPostId, 20, mSkip);
                }

                List<Post> newDAOComments = Post.syncPosts(mContext, newComments, false);

                // The offset grows by the size of the synced list returned by Post.syncPosts.
                captureSkip(newDAOComments, mIsRefresh);

                if (mIsRefresh)
                {
                    EventBus.getDefault().post(new RefreshCompleteEvent<>(mSenderId, newDAOComments));
                }
                else
                {
                    EventBus.getDefault().post(new NextPageCompleteEvent<>(mSenderId, newDAOComments));
                }

                }
                finally
                {
                // Clearing mRequest even when the fetch throws lets FeedManager accept the next
                // refresh or page request; otherwise every later request would be ignored.
                mRequest = null;
                }
            }
        };
    }
}
