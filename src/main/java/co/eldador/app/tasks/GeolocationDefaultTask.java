package co.eldador.app.tasks;

import android.app.Activity;
import android.location.Location;
import android.media.ExifInterface;
import android.webkit.URLUtil;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.fokoud.models.Places;
import co.eldador.app.utilities.FokoLocationUtil;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task to background gelocation options
 */
public class GeolocationDefaultTask implements AsyncExecutor.RunnableEx {

    List<String> mFilePaths;
    Activity mActivity;
    private boolean mIsAutoTag;

    /**
     * Constructor
     *
     * @param activity activity
     * @param paths  list of paths of the images
     * @param isAutoTag  whether or not we should return only one location that is not ambiguous
     */
    public GeolocationDefaultTask(Activity activity,
                                  List<String> paths,
                                  boolean isAutoTag) {
        mFilePaths = paths;
        mActivity = activity;
        mIsAutoTag = isAutoTag;
    }

    /**
     * Constructor
     *
     * @param activity activity
     * @param path path of the image to search location for
     * @param isAutoTag whether or not we should return only one location that is not ambiguous
     */
    public GeolocationDefaultTask(Activity activity,
                                  String path,
                                  boolean isAutoTag) {
         // A null path leaves the list empty, which triggers a search around the current location.
         mFilePaths = new ArrayList<String>();
        if (path != null){
            mFilePaths.add(path);
        }
        mActivity = activity;
        mIsAutoTag = isAutoTag;
    }

    @Override
    public void run() throws Exception {
        findPlacesForImages();
    }


    /**
     * Find location for multiple images
     */
    private void findPlacesForImages() throws Exception {
        // Holds the result of the most recent findPlaces call only. The non-auto-tag event carries
        // this one result, not the results of every query.
        Places places = null;
        LatLngBounds latLngBounds = null;
        ExifInterface exif;
        // Reused for every file. getLatLong fills it only when it returns true, so it is read only
        // after a true result.
        float[] latLong = new float[2];
        Double lat = null;
        Double lng = null;
        List<String> filesWithoutGPSInfo = new ArrayList<>();
        HashMap<String, Place> imagePlaceMap = new HashMap<>();
        HashMap<String, List<String>> filesPerLocation = new HashMap<>();
        //place images where we have geodata together, so we only do one query per location
        for (String path : mFilePaths){
            exif = null;
            // Only file URLs get their EXIF read. Any other path is counted as having no GPS data.
            if (URLUtil.isFileUrl(path)){
                exif = new ExifInterface(android.net.Uri.parse(path).getPath());
            }
            if (exif != null && exif.getLatLong(latLong)){
                lat = new Double(latLong[0]);
                lng = new Double(latLong[1]);
                // Files with identical coordinates share one key, for example "43.65;-79.38", so
                // each location is queried once. Splitting on ";" recovers the two numbers below.
                String latLngKey = lat + ";" + lng;
                if (!filesPerLocation.containsKey(latLngKey)){
                    filesPerLocation.put(latLngKey, new ArrayList<String>());
                }
                filesPerLocation.get(latLngKey).add(path);

            } else {
                filesWithoutGPSInfo.add(path);
            }
        }

        for (String latLngKey : filesPerLocation.keySet()){
            String[] latlngSplit = latLngKey.split(";");
            places = findPlaces(Double.parseDouble(latlngSplit[0]), Double.parseDouble(latlngSplit[1]));
            if (places != null && places.getFokoPlaces() != null && places.getFokoPlaces().size() > 0){
                for (String path : filesPerLocation.get(latLngKey)){
                    // Every file at this location gets the first place returned.
                    imagePlaceMap.put(path, places.getFokoPlaces().get(0));
                }
            }
        }
        // Also runs for an empty path list, so the caller still gets places around the device's
        // current location.
        if (filesWithoutGPSInfo.size() > 0 || mFilePaths.size() == 0){
            //query foko places w/o search text
            FokoLocationUtil locationUtil = new FokoLocationUtil();
            //prefetch current location
            Location location = locationUtil.getLocation(mActivity);
            if (location != null){
                lat = new Double(location.getLatitude());
                lng = new Double(location.getLongitude());
            } else {
                // if we did not prefetch when tagging images, we will have lat/lng set to null most likely
                lat = null;
                lng = null;
            }
            // In non-auto-tag mode the query always runs. If there is no location, it is sent
            // without coordinates.
            if (!mIsAutoTag || location != null){ // if when auto tagging, we do not have a lat lng, don't do a query and don't return any places
                places = findPlaces(lat, lng);
                if (places != null && places.getFokoPlaces() != null && places.getFokoPlaces().size() > 0){
                    // Files without GPS data all get the first place found near the device.
                    for (String path : filesWithoutGPSInfo){
                        imagePlaceMap.put(path, places.getFokoPlaces().get(0));
                    }
                }
            }
        }
        //send back to client
        if (mIsAutoTag){
            // The map only holds paths that got a place. Paths with no match are absent, not
            // mapped to null.
            EventBus.getDefault().post(new GeolocationAutoTagCompleteEvent(imagePlaceMap));
        } else {
            // lat/lng hold the device location if the fallback ran. Otherwise they hold the last
            // EXIF coordinates read in list order. The bounds are a zero-size box at that point.
            if (lat != null && lng != null){
                latLngBounds =  new LatLngBounds(new LatLng(lat.doubleValue(), lng.doubleValue()), new LatLng(lat.doubleValue(), lng.doubleValue()));
            }
            EventBus.getDefault().post(new GeolocationDefaultTaskCompleteEvent(latLngBounds, places, mFilePaths));
        }



    }

    /**
     * Make api call and store foko places
     */
    private Places findPlaces(Double latitude, Double longitude) throws Exception{
        // Every returned place is written to the local database before the result is handed back.
        Places places = RestAPIFactory.create(CommunityService.class)
                .getPlaces(FokoSession.getInstance().getCurrentCommunityId(), buildRequest(latitude, longitude));

        if(places != null && places.getFokoPlaces() != null) {
            for(Place place: places.getFokoPlaces()) {
                // store the returned places in the db
                FokoudModelConverter.toDAOPlace(place).insertOrUpdate(mActivity);
            }
        }

        return places;
    }

    /**
     * Build request to search with
     */
    public JSONObject buildRequest(Double latitude, Double longitude) throws JSONException{
        JSONObject request = new JSONObject();
        // The location is sent only when both coordinates are present. Auto-tag requests also ask
        // for a single result.
        if (latitude != null && longitude != null){
            JSONObject location = new JSONObject();
            location.put("lat", latitude);
            location.put("lng", longitude);
            request.put("location", location);
        }
        if (mIsAutoTag){
            request.put("limit", 1);
        }
        return request;
    }


    /**
     * Event fired when the task fails
     */
    public static class GeolocationDefaultExceptionEvent extends GenericTask.ExceptionEvent {

        public GeolocationDefaultExceptionEvent(Throwable error) {
            super(error);
        }

    }

    /**
     * Its places and bounds come from the last query only. placesIsEmpty is true when places is
     * null or both place lists are empty.
     */
    public class GeolocationDefaultTaskCompleteEvent{

        Places mPlaces;
        LatLngBounds mLatLngBounds;
        List<String> mImagePaths;

        public GeolocationDefaultTaskCompleteEvent(LatLngBounds latLngBounds, Places places, List<String> imagePaths){
            mPlaces = places;
            mLatLngBounds = latLngBounds;
            mImagePaths = imagePaths;
        }

        public Places getPlaces(){
            return mPlaces;
        }

        public LatLngBounds getLatLngBounds(){
            return mLatLngBounds;
        }

        public List<String> getImagePaths(){
            return mImagePaths;
        }

        public boolean placesIsEmpty(){
            return getPlaces() == null || (fokoPlacesIsEmpty() && googlePlacesIsEmpty());
        }

        public boolean fokoPlacesIsEmpty(){
            return getPlaces() == null || getPlaces().getFokoPlaces() == null || getPlaces().getFokoPlaces().isEmpty();
        }

        public boolean googlePlacesIsEmpty(){
            return getPlaces() == null || getPlaces().getGooglePlaces() == null || getPlaces().getGooglePlaces().isEmpty();
        }
    }


    public class GeolocationAutoTagCompleteEvent{

        HashMap<String, Place> mPathPlaceMap;

        public GeolocationAutoTagCompleteEvent(HashMap<String, Place> places){
            mPathPlaceMap = places;
        }

        public HashMap<String,Place> getPlaces(){
            return mPathPlaceMap;
        }

    }
}
