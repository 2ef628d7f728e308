package co.eldador.app.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.ui.fragments.ChannelListFragment;

/**
 * Which channel list a ChannelListFragment shows: channels followed, channels not followed yet,
 * or the destination picker of task creation.
 */
public class ChannelListViewModel extends BaseViewModel {

    private ChannelListFragment.State mState;

    /**
     * Takes the state by its name, as the fragment's arguments carry it. An unknown or null name
     * gives the Following list.
     */
    public ChannelListViewModel(String state) {
        mState = parseState(state);
    }

    public ChannelListViewModel(Parcel in) {
        mState = parseState(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mState.name());
    }

    public static final Parcelable.Creator<ChannelListViewModel> CREATOR = new Parcelable.Creator<ChannelListViewModel>() {
        @Override
        public ChannelListViewModel createFromParcel(Parcel in) {
            return new ChannelListViewModel(in);
        }

        @Override
        public ChannelListViewModel[] newArray(int size) {
            return new ChannelListViewModel[size];
        }
    };

    public ChannelListFragment.State getState() {
        return mState;
    }

    private static ChannelListFragment.State parseState(String state) {
        if (state != null) {
            for (ChannelListFragment.State value : ChannelListFragment.State.values()) {
                if (value.name().equals(state)) {
                    return value;
                }
            }
        }
        return ChannelListFragment.State.Following;
    }
}
