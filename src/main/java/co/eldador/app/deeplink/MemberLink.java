package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProfileViewCommand;
import co.eldador.app.ui.activities.ProfileActivity;
import co.eldador.app.utilities.Logger;

/**
 * Link to a member's profile in a community. Launching builds the community feed with the
 * profile on top; going direct opens only the profile.
 */
public class MemberLink extends CommunityLink {

    private String mMemberId = null;

    MemberLink(String communityId, String memberId) {
        super(communityId);
        mMemberId = memberId;
    }

    @Override
    public void launch(Activity activity) {

        Logger.i("MemberLink.go");
        TaskStackBuilder taskStackBuilder = createTaskStackBuilder(activity);
        loadIntent(taskStackBuilder, activity);
        taskStackBuilder.startActivities();
    }

    /**
     * The feed of the member's community, then the profile screen.
     */
    @Override
    protected void loadIntent(TaskStackBuilder taskStackBuilder, Activity activity) {
        super.loadIntent(taskStackBuilder, activity);

        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("userId", getMemberId());
        taskStackBuilder.addNextIntent(intent);
    }

    @Override
    public void goDirect(Activity activity) {

        Logger.i("MemberLink.goDirect");
        Invoker.storeAndExecute(new LaunchProfileViewCommand(activity, getMemberId()));
    }

    public String getMemberId() {
        return mMemberId;
    }

    @Override
    public String getNotificationId(ContentResolver contentResolver) {
        return "member:" + getMemberId();
    }
}
