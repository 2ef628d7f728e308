/*
 * Shows the search filters as one scrolling list and edits them in a shared SearchModelController.
 * The inner adapter lays the list out as four sections in fixed order: time, users, hashtags,
 * places. Each section is a header row followed by its items, and every position is derived from
 * the controller's list sizes on each call, so any change to those lists must be followed by a
 * notify call. Time rows set the date range directly or through two date pickers that share the
 * fragment's Calendar. A users, hashtags or places header click posts a FilterHeaderClickEvent on
 * the default EventBus, and the FilterDoneEvent that comes back is stored by onEventMainThread;
 * clicking a user, place or tag row removes it.
 */
package co.eldador.app.search;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.User;
import co.eldador.app.search.events.FilterDoneEvent;
import co.eldador.app.ui.fragments.BaseFragment;
import co.eldador.app.utilities.DateUtils;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class SearchFiltersFragment extends BaseFragment {

    private SearchFiltersAdapter mAdapter;

    @BindView(R.id.settings)
    RecyclerView mFiltersRecyclerView;
    /**
     * Holds every filter value the list shows and edits; newInstance sets it, or onCreateView
     * takes it from SearchActivity, and it is then handed to the adapter.
     */
    private SearchModelController mModelController;
    private AppCompatActivity actionBarActivity;
    /**
     * Shared by both date listeners and by showDatePicker, which sets it to the date it shows.
     * Each picked date is written here.
     */
    private Calendar mCalendar = Calendar.getInstance();


    public SearchFiltersFragment() {
    }

    /**
     * The controller goes only into a field, not into the arguments Bundle, so a fragment
     * re-created by the system starts without it.
     */
    public static SearchFiltersFragment newInstance(SearchModelController modelController) {
        SearchFiltersFragment fragment = new SearchFiltersFragment();
        fragment.mModelController = modelController;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and neither the clear-filters item nor
        // the title is set.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mModelController == null) {
            // Rebuilt by the system after re-creation: use the activity's controller.
            mModelController = ((SearchActivity) getActivity()).mModelController;
        }
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mFiltersRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new SearchFiltersAdapter();
        mFiltersRecyclerView.setAdapter(mAdapter);
        // getItemCount and every bind read the controller, so it must be in place before the
        // list's first layout pass, which comes after setAdapter returns.
        mAdapter.setSearchModelController(this.mModelController);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items other menus added, so only the filter menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_search_filters, menu);
        actionBarActivity = ((AppCompatActivity) getActivity());
        actionBarActivity.getSupportActionBar().setTitle(R.string.filter_view_title);
        actionBarActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);

        MenuItem item = menu.findItem(R.id.action_clear_filters);
        item.setIcon(0);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear_filters) {
            Log.i("Filters Fragment", "Clicked clear all");
            // Resets the time range and empties the three id lists; each call notifies the adapter
            // itself.
            mAdapter.resetTimeSelection();
            mAdapter.clearFilters();
            return true;
        }

        // Returning false lets other handlers, such as the activity, process the item.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground but unregister happens only in
        // onDestroy, so the guard stops a second register from throwing; events keep arriving
        // while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the result of the filter search opened by a header click. When it reports a change,
     * its ids replace the controller's list for that type and the whole list is redrawn, since a
     * new count moves every later section. An unknown type stores nothing and passes section 0.
     */
    public void onEventMainThread(FilterDoneEvent event) {
        if (event.didUpdate()) {
            int itemSection;
            switch (event.mType) {
                case USERS:
                    itemSection = SearchFiltersAdapter.USER_SECTION;
                    mModelController.setUserIds(event.mIds);
                    break;
                case PLACES:
                    itemSection = SearchFiltersAdapter.LOCATION_SECTION;
                    mModelController.setPlaceIds(event.mIds);
                    break;
                case TAGS:
                    itemSection = SearchFiltersAdapter.HASHTAG_SECTION;
                    mModelController.setTags(event.mIds);
                    break;
                default:
                    itemSection = 0;
            }

            mAdapter.sectionUpdated(itemSection, 0);
        }

        // Hide the keyboard in case the finished filter search left it open.
        hideKeyboard();
    }


    /**
     * Position layout, with 2 users, 1 tag and 3 places: time header 0, time rows 1 to 4, user
     * header 5, users 6 and 7, hashtag header 8, tag 9, place header 10, places 11 to 13, for 14
     * rows in all.
     */
    public class SearchFiltersAdapter extends RecyclerView.Adapter {
        public static final int TIME_SECTION = 0;
        public static final int TIME_ITEM_ALL_TIME = 0;
        public static final int TIME_ITEM_DAY = 1;
        public static final int TIME_ITEM_WEEK = 2;
        public static final int TIME_ITEM_CUSTOM = 3;

        /**
         * List order is time, users, hashtags, places, as set by getHeaderPosition's fall-through,
         * not by these numbers.
         */
        public static final int HASHTAG_SECTION = 2;
        public static final int LOCATION_SECTION = 3;
        public static final int USER_SECTION = 1;


        /**
         * Time rows have their own types so their holders are never recycled from other headers,
         * whose bind attaches a click listener that the time header's bind does not clear.
         */
        private static final int ITEM_VIEW_TYPE_TIME_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_TIME_ITEM = 1;
        private static final int ITEM_VIEW_TYPE_HEADER = 2;
        private static final int ITEM_VIEW_TYPE_ITEM = 3;


        private SearchModelController mModelController;
        /**
         * Only its length and members are read: four headers, and the sections whose counts
         * getItemCount sums.
         */
        private int[] sectionList = {0, 1, 2, 3};
        /**
         * Formats with the device's default time zone, so bind converts stored dates with
         * getDateOnDeviceTimeZone before formatting.
         */
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        /**
         * The start date the pickers were opened on, or the one picked since; stored with the end
         * date.
         */
        private Date mPickedStartDate;

        /**
         * Setting the start date only keeps it. It is stored, and the rows are refreshed, when the
         * end date is set.
         */
        DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day change; the time of day stays from the date
                // showDatePicker last put in mCalendar.
                mCalendar.set(year, monthOfYear, dayOfMonth);

                mPickedStartDate = DateUtils.getDateInUTC(mCalendar.getTime());
            }
        };

        DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mCalendar.set(year, monthOfYear, dayOfMonth);

                // The start, picked or seeded by setCustomDate, is saved together with the end, so
                // a range is stored only once the end is chosen.
                mModelController.setStartDate(mPickedStartDate);
                mModelController.setEndDate(
                        DateUtils.getDateInUTC(mCalendar.getTime())
                );
                mModelController.setDateIsCustom(true);
                // Marks the custom row as selected and refreshes the four time rows, so the custom
                // row now shows the range.
                setTimeSelection(TIME_ITEM_CUSTOM);
            }
        };


        @Override
        public int getItemViewType(int position) {
            // A row is a header exactly when its position equals its section's header position.
            int section = getSection(position);
            boolean isHeader = getHeaderPosition(section) == position;

            if (section == SearchFiltersAdapter.TIME_SECTION) {
                return isHeader ? ITEM_VIEW_TYPE_TIME_HEADER :
                        ITEM_VIEW_TYPE_TIME_ITEM;
            }
            return isHeader ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case ITEM_VIEW_TYPE_TIME_HEADER: {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_filter_header, parent, false);
                    return new FilterHeaderHolder(itemView);
                }
                case ITEM_VIEW_TYPE_TIME_ITEM: {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_filter, parent, false);
                    return new FilterItemHolder(itemView);
                }
                case ITEM_VIEW_TYPE_HEADER: {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_filter_header, parent, false);
                    return new FilterHeaderHolder(itemView);
                }
                // Removable rows use their own layout, but both item layouts bind through
                // FilterItemHolder.
                case ITEM_VIEW_TYPE_ITEM: {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_filter_removable, parent, false);
                    return new FilterItemHolder(itemView);
                }
                default:
                    throw new IllegalStateException("Unknown viewType:" + viewType);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int section = getSection(position);
            int viewType = getItemViewType(position);
            switch (viewType) {
                case ITEM_VIEW_TYPE_TIME_HEADER: {
                    FilterHeaderHolder headerHolder = (FilterHeaderHolder) holder;
                    headerHolder.headerName.setText(getSectionHeader(section));
                    headerHolder.actionIcon.setVisibility(View.INVISIBLE);
                    break;
                }
                case ITEM_VIEW_TYPE_TIME_ITEM: {
                    FilterItemHolder itemHolder = (FilterItemHolder) holder;
                    // The time header is at 0, so positions 1 to 4 give 0 to 3, matching the
                    // TIME_ITEM constants.
                    int itemPosition = position - getHeaderPosition(TIME_SECTION) - 1;

                    switch (itemPosition) {
                        case TIME_ITEM_ALL_TIME:
                            itemHolder.itemName.setText(R.string.time_filter_all);
                            break;
                        case TIME_ITEM_DAY:
                            itemHolder.itemName.setText(R.string.time_filter_day);
                            break;
                        case TIME_ITEM_WEEK:
                            itemHolder.itemName.setText(R.string.time_filter_week);
                            break;
                        case TIME_ITEM_CUSTOM:
                            // The stored range is shown only while custom mode is on and the
                            // controller reports dates set; otherwise the row keeps its generic
                            // label.
                            if (mModelController.getDateIsCustom() && mModelController.datesSelected()) {
                                String dateRangeString = dateRangeString(
                                        DateUtils.getDateOnDeviceTimeZone(mModelController.getStartDate()),
                                        DateUtils.getDateOnDeviceTimeZone(mModelController.getEndDate())
                                );
                                itemHolder.itemName.setText(dateRangeString);
                            } else {
                                itemHolder.itemName.setText(R.string.time_filter_date_range);
                            }

                            break;
                    }

                    // The controller's selected filter uses the same 0 to 3 numbering, so the row
                    // whose index matches it shows the check icon.
                    if (itemPosition == mModelController.getSelectedDateFilter()) {
                        itemHolder.actionIcon.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.actionIcon.setVisibility(View.INVISIBLE);
                    }

                    // Listeners are set again on each bind because holders are recycled across
                    // positions; the lambda captures this bind's index.
                    itemHolder.itemView.setOnClickListener(view ->
                            onTimeItemClick(itemHolder, itemPosition));
                    break;
                }
                case ITEM_VIEW_TYPE_HEADER: {
                    FilterHeaderHolder headerHolder = (FilterHeaderHolder) holder;
                    headerHolder.headerName.setText(getSectionHeader(section));
                    headerHolder.actionIcon.setVisibility(View.VISIBLE);
                    headerHolder.itemView.setOnClickListener(view ->
                            onHeaderClick(headerHolder, section));
                    break;
                }
                case ITEM_VIEW_TYPE_ITEM: {
                    FilterItemHolder itemHolder = (FilterItemHolder) holder;
                    // Index into the section's list: with the user header at 5, position 7 gives
                    // index 1.
                    int itemPosition = position - getHeaderPosition(section) - 1;
                    String value = "";

                    switch (section) {
                        case USER_SECTION:
                            value = mModelController.getUserIds().get(itemPosition);
                            // Users and places are stored as ids and looked up through the content
                            // resolver for their names; tags are shown as stored.
                            User u = User.getUserWithId(value,
                                    getContext().getContentResolver());
                            itemHolder.itemName.setText(u.getName());
                            break;
                        case LOCATION_SECTION:
                            value = mModelController.getPlaceIds().get(itemPosition);
                            Place p = Place.getPlaceWithId(value,
                                    getContext().getContentResolver());
                            itemHolder.itemName.setText(p.getName());
                            break;
                        case HASHTAG_SECTION:
                            value = mModelController.getTags().get(itemPosition);
                            itemHolder.itemName.setText(value);
                            break;
                    }
                    // The value, not the position, is captured, so a click still removes the right
                    // entry after rows above it were removed without rebinding this one.
                    String finalValue = value;
                    itemHolder.itemView.setOnClickListener(view ->
                            onFilterItemClick(itemHolder, finalValue, section));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unknown view type:" + viewType);
                }
            }
        }

        public void setSearchModelController(SearchModelController modelController) {
            this.mModelController = modelController;
        }

        private int getSection(int position) {
            // Checks from the last section backward, so the first header at or before the row
            // wins. With headers at 5, 8 and 10, row 9 is below 10 but at or past 8, so it is a
            // hashtag row.
            int fourthSectionStart = getHeaderPosition(LOCATION_SECTION);
            int thirdSectionStart = getHeaderPosition(HASHTAG_SECTION);
            int secondSectionStart = getHeaderPosition(USER_SECTION);
            if (position >= fourthSectionStart) {
                return LOCATION_SECTION;
            } else if (position >= thirdSectionStart) {
                return HASHTAG_SECTION;
            } else if (position >= secondSectionStart) {
                return USER_SECTION;
            }
            return TIME_SECTION;
        }

        @StringRes
        private int getSectionHeader(int section) {
            switch (section) {
                case TIME_SECTION:
                    return R.string.time_filter_header;
                case USER_SECTION:
                    return R.string.user_filter_header;
                case HASHTAG_SECTION:
                    return R.string.hashtag_filter_header;
                case LOCATION_SECTION:
                    return R.string.location_filter_header;
                default:
                    throw new IllegalArgumentException("Unknown filter section:"
                            + section);
            }
        }

        private int getHeaderPosition(int section) {
            int position = 0;
            // Falls through: a section's header comes after the header and items of every earlier section.
            switch (section) {
                // Example with 2 users and 1 tag: location header = (1 + 1) + (2 + 1) + (4 + 1) =
                // 10; the time section matches no case and stays at 0.
                case LOCATION_SECTION:
                    position += getSectionCount(HASHTAG_SECTION) + 1;
                case HASHTAG_SECTION:
                    position += getSectionCount(USER_SECTION) + 1;
                case USER_SECTION:
                    position += getSectionCount(TIME_SECTION) + 1;
            }

            return position;
        }

        private int getSectionCount(int section) {
            switch (section) {
                case TIME_SECTION:
                    // All time, last day, last week and custom range.
                    return 4;
                case USER_SECTION:
                    return mModelController.getUserIds().size();
                case HASHTAG_SECTION:
                    return mModelController.getTags().size();
                case LOCATION_SECTION:
                    return mModelController.getPlaceIds().size();
                default:
                    throw new IllegalStateException("Unknown section: " + section);
            }
        }

        public void sectionUpdated(int section, int start) {
            // Redraws every row, since a changed count moves all later headers.
            notifyDataSetChanged();
        }

        public void clearFilters() {
            // Empty lists replace the old ones; the notify is needed because counts are read live
            // from these lists.
            mModelController.setUserIds(new ArrayList<>());
            mModelController.setTags(new ArrayList<>());
            mModelController.setPlaceIds(new ArrayList<>());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One header per section plus each section's items; the time section always adds 4, so
            // the list never has fewer than 8 rows.
            int additionalHeaders = sectionList.length;
            int count = 0 + additionalHeaders;

            for (int section : sectionList) {
                count += getSectionCount(section);
            }

            return count;
        }

        private void onHeaderClick(FilterHeaderHolder headerHolder, int section) {
            Log.i("Filter Header Clicked", "" + section);
            // The time section has no case here, and its header never gets this listener; the
            // other three post their matching search type.
            switch (section) {
                case USER_SECTION:
                    EventBus.getDefault().post(
                            new FilterHeaderClickEvent(
                                    FokoTypes.FilterSearchType.USERS)
                    );
                    break;
                case HASHTAG_SECTION:
                    EventBus.getDefault().post(
                            new FilterHeaderClickEvent(
                                    FokoTypes.FilterSearchType.TAGS)
                    );
                    break;
                case LOCATION_SECTION:
                    EventBus.getDefault().post(
                            new FilterHeaderClickEvent(
                                    FokoTypes.FilterSearchType.PLACES)
                    );
                    break;
            }
        }

        private String dateRangeString(Date start, Date end) {
            return String.format("%s - %s", dateFormat.format(start),
                    dateFormat.format(end));
        }

        public void resetTimeSelection() {
            // Back to all time with no dates and custom mode off, then the time rows are redrawn.
            mModelController.setEndDate(null);
            mModelController.setStartDate(null);
            mModelController.setSelectedDateFilter(TIME_ITEM_ALL_TIME);
            mModelController.setDateIsCustom(false);
            didSetTimeSelection();
        }

        public void setTimeSelection(int timeItem) {
            mModelController.setSelectedDateFilter(timeItem);
            didSetTimeSelection();
        }

        public void didSetTimeSelection() {
            int range = getSectionCount(TIME_SECTION);
            // Time rows are positions 1 to 4, after the time header at 0; only those rows are
            // redrawn.
            notifyItemRangeChanged(getHeaderPosition(TIME_SECTION) + 1, range);
        }

        public void onTimeItemClick(FilterItemHolder holder, int timeItem) {
            switch (timeItem) {
                case TIME_ITEM_ALL_TIME: {
                    mModelController.setEndDate(null);
                    mModelController.setStartDate(null);
                    break;
                }
                case TIME_ITEM_DAY: {
                    // Last day and last week both end now and start 1 or 7 days back, stored
                    // through DateUtils.getDateInUTC like picked dates.
                    mModelController.setEndDate(DateUtils.getDateInUTC(
                            new DateTime().toDate()));
                    mModelController.setStartDate(DateUtils.getDateInUTC(
                            new DateTime().minusDays(1).toDate()));
                    break;
                }
                case TIME_ITEM_WEEK: {
                    mModelController.setEndDate(DateUtils.getDateInUTC(
                            new DateTime().toDate()));
                    mModelController.setStartDate(DateUtils.getDateInUTC(
                            new DateTime().minusDays(7).toDate()));
                    break;
                }
                case TIME_ITEM_CUSTOM: {
                    // Returns before storing anything: the selection moves to custom only when the
                    // end picker's listener runs, so cancelling the pickers keeps the current
                    // selection.
                    setCustomDate();
                    return;
                }
            }
            // Reached only by the three fixed ranges, so custom mode is switched off here.
            mModelController.setDateIsCustom(timeItem == TIME_ITEM_CUSTOM);
            mModelController.setSelectedDateFilter(timeItem);
            setTimeSelection(timeItem);
        }

        public void onFilterItemClick(FilterItemHolder holder, String value, int section) {
            int position = 0;
            switch (section) {
                case USER_SECTION: {
                    // The value is looked up again because earlier removals may have shifted its
                    // index since the row was bound.
                    position = mModelController.getUserIds().indexOf(value);
                    mModelController.getUserIds().remove(position);
                    break;
                }
                case HASHTAG_SECTION: {
                    position = mModelController.getTags().indexOf(value);
                    mModelController.getTags().remove(position);
                    break;
                }
                case LOCATION_SECTION: {
                    position = mModelController.getPlaceIds().indexOf(value);
                    mModelController.getPlaceIds().remove(position);
                    break;
                }
            }
            // A header position depends only on earlier sections, so computing it after the
            // removal still finds the removed row: index 0 under a header at 5 is row 6.
            notifyItemRemoved(getHeaderPosition(section) + position + 1);
        }

        /**
         * When not already in custom mode, or with no start date, the pickers open on the last
         * seven days.
         */
        private void setCustomDate() {
            Date starDate;
            Date endDate;
            if (!mModelController.getDateIsCustom()
                    || mModelController.getStartDate() == null) { // Default to last week
                endDate = new DateTime().toDate();
                starDate = new DateTime().minusDays(7).toDate();
            } else {
                starDate = DateUtils.getDateOnDeviceTimeZone(mModelController.getStartDate());
                endDate = DateUtils.getDateOnDeviceTimeZone(mModelController.getEndDate());
            }
            // Stored in UTC like a picked start, so the end listener saves it unchanged if the
            // start picker is dismissed.
            mPickedStartDate = DateUtils.getDateInUTC(starDate);

            // The start picker is shown second, so it opens above the end picker and is answered
            // first; the end listener, which saves the range, then sees the chosen start.
            showDatePicker(endDate, endDateListener, R.string.end_date);
            showDatePicker(starDate, startDateListener, R.string.start_date);
        }

        /**
         * The dialog opens on dateToDisplay, which is also left in mCalendar.
         */
        private void showDatePicker(Date dateToDisplay,
                                    DatePickerDialog.OnDateSetListener dateSetListener,
                                    @StringRes int titleRes) {
            mCalendar.setTime(dateToDisplay);
            new FokoDatePickerDialog(getActivity(),
                    dateSetListener,
                    mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH),
                    titleRes).show();
        }
    }

    /**
     * A DatePickerDialog whose title comes from a string resource, so the start and end pickers
     * can be told apart.
     */
    public static class FokoDatePickerDialog extends DatePickerDialog {
        public FokoDatePickerDialog(Context context, OnDateSetListener dateSetListener,
                                    int year, int monthOfYear, int dayOfMonth,
                                    @StringRes int titleRes) {

            super(context, dateSetListener, year, monthOfYear, dayOfMonth);
            setTitle(titleRes);
        }
    }

    /**
     * ButterKnife.bind fills both fields through
     * SearchFiltersFragment$FilterItemHolder_ViewBinding, which requires both ids in the row
     * layout.
     */
    public class FilterItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.action_icon)
        ImageView actionIcon;

        public FilterItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class FilterHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header_name)
        TextView headerName;
        @BindView(R.id.action_icon)
        ImageView actionIcon;

        public FilterHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Posted on the default EventBus when a users, hashtags or places header is clicked, carrying
     * the matching search type.
     */
    public class FilterHeaderClickEvent {
        private FokoTypes.FilterSearchType mType;

        public FilterHeaderClickEvent(FokoTypes.FilterSearchType type) {
            this.mType = type;
        }

        public FokoTypes.FilterSearchType getType() {
            return mType;
        }
    }
}
