package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.DirectMessageFeedActivity;

/**
 * Opens the direct message feed. The constructor takes channelId before postId, and both extras
 * are put as given, including null.
 */
public class LaunchDirectMessageViewCommand implements Command {
    private Activity mActivity;
    private String mPostId;
    private String mChannelId;

    public LaunchDirectMessageViewCommand(Activity activity, String channelId, String postId) {
        mActivity = activity;
        mPostId = postId;
        mChannelId = channelId;
    }

    @Override
    public void execute() {
        Intent i = new Intent(mActivity, DirectMessageFeedActivity.class);
        i.putExtra("postId", mPostId);
        i.putExtra("channelId", mChannelId);
        mActivity.startActivity(i);
    }
}
