package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.fokoud.models.Places;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task to background gelocation queue
 */
public class GeolocationQueueTask implements Runnable {

	private static final String TAG = "GeolocationQueueTask";

    private String mQueue;
    private Context mContext;

    public GeolocationQueueTask(String queue, Context context) {
        mQueue = queue;
        mContext = context;
    }

    public class GeolocationQueueCompleteEvent{
        Places mPlaces;

        GeolocationQueueCompleteEvent(Places places){
            mPlaces = places;
        }

        public Places getPlaces(){
            return mPlaces;
        }
    }

    @Override
    public void run() {
        getLocationsByQueue(mQueue);
    }


    /**
     * Fire off call to get locations for the given queue
     */
    private void getLocationsByQueue(String queue){
        Places places = null;
        // Errors from building the request or from the REST call post an empty result.
        try {
            places = RestAPIFactory.create(CommunityService.class)
                    .getPlaces(FokoSession.getInstance().getCurrentCommunityId(), buildQueueRequest(queue));
                // store the returned places in the db
            if(places != null && places.getFokoPlaces() != null) {
                for(Place place: places.getFokoPlaces()) {
                    FokoudModelConverter.toDAOPlace(place).insertOrUpdate(mContext);
                }
            }
            // Posted even when the response or its place list is null.
            EventBus.getDefault().post(new GeolocationQueueCompleteEvent(places));
        } catch (JSONException e){
            Logger.e(TAG, e);
            //return no places if we run into an exception
            EventBus.getDefault().post(new GeolocationQueueCompleteEvent(null));
        } catch (RuntimeException e){
            Logger.e(TAG, e);
            //return no places if the REST call fails
            EventBus.getDefault().post(new GeolocationQueueCompleteEvent(null));
        }
    }


    private JSONObject buildQueueRequest(String queue) throws JSONException {
        JSONObject request = new JSONObject();
        // Only the search text is sent under "q". No location or limit is sent, unlike
        // GeolocationDefaultTask.
        request.put("q", queue);
        return request;
    }
}
