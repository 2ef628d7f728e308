/*
 * Uploads the current user's four notification preferences for the current community through
 * UserService.updateSettings, using the ids held by FokoSession at the moment run() executes. It
 * posts no event and does not look at the server's reply. An exception from the request propagates
 * out of run().
 */
package co.eldador.app.tasks;

import co.eldador.app.FokoSession;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.fokoud.models.UserSettings;

import de.greenrobot.event.util.AsyncExecutor;

public class UploadUserSettingsTask implements AsyncExecutor.RunnableEx  {

    private boolean mPushNotification;
    private boolean mEmailNotification;
    private boolean mDailyDigest;
    private boolean mWeeklyLetter;

    public UploadUserSettingsTask(boolean pushNotification, boolean emailNotification, boolean dailyDigest, boolean weeklyLetter)
    {
        // The flags are captured at construction, so later changes to the caller's settings do not
        // affect this upload.
        mPushNotification   = pushNotification;
        mEmailNotification  = emailNotification;
        mDailyDigest        = dailyDigest;
        mWeeklyLetter       = weeklyLetter;
    }

    @Override
    public void run() throws Exception {
        UserService service = RestAPIFactory.create(UserService.class);
        // The community id goes inside the UserSettings body, while the user id is passed as a
        // separate argument.
        service.updateSettings(FokoSession.getInstance().getCurrentUserId(),
                new UserSettings(FokoSession.getInstance().getCurrentCommunityId(), mPushNotification, mEmailNotification, mDailyDigest, mWeeklyLetter));

    }
}
