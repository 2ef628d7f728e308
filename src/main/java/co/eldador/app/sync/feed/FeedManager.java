/*
 * Base for paged feeds that runs at most one background fetch at a time per manager through a
 * greenrobot AsyncExecutor, while subclasses supply the fetch task and the cached first page. A
 * non-null mRequest marks a fetch in flight, and the task a subclass builds must set it back to
 * null when it ends. Results and failures travel as events on the shared default EventBus. Each
 * event carries this manager's random sender id, so subscribers can pick out their own events with
 * isEventSender.
 */
package co.eldador.app.sync.feed;

import android.content.Context;

import co.eldador.app.dao.EntityWithServerId;
import co.eldador.app.fokoud.models.FokoudEntity;
import co.eldador.app.tasks.GenericTask;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;
import java.util.UUID;

public abstract class FeedManager<N> 
{
    /**
     * Non-null while a fetch runs; requestRefresh and requestNextPage start nothing while it is
     * set.
     */
    protected AsyncExecutor mRequest;
    protected Context mContext;
    protected UUID mSenderId;
    private boolean mReachedEndOfFeed;

    public FeedManager(Context context)
    {
        mContext = context;
        mSenderId = UUID.randomUUID();
    }

    public void requestRefresh()
    {
        if (mRequest == null)
        {
            // A new executor is built for each request; if the task throws, the executor posts a
            // FeedExceptionEvent wrapping the exception in place of a complete event.
            mRequest = AsyncExecutor.builder().failureEventType(FeedExceptionEvent.class).build();
            mRequest.execute(buildFeedSyncTask(true));
        }
    }

    /**
     * Returns true only when a new page fetch was started. At the end of the feed it posts
     * EndOfFeedEvent and returns false, and it also returns false when a fetch is already running.
     */
    public boolean requestNextPage()
    {
        if (hasReachedEndOfFeed())
        {
            EventBus.getDefault().post(new EndOfFeedEvent(mSenderId));
            return false;
        }

        if (mRequest == null)
        {
            mRequest = AsyncExecutor.builder().failureEventType(FeedExceptionEvent.class).build();
            mRequest.execute(buildFeedSyncTask(false));

            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean hasReachedEndOfFeed()
    {
        return mReachedEndOfFeed;
    }

    /**
     * Only subclasses set this flag, from inside their fetch task.
     */
    protected void setHasReachedEndOfFeed(boolean reachedEndOfFeed)
    {
        mReachedEndOfFeed = reachedEndOfFeed;
    }

    public abstract List<N> getLocalRefresh();

    protected abstract GetFeedTask buildFeedSyncTask(boolean isRefresh);

    /**
     * Every manager posts to the same default bus, so subscribers compare an event's sender id
     * here.
     */
    public boolean isEventSender(UUID existingSenderId)
    {
        return mSenderId.equals(existingSenderId);
    }

    public static class FeedExceptionEvent extends GenericTask.ExceptionEvent
    {
        public FeedExceptionEvent(Throwable e)
        {
            super(e);
        }
    }

    public static class NextPageCompleteEvent<N extends EntityWithServerId>
    {
        private List<N> mResults;
        private UUID mSenderId;

        public NextPageCompleteEvent(UUID senderId, List<N> results)
        {
            mSenderId = senderId;
            mResults = results;
        }

        public List<N> getResults()
        {
            return mResults;
        }

        public UUID getSenderId()
        {
            return mSenderId;
        }
    };

    public static class RefreshCompleteEvent<N extends EntityWithServerId>
    {
        private List<N> mResults;
        private UUID mSenderId;

        public RefreshCompleteEvent(UUID senderId, List<N> results)
        {
            mSenderId = senderId;
            mResults = results;
        }

        public List<N> getResults()
        {
            return mResults;
        }

        public UUID getSenderId()
        {
            return mSenderId;
        }
    };

    public static class EndOfFeedEvent
    {
        private UUID mSenderId;

        public EndOfFeedEvent(UUID senderId)
        {
            mSenderId = senderId;
        }

        public UUID getSenderId()
        {
            return mSenderId;
        }
    };

    /**
     * Carries the sender id, context and refresh flag that a subclass's run() needs to choose
     * between a first-page and a next-page request and to tag its event.
     */
    protected static abstract class GetFeedTask<T extends FokoudEntity> implements AsyncExecutor.RunnableEx
    {
        protected final Context mContext;
        protected UUID mSenderId;
        protected boolean mIsRefresh;

        protected GetFeedTask(UUID senderId, Context context, boolean isRefresh)
        {
            mContext = context;
            mSenderId = senderId;
            mIsRefresh = isRefresh;
        }
    }
}
