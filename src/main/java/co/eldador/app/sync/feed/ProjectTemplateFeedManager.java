package co.eldador.app.sync.feed;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Project;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Pages through the current community's project templates. The events carry the templates as
 * dao.Project, which the template list and ProjectCreateActivity.loadTemplate work with; they are
 * not stored.
 */
public class ProjectTemplateFeedManager extends FeedManager<Project>
{
    public static final int FEED_PAGE_SIZE = 20;

    private int mSkip = 0;

    public ProjectTemplateFeedManager(Context context)
    {
        super(context);
    }

    /**
     * Templates are not kept on the device, so there is nothing to show before the server answers.
     */
    @Override
    public List<Project> getLocalRefresh()
    {
        return new ArrayList<Project>();
    }

    @Override
    protected GetFeedTask buildFeedSyncTask(boolean isRefresh)
    {
        return new ProjectTemplateGetFeedTask(mSenderId, mContext, isRefresh);
    }

    public class ProjectTemplateGetFeedTask extends GetFeedTask
    {
        public ProjectTemplateGetFeedTask(UUID senderId, Context context, boolean isRefresh)
        {
            super(senderId, context, isRefresh);
        }

        @Override
        public void run() throws Exception
        {
            // Cleared on failure too, so a later refresh or page request is not ignored.
            try
            {
                int skip = mIsRefresh ? 0 : mSkip;

                List<Project> templates = RestAPIFactory.create(CommunityService.class)
                        .getProjectTemplates(FokoSession.getInstance().getCurrentCommunityId(), FEED_PAGE_SIZE, skip);

                List<co.eldador.app.dao.Project> daoTemplates = new ArrayList<>();
                if (templates != null)
                {
                    for (Project template : templates)
                    {
                        daoTemplates.add(FokoudModelConverter.toDAOProject(template));
                    }
                }

                setHasReachedEndOfFeed(daoTemplates.size() < FEED_PAGE_SIZE);
                mSkip = skip + daoTemplates.size();

                if (mIsRefresh)
                {
                    EventBus.getDefault().post(new RefreshCompleteEvent<>(mSenderId, daoTemplates));
                }
                else
                {
                    EventBus.getDefault().post(new NextPageCompleteEvent<>(mSenderId, daoTemplates));
                }
            }
            finally
            {
                mRequest = null;
            }
        }
    }
}
