package co.eldador.app.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a member list is shown: with or without the invite rows, and with or without the current
 * user.
 */
public class PeopleViewModel extends BaseViewModel {

    private boolean mShowUsersOnly = false;
    private boolean mShowCurrentUser = false;

    public PeopleViewModel() {
    }

    public PeopleViewModel(Parcel in) {
        mShowUsersOnly = in.readByte() == 1;
        mShowCurrentUser = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (mShowUsersOnly ? 1 : 0));
        out.writeByte((byte) (mShowCurrentUser ? 1 : 0));
    }

    public static final Parcelable.Creator<PeopleViewModel> CREATOR = new Parcelable.Creator<PeopleViewModel>() {
        @Override
        public PeopleViewModel createFromParcel(Parcel in) {
            return new PeopleViewModel(in);
        }

        @Override
        public PeopleViewModel[] newArray(int size) {
            return new PeopleViewModel[size];
        }
    };

    /**
     * True when the list shows users only, without the invite rows.
     */
    public boolean isShowUsersOnly() {
        return mShowUsersOnly;
    }

    public void setShowUsersOnly(boolean showUsersOnly) {
        mShowUsersOnly = showUsersOnly;
    }

    /**
     * True when the current user is listed too.
     */
    public boolean showCurrentUser() {
        return mShowCurrentUser;
    }

    public void setShowCurrentUser(boolean showCurrentUser) {
        mShowCurrentUser = showCurrentUser;
    }
}
