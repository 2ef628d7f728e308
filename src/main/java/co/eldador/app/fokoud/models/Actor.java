/*
 * Carries an inbox item's actor between Android components as a Parcelable; CREATOR rebuilds it
 * through the Parcel constructor.
 */
package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user who caused an inbox item: id, display initials and avatar image (null when the user has
 * none).
 */
public class Actor implements Parcelable {

    private String id;
    private String initials;
    private ImageInfo avatar;

    public String getId() {
        return id;
    }

    public String getInitials() {
        return initials;
    }

    public ImageInfo getAvatar() {
        return avatar;
    }

    public Actor() {
    }

    /**
     * Reads id, initials and avatar in the order writeToParcel writes them; changing either order
     * shifts every field.
     */
    protected Actor(Parcel in) {
        id = in.readString();
        initials = in.readString();
        // ImageInfo's class loader lets the nested Parcelable be rebuilt; a null avatar comes back
        // as null.
        avatar = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static final Creator<Actor> CREATOR = new Creator<Actor>() {
        @Override
        public Actor createFromParcel(Parcel in) {
            return new Actor(in);
        }

        @Override
        public Actor[] newArray(int size) {
            return new Actor[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(initials);
        dest.writeParcelable(avatar, flags);
    }
}
