package co.eldador.app.tasks;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.PlaceService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Place;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

/**
 * Saves a place that exists only on the device (for example one picked from Google results) in
 * the current community, stores the server's copy locally and posts
 * GeolocationAddTaskCompleteEvent on the default bus.
 */
public class GeolocationAddTask implements AsyncExecutor.RunnableEx {

    private final Place mPlace;

    public GeolocationAddTask(Place place) {
        mPlace = place;
    }

    @Override
    public void run() throws Exception {
        String communityId = mPlace.getCommunityId();
        if (communityId == null) {
            communityId = FokoSession.getInstance().getCurrentCommunityId();
            mPlace.setCommunityId(communityId);
        }

        Place newPlace = RestAPIFactory.create(PlaceService.class).create(communityId, mPlace);

        FokoudModelConverter.toDAOPlace(newPlace).insertOrUpdate(FokoApplication.getContext());

        EventBus.getDefault().post(new GeolocationAddTaskCompleteEvent(mPlace, newPlace));
    }

    /**
     * Carries the place as it was handed to the task (the same object) and the place the server
     * created from it.
     */
    public static class GeolocationAddTaskCompleteEvent {

        private Place mOldPlace;
        private Place mNewPlace;

        public GeolocationAddTaskCompleteEvent(Place oldPlace, Place newPlace) {
            mOldPlace = oldPlace;
            mNewPlace = newPlace;
        }

        public Place getOldPlace() {
            return mOldPlace;
        }

        public Place getNewPlace() {
            return mNewPlace;
        }
    }

    /**
     * Failure event type of the executor that runs this task.
     */
    public static class GeolocationAddExceptionEvent extends GenericTask.ExceptionEvent {

        public GeolocationAddExceptionEvent(Throwable t) {
            super(t);
        }
    }
}
