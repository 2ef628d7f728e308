package co.eldador.app.tasks;

import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Place;
import co.eldador.app.fokoud.PlaceService;
import co.eldador.app.fokoud.RestAPIFactory;

import de.greenrobot.event.util.AsyncExecutor;

/**
 * Sends a locally changed place (a rename) to the server. The local row is written by the caller
 * before the task runs; a failure arrives as GeolocationUpdateExceptionEvent.
 */
public class GeolocationUpdateTask implements AsyncExecutor.RunnableEx {

    private final Place mPlace;

    public GeolocationUpdateTask(Place place) {
        mPlace = place;
    }

    @Override
    public void run() throws Exception {
        RestAPIFactory.create(PlaceService.class).update(mPlace.getId(), FokoudModelConverter.toFokoudPlace(mPlace));
    }

    /**
     * Failure event type of the executor that runs this task.
     */
    public static class GeolocationUpdateExceptionEvent extends GenericTask.ExceptionEvent {

        public GeolocationUpdateExceptionEvent(Throwable t) {
            super(t);
        }
    }
}
