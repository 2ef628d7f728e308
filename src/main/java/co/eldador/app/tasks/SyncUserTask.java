/*
 * Downloads one user from the server by id and writes it to the local database through the
 * ContentResolver, inserting when no local row with that id exists and updating otherwise. After
 * the user, it stores the user's avatar file, if any, and posts a SyncUserTaskCompleteEvent
 * carrying the local user object. Any exception from the request or a database call leaves run()
 * before the event is posted.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.fokoud.models.File;
import co.eldador.app.fokoud.models.User;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class SyncUserTask implements AsyncExecutor.RunnableEx {

    String mUserId;
    Context mContext;

    public SyncUserTask(String userId, Context context)
    {
        mUserId = userId;
        mContext = context;
    }

    @Override
    public void run() throws Exception {
        UserService service = RestAPIFactory.create(UserService.class);
        User fkdUser = service.getUser(mUserId);

        // Converted before the existence check so the same object serves both the insert and the
        // update branch.
        co.eldador.app.dao.User localUser = FokoudModelConverter.toDAOUser(fkdUser);

        //Store to DB if user doesn't exist
        if ( co.eldador.app.dao.User.getUserWithId(fkdUser.getId(), mContext.getContentResolver()) == null ) {
            localUser.insert(mContext.getContentResolver());
        } else {
            localUser.update(mContext.getContentResolver());
        }

        //Store avatar
        File fkdFile = fkdUser.getAvatar();
        if ( fkdFile != null ) {
            // The avatar is tied to the id of the locally stored user before conversion, so the
            // file row points at that user.
            fkdFile.setUserId( localUser.getId() );
            co.eldador.app.dao.File localFile = FokoudModelConverter.toDAOFile(fkdFile);
            // insertOrUpdate lets a repeated sync of the same avatar succeed without a separate
            // existence check here.
            localFile.insertOrUpdate( mContext.getContentResolver() );
        }

        SyncUserTaskCompleteEvent event = new SyncUserTaskCompleteEvent(localUser);
        // The event carries the local DAO user, not the server model, so subscribers get the
        // stored form.
        EventBus.getDefault().post(event);
    }

    public static class SyncUserExceptionEvent extends GenericTask.ExceptionEvent {

        public SyncUserExceptionEvent(Throwable exception) {
            super(exception);
        }
    }


    public class SyncUserTaskCompleteEvent
    {
        co.eldador.app.dao.User mUser;

        public SyncUserTaskCompleteEvent(co.eldador.app.dao.User user)
        {
            mUser = user;
        }

        public co.eldador.app.dao.User getUser() {
            return mUser;
        }
    }
}
