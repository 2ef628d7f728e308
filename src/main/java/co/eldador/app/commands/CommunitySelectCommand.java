package co.eldador.app.commands;

import android.content.Context;
import android.content.Intent;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.dao.Community;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.FeedActivity;

/**
 * Switches the main screen to another community (team): the session moves to it and to its
 * default channel, the start data is fetched again, and the feed opens afresh on that channel.
 */
public class CommunitySelectCommand implements Command {

    Context mContext;
    Community mCommunity;

    public CommunitySelectCommand(Context context, Community community) {
        mContext = context;
        mCommunity = community;
    }

    @Override
    public void execute() {
        if (mCommunity == null || mCommunity.getId() == null) {
            return;
        }

        FokoSession session = FokoSession.getInstance();
        // Setting the community also selects its default channel.
        session.setCurrentCommunityId(mCommunity.getId());
        session.setCurrentBinderId(null);

        // The drawer refreshes when this completes.
        FokoApplication.instance.runStartTask(StartTask.StartDataSource.CommunitySwitch);

        Intent intent = new Intent(mContext, FeedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // No channel extra: before the sync the session may still hold the last team's channel.
        intent.putExtra("communityId", mCommunity.getId());
        mContext.startActivity(intent);
    }
}
