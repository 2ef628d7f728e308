/*
 * Fetches the start data from the server, applies it to local data the same way a start websocket
 * event would, tells the application that login sync is done, and then announces completion on the
 * default EventBus. The constructors chain down to the three-argument one, defaulting to a
 * non-sticky post and the Other source. The source is carried unchanged into
 * StartTaskCompleteEvent so subscribers can see which trigger started the sync.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.FokoApplication;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.fokoud.models.StartData;
import co.eldador.app.fokoud.websocket.StartWSEvent;
import co.eldador.app.utilities.DummyBody;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class StartTask implements AsyncExecutor.RunnableEx  {

    private Context mContext;
    /**
     * When true, the completion event is posted sticky, so a subscriber that registers after the
     * task finishes still receives the latest event.
     */
    private final boolean mPostStickyEvents;
    private StartDataSource mSource;

    public StartTask(Context context)
    {
        this(context, false);
    }

    public StartTask(Context context, boolean postStickyEvents)
    {
        this(context, postStickyEvents, StartDataSource.Other);
    }

    public StartTask(Context context, boolean postStickyEvents, StartDataSource source){
        mContext = context;
        mPostStickyEvents = postStickyEvents;
        mSource = source;
    }

    @Override
    public void run() throws Exception {
        UserService service = RestAPIFactory.create(UserService.class);
        // If this call throws, none of the later steps run: no local update, no application
        // callback and no completion event.
        StartData response = service.start(new DummyBody());

        // process the start response the same way as a start websocket event
        // in order to update data
        StartWSEvent.handleResponse(response, mContext);

        //Tell application onboarding that sync data is complete
        // This runs before the completion event is posted, so subscribers react after the
        // application has been notified.
        FokoApplication.instance.onLoginSyncDataComplete();

        StartTaskCompleteEvent event = new StartTaskCompleteEvent(response, mSource);

        EventBus bus = EventBus.getDefault();
        // The sticky post also keeps the event stored on the bus, replacing any earlier
        // StartTaskCompleteEvent held there.
        if(mPostStickyEvents)
            bus.postSticky(event);
        else
            bus.post(event);
    }

    /**
     * Values only label where a start sync came from; this class does not branch on them.
     */
    public enum StartDataSource 
    {
        WebSocket, Login, Foreground, CommunitySwitch, Other
    }

    public static class StartTaskExceptionEvent extends GenericTask.ExceptionEvent {

        public StartTaskExceptionEvent(Throwable exception) {
            super(exception);
        }
    }

    
    public static class StartTaskCompleteEvent 
    {        
        private final StartData mData;
        private final StartDataSource mSource;

        public StartDataSource getStartDataSource() 
        {
            return mSource;
        }

        /**
         * Holds the raw server StartData, not the locally processed result.
         */
        public StartTaskCompleteEvent(StartData data, StartDataSource source) 
        {
            mData = data;
            mSource = source;
        }
        
        public StartData getData() 
        {
            return mData;
        }
    }
}
