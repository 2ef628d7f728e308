package co.eldador.app.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.TaskItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The task items loaded so far in a My Tasks binder, per section, and the section being paged.
 * The archive filter holds the roles whose archived tasks are listed; all of them at first.
 * Only the filter, search and sort are parcelled: a restored screen loads the items again.
 */
public class MyTasksViewModel extends BinderViewModel {

    /**
     * The roles of the archive filter, in the order of its chips.
     */
    public static final List<String> ARCHIVE_FILTER_STATUSES = Arrays.asList("created", "assigned", "managed", "observed");

    private HashMap<Binder.Section, List<TaskItem>> mTaskItems = new LinkedHashMap<>();
    private Binder.Section mRequestSection;
    private List<String> mFilterStatuses = new ArrayList<>(ARCHIVE_FILTER_STATUSES);

    public MyTasksViewModel() {
    }

    public MyTasksViewModel(Parcel in) {
        super(in);
        mFilterStatuses = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeStringList(mFilterStatuses);
    }

    public static final Parcelable.Creator<MyTasksViewModel> CREATOR = new Parcelable.Creator<MyTasksViewModel>() {
        @Override
        public MyTasksViewModel createFromParcel(Parcel in) {
            return new MyTasksViewModel(in);
        }

        @Override
        public MyTasksViewModel[] newArray(int size) {
            return new MyTasksViewModel[size];
        }
    };

    /**
     * Drops every loaded item; the next request starts again at the section it names.
     */
    @Override
    public void reset() {
        super.reset();
        mTaskItems = new LinkedHashMap<>();
        mRequestSection = null;
    }

    /**
     * Drops the loaded items so the archived tasks load again with a new filter. Paging restarts
     * at the first section loaded.
     */
    public void resetArchived() {
        setIsLoading(false);
        if (!mTaskItems.isEmpty()) {
            mRequestSection = mTaskItems.keySet().iterator().next();
        }
        mTaskItems = new LinkedHashMap<>();
    }

    /**
     * Appends a page to its section. An empty page still records the section as loaded.
     */
    public void addAllTaskItems(Binder.Section section, List<TaskItem> taskItems) {
        if (section == null) {
            return;
        }

        List<TaskItem> items = mTaskItems.get(section);
        if (items == null) {
            items = new ArrayList<>();
            mTaskItems.put(section, items);
        }

        if (taskItems != null) {
            items.addAll(taskItems);
        }
    }

    public HashMap<Binder.Section, List<TaskItem>> getTaskItems() {
        return mTaskItems;
    }

    public Binder.Section getRequestSection() {
        return mRequestSection;
    }

    public void setRequestSection(Binder.Section requestSection) {
        mRequestSection = requestSection;
    }

    /**
     * The number of items already loaded in the section being paged, which is the offset of its
     * next page.
     */
    public int getSkip() {
        if (mRequestSection == null) {
            return 0;
        }

        List<TaskItem> items = mTaskItems.get(mRequestSection);
        return items == null ? 0 : items.size();
    }

    /**
     * Adds the role to the filter, or takes it out when it is in.
     */
    public void toggleFilter(String status) {
        if (status == null) {
            return;
        }

        if (mFilterStatuses.contains(status)) {
            mFilterStatuses.remove(status);
        } else {
            mFilterStatuses.add(status);
        }
        notifyPropertyChange("filterStatuses", mFilterStatuses);
    }

    public List<String> getFilterStatuses() {
        return mFilterStatuses;
    }

    /**
     * The filter as a query parameter to append to a section's URL, which already has a query:
     * "&statuses=created,assigned". Empty when no role is selected.
     */
    public String getArchivedFilterStatuses() {
        if (mFilterStatuses.isEmpty()) {
            return "";
        }

        StringBuilder statuses = new StringBuilder("&statuses=");
        for (int i = 0; i < mFilterStatuses.size(); i++) {
            if (i > 0) {
                statuses.append(',');
            }
            statuses.append(mFilterStatuses.get(i));
        }
        return statuses.toString();
    }
}
