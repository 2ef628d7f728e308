package co.eldador.app.ui.viewmodels;

import android.os.Parcel;

/**
 * State shared by the binder screens (My Docs and My Tasks): the search text, the sort, and
 * whether a page is being loaded. The loading flag is not parcelled, so a restored screen can
 * load again.
 */
public abstract class BinderViewModel extends BaseViewModel {

    public enum SortFields {
        Date,
        Name,
    }

    public enum SortDirections {
        Desc,
        Asc,
    }

    private String mSearchText;
    private SortFields mSortField = SortFields.Date;
    private SortDirections mSortDirection = SortDirections.Desc;
    private boolean mIsLoading = false;

    protected BinderViewModel() {
    }

    /**
     * Reads what writeToParcel writes; subclasses read their own fields after it.
     */
    protected BinderViewModel(Parcel in) {
        mSearchText = in.readString();
        mSortField = SortFields.valueOf(in.readString());
        mSortDirection = SortDirections.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mSearchText);
        out.writeString(mSortField.name());
        out.writeString(mSortDirection.name());
    }

    /**
     * Drops the loaded items so paging starts over, and ends the wait for the page in flight: its
     * results arrive on a bus the next load replaces. The search text and the sort stay as they
     * are. Subclasses drop their items and call this.
     */
    public void reset() {
        mIsLoading = false;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
        notifyPropertyChange("searchText", searchText);
    }

    public SortFields getSortField() {
        return mSortField;
    }

    public SortDirections getSortDirection() {
        return mSortDirection;
    }

    /**
     * Null values keep the current field or direction.
     */
    public void setSort(SortFields field, SortDirections direction) {
        if (field != null) {
            mSortField = field;
        }
        if (direction != null) {
            mSortDirection = direction;
        }
        notifyPropertyChange("sort", mSortField);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }
}
