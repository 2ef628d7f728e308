/*
 * Lets the user pick a place for a file, starting from a default list loaded by
 * GeolocationDefaultTask and narrowing it with typed searches. Each keystroke clears pending work
 * on a background HandlerThread and queues a GeolocationQueueTask to run 500 ms later. Its result
 * event fills the Foko places and then, when the community allows place creation, starts a Places
 * autocomplete request for Google suggestions. Task results reach the onEventMainThread methods
 * through EventBus, so the fragment must be registered while a task runs. A click either toggles
 * the selected place id or opens a naming pane whose button sends a GeolocationAddTask, and
 * onSaveClick returns placeId and filePath as the activity result.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.GooglePlace;
import co.eldador.app.fokoud.models.GooglePlaceShort;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.tasks.GeolocationAddTask;
import co.eldador.app.tasks.GeolocationDefaultTask;
import co.eldador.app.tasks.GeolocationQueueTask;
import co.eldador.app.ui.adapters.LocationSearchAdapter;
import co.eldador.app.utilities.Logger;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back into onItemClick for each tapped row, passing whether the row is a place
 * that still has to be created.
 */
public class LocationSearchFragment extends BaseFragment
        implements LocationSearchAdapter.LocationItemClickListener {
    private static final String TAG = "LocationSearchFragment";
    /**
     * Holds the executor most recently built by getPlaces or onNameClick; each build sets its own
     * failure event type, so it is replaced rather than reused.
     */
    private AsyncExecutor mRequest;
    /**
     * Delay in milliseconds before a queued search runs; because each keystroke cancels the
     * pending one, typing "par" quickly yields a single task for "par" 500 ms after the last key.
     */
    private static final int QUEUE_DELAY = 500;

    @BindView(R.id.location_recyclerview)
    RecyclerView mLocationRecyclerView;
    @BindView(R.id.location_searchtext)
    EditText mLocationSearchText;
    @BindView(R.id.empty_result_layout)
    RelativeLayout mEmptyResultLayout;
    @BindView(R.id.rename_button)
    Button mNameButton;
    @BindView(R.id.name_text_1)
    TextView mTextView1;
    @BindView(R.id.location_pane)
    LinearLayout mLocationPane;
    @BindView(R.id.location_name_edittext)
    EditText mLocationNameEdit;
    @BindView(R.id.error_message)
    TextView mErrorText;
    @BindView(R.id.locations_selected)
    TextView mLocationsSelectedText;
    @BindView(R.id.locations_selected_container)
    RelativeLayout mLocationsSelectedContainer;

    private String mFilePath;
    /**
     * Selected place id, starting from the "placeId" argument, toggled by onItemClick and replaced
     * by a newly created place's id; null means no selection, and then onSaveClick leaves the
     * extra out.
     */
    private String mPlaceId;
    /**
     * Set by onItemClick before the naming pane is shown, and read by onNameClick when the user
     * confirms a name.
     */
    private Place mPlaceToCreate;
    /**
     * Taken from the default task result and used as the autocomplete location bias; while null
     * the request is sent without a bias.
     */
    private LatLngBounds mLatLngBounds;
    protected LocationSearchAdapter mLocationSearchAdapter;
    /**
     * When false, no PlacesClient is created, getGooglePlaces does nothing and default results
     * feed only Foko places to the adapter; it must already hold its final value in onCreate,
     * where the client is created.
     */
    protected boolean shouldGetGooglePlaces = true;
    /**
     * Written on the main thread by search and read by the background lambda in getGooglePlaces,
     * so the Google query uses whatever text is current when the lambda runs.
     */
    private String mSearchContent;
    private PlacesClient mGeoDataClient;

    /**
     * Every change to the search box, including one that leaves it empty, goes to search.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            search(s.toString());
        }
    };

    /**
     * Background thread whose handler runs the delayed queue tasks and the Places requests in the
     * order they were posted; it is quit in onDestroy.
     */
    private HandlerThread mAutoCompleteHandlerThread;
    private Handler mAutoCompleteThreadHandler;

    /**
     * Either argument may be null; onCreate reads both back from the bundle.
     */
    public static LocationSearchFragment newInstance(String filePath, String placeId) {
        LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        args.putString("placeId", placeId);
        locationSearchFragment.setArguments(args);

        return locationSearchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mFilePath = args.getString("filePath");
            mPlaceId = args.getString("placeId");
        }

        // Places.createClient needs the Places library to have been initialized beforehand.
        if (shouldGetGooglePlaces) {
            mGeoDataClient = Places.createClient(getContext());
        }

        // Started in onCreate so the handler exists before onCreateView attaches the search
        // watcher; getLooper waits until the thread's looper is ready.
        mAutoCompleteHandlerThread = new HandlerThread(TAG,
                Process.THREAD_PRIORITY_BACKGROUND);
        mAutoCompleteHandlerThread.start();
        mAutoCompleteThreadHandler = new Handler(mAutoCompleteHandlerThread.getLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createView(inflater, container);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        mTextView1.setText(getActivity().getResources().getString(R.string.name_location_text_1_alt));
        mNameButton.setText(getActivity().getResources().getString(R.string.name));

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mLocationRecyclerView.setLayoutManager(llm);
        setupLocationAdapter();
        mLocationRecyclerView.setAdapter(mLocationSearchAdapter);

        // The default list can answer before onResume registers this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getPlaces();
        setupSearchView();

        // Keeps the name button enabled only while the name field holds text.
        mLocationNameEdit.addTextChangedListener(nameTextWatcher);

        return rootView;
    }

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_location_search, container, false);
    }

    protected void setupSearchView() {
        mLocationSearchText.addTextChangedListener(textWatcher);
    }

    protected void setupLocationAdapter() {
        // The adapter receives the initial place id so it can mark that place as selected.
        mLocationSearchAdapter = new LocationSearchAdapter(this, mPlaceId);
    }

    public void closeKeyboard() {
        // Uses the name field's window token, which hides the keyboard for the whole window
        // whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mLocationNameEdit.getWindowToken(), 0);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onBackPressed() {
        closeKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    TextWatcher nameTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s; both hold the same text at this point.
            if (mLocationNameEdit.getText().toString().isEmpty())
                mNameButton.setEnabled(false);
            else
                mNameButton.setEnabled(true);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered while resumed, and from onCreateView for the default list. A non-sticky result
        // posted while the fragment is paused is not delivered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending queue tasks and Places posts are removed before the thread quits, so none of
        // them run after the fragment is destroyed.
        if (mAutoCompleteThreadHandler != null) {
            mAutoCompleteThreadHandler.removeCallbacksAndMessages(null);
            mAutoCompleteHandlerThread.quit();
        }

    }

    private void getPlaces() {
        // Exceptions thrown by the task are posted as GeolocationDefaultExceptionEvent and handled
        // by the matching onEventMainThread; each call builds a new executor.
        mRequest = AsyncExecutor.builder()
                .failureEventType(GeolocationDefaultTask.GeolocationDefaultExceptionEvent.class)
                .build();
        GeolocationDefaultTask geolocationTask = new GeolocationDefaultTask(getActivity(), mFilePath, false);
        mRequest.execute(geolocationTask);
    }

    public void onEventMainThread(GeolocationDefaultTask.GeolocationDefaultTaskCompleteEvent event) {
        // Bounds are stored before the list is filled so later Google searches are biased toward
        // the default places.
        mLatLngBounds = event.getLatLngBounds();
        mLocationRecyclerView.setVisibility(View.VISIBLE);
        if (event.placesIsEmpty()) {
            mEmptyResultLayout.setVisibility(View.VISIBLE);

        } else {
            mEmptyResultLayout.setVisibility(View.GONE);
        }

        // With Google places enabled the whole result goes to updateData; otherwise only the Foko
        // list is passed on.
        if (shouldGetGooglePlaces) {
            mLocationSearchAdapter.updateData(event.getPlaces());
        } else {
            mLocationSearchAdapter.updateFokoPlace(event.getPlaces().getFokoPlaces());
        }

    }

    public void onEventMainThread(GeolocationDefaultTask.GeolocationDefaultExceptionEvent event) {
        // A failed default load hides the list and shows the empty layout in its place.
        mLocationRecyclerView.setVisibility(View.GONE);
        mEmptyResultLayout.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(GeolocationAddTask.GeolocationAddTaskCompleteEvent event) {
        // The adapter swaps the Google entry for the newly created place, then the list scrolls to
        // the top and that place becomes the selection.
        mLocationSearchAdapter.googlePlaceToFokoPlace(event.getOldPlace(), event.getNewPlace());
        mLocationRecyclerView.scrollToPosition(0);

        mPlaceId = event.getNewPlace().getId();
        mLocationSearchAdapter.updateSelectedPlace(mPlaceId);
    }

    public void onEventMainThread(GeolocationAddTask.GeolocationAddExceptionEvent event) {
        Activity activity = getActivity();
        // The error text is set only while attached, but the error view is shown either way.
        if (activity != null) {
            mErrorText.setText(activity.getText(R.string.error_existing_name));
        }
        mErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Place place, boolean shouldCreate) {
        closeKeyboard();
        // For a place to create, the naming pane is prefilled with its name, or with its address
        // when the name is null.
        if (shouldCreate) {
            mPlaceToCreate = place;
            mLocationPane.setVisibility(View.VISIBLE);

            if (place.getName() == null) {
                mLocationNameEdit.setText(place.getAddress());
            } else {
                mLocationNameEdit.setText(place.getName());
            }
        } else {
            // Selecting the already selected place clears it: with mPlaceId "a", clicking "a"
            // gives null, and clicking "b" gives "b".
            if (mPlaceId == null || !mPlaceId.equals(place.getId())) {
                mPlaceId = place.getId();
            } else {
                mPlaceId = null;
            }
            mLocationSearchAdapter.updateSelectedPlace(mPlaceId);
        }
    }

    public void onSaveClick() {
        closeKeyboard();
        Intent intent = new Intent();
        // Without a selection, the result carries only filePath.
        if (mPlaceId != null) {
            intent.putExtra("placeId", mPlaceId);
        }
        intent.putExtra("filePath", mFilePath);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @OnClick(R.id.locations_remove)
    public void onCloseLocations() {
        mLocationsSelectedContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.cancel)
    public void onCancelClick() {
        mLocationPane.setVisibility(View.GONE);
        mErrorText.setVisibility(View.GONE);
    }

    @OnClick(R.id.rename_button)
    public void onNameClick() {
        // Disabled at once so a second tap cannot send a second add; nameTextWatcher enables it
        // again on the next change to the name field.
        mNameButton.setEnabled(false);

        if (mLocationNameEdit.getText().toString().isEmpty()) {
            mErrorText.setText(getString(R.string.error_location_name_empty));
            mErrorText.setVisibility(View.VISIBLE);
        } else {
            mLocationPane.setVisibility(View.GONE);
            mErrorText.setVisibility(View.GONE);
            // mPlaceToCreate is set here because the pane only becomes visible after onItemClick
            // has stored the place.
            mPlaceToCreate.setName(mLocationNameEdit.getText().toString());

            mRequest = AsyncExecutor.builder()
                    .failureEventType(GeolocationAddTask.GeolocationAddExceptionEvent.class)
                    .build();
            GeolocationAddTask geolocationAddTask = new GeolocationAddTask(mPlaceToCreate);
            mRequest.execute(geolocationAddTask);
        }
    }

    public void search(String searchContent) {
        // Dropping every pending message cancels both the queued search task and any Places
        // request not yet run.
        mAutoCompleteThreadHandler.removeCallbacksAndMessages(null);

        // An empty box reloads the default list right away instead of searching.
        if (searchContent.length() == 0) {
            mSearchContent = "";
            getPlaces();
            return;
        }

        mSearchContent = searchContent;

        // The queue task runs on the background thread after the delay and reports back through
        // GeolocationQueueCompleteEvent.
        mAutoCompleteThreadHandler.postDelayed(
                new GeolocationQueueTask(searchContent, getActivity()),
                QUEUE_DELAY);
    }

    public void onEventMainThread(GeolocationQueueTask.GeolocationQueueCompleteEvent event) {
        // A missing result is treated as an empty list, so earlier Foko results are cleared before
        // the Google request starts.
        ArrayList<Place> fokoPlaces = event.getPlaces() == null ? null : event.getPlaces().getFokoPlaces();
        mLocationRecyclerView.setVisibility(View.VISIBLE);
        if (fokoPlaces != null) {
            mLocationSearchAdapter.updateFokoPlace(fokoPlaces);
        } else {
            mLocationSearchAdapter.updateFokoPlace(new ArrayList<>());
        }
        getGooglePlaces();
    }

    public void getGooglePlaces() {
        // The request is skipped when the community setting is off, Google places are disabled or
        // the fragment is detached.
        if (FokoSession.getInstance().getCurrentCommunity().getSettings().getPlaceCreation() &&
                shouldGetGooglePlaces && getActivity() != null) {
            mAutoCompleteThreadHandler.post(() -> {
                FindAutocompletePredictionsRequest.Builder req = FindAutocompletePredictionsRequest.builder();
                req.setQuery(mSearchContent);

                // A location bias is only set once default bounds are known.
                if (mLatLngBounds != null) {
                    req.setLocationBias(RectangularBounds.newInstance(mLatLngBounds));
                }

                FindAutocompletePredictionsRequest request = req.build();

                mGeoDataClient.findAutocompletePredictions(request)
                        .addOnSuccessListener(mPlacesSuccessListener)
                        .addOnFailureListener(mPlacesFailureListener);
            });
        }
    }

    private OnFailureListener mPlacesFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            // A failure is logged and the Google suggestions are cleared, but only while the
            // fragment is still attached.
            Logger.i(TAG, "Place query did not complete. Error: " +
                    e.getLocalizedMessage());
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(
                        () -> mLocationSearchAdapter.updateGooglePlace(new ArrayList<>())
                );
            }
        }
    };

    private OnSuccessListener<FindAutocompletePredictionsResponse> mPlacesSuccessListener =
            new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                @Override
                public void onSuccess(FindAutocompletePredictionsResponse response) {
                    // Each prediction becomes one entry, so an empty response clears the Google
                    // suggestions.
                    List<GooglePlace> places = new ArrayList<>();
                    // Each prediction is turned into a GooglePlace, the type the adapter takes.
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        places.add(new GooglePlaceShort(prediction).getGooglePlaceObject());
                    }
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(
                                () -> mLocationSearchAdapter.updateGooglePlace(places)
                        );
                    }
                }
            };
}
