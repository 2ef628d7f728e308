/*
 * Holds one user's profile for showing or editing, filled from a User by setUser and parcelled so
 * that it survives recreation. Each setter stores its value and then notifies listeners under a
 * property name, and setIsEditing does the same under "isEditing". The editing flag is kept apart
 * from the profile data and is only changed through its own setter.
 */
package co.eldador.app.ui.viewmodels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.File;
import co.eldador.app.dao.User;

/**
 * The profile shown or edited: names, role, bio, e-mail and avatar of one user. Listeners hear
 * "firstname", "lastname", "role", "bio" and "avatarUrl" when those change. Only the current
 * user's own profile is editable.
 */
public class ProfileInfoViewModel extends BaseViewModel {

    /**
     * Read by isEditable to decide who may edit; only setUser and the parcel constructor assign
     * it, and no listener is told.
     */
    private String mUserId;
    private String mFirstName;
    private String mLastName;
    private String mRole;
    private String mBio;
    private String mEmail;
    private String mAvatarUrl;
    private boolean mIsEditing = false;

    public ProfileInfoViewModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same position in both places.
     */
    public ProfileInfoViewModel(Parcel in) {
        mUserId = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mRole = in.readString();
        mBio = in.readString();
        mEmail = in.readString();
        mAvatarUrl = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false.
        mIsEditing = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mUserId);
        out.writeString(mFirstName);
        out.writeString(mLastName);
        out.writeString(mRole);
        out.writeString(mBio);
        out.writeString(mEmail);
        out.writeString(mAvatarUrl);
        out.writeByte((byte) (mIsEditing ? 1 : 0));
    }

    public static final Parcelable.Creator<ProfileInfoViewModel> CREATOR = new Parcelable.Creator<ProfileInfoViewModel>() {
        @Override
        public ProfileInfoViewModel createFromParcel(Parcel in) {
            return new ProfileInfoViewModel(in);
        }

        @Override
        public ProfileInfoViewModel[] newArray(int size) {
            return new ProfileInfoViewModel[size];
        }
    };

    /**
     * Copies the user's profile; a null user leaves the model as it is.
     */
    public void setUser(Context context, User user) {
        if (user == null) {
            return;
        }

        // Id and e-mail are assigned directly, so unlike the fields set through setters below,
        // listeners hear nothing about them.
        mUserId = user.getId();
        mEmail = user.getFirstEmail();
        setFirstName(user.getFirstName());
        setLastName(user.getLastName());
        setRole(user.getRole());
        setBio(user.getBio());

        File avatar = user.getAvatar();
        // A user without an avatar clears the url, and listeners still hear "avatarUrl" with null.
        setAvatarUrl(avatar == null ? null : avatar.getLargeUrl());
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * First and last name joined by a space, either of them possibly missing.
     */
    public String getUserName() {
        // Example: "Ana" and "Li" give "Ana Li", "Ana" and null give "Ana", and null or "" with
        // "Li" give "Li", because the space is added only after a non-empty first name.
        StringBuilder name = new StringBuilder();
        if (mFirstName != null) {
            name.append(mFirstName);
        }
        if (mLastName != null && !mLastName.isEmpty()) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(mLastName);
        }
        return name.toString();
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
        notifyPropertyChange("firstname", firstName);
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
        notifyPropertyChange("lastname", lastName);
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
        notifyPropertyChange("role", role);
    }

    public String getBio() {
        return mBio;
    }

    public void setBio(String bio) {
        mBio = bio;
        notifyPropertyChange("bio", bio);
    }

    public String getEmail() {
        return mEmail;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
        notifyPropertyChange("avatarUrl", avatarUrl);
    }

    /**
     * True for the signed-in user's own profile.
     */
    public boolean isEditable() {
        // Checked against the session on every call, so the result follows sign-in changes; a
        // model with no user id is never editable.
        return mUserId != null && mUserId.equals(FokoSession.getInstance().getCurrentUserId());
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public void setIsEditing(boolean isEditing) {
        mIsEditing = isEditing;
        // The value reaches listeners as a boxed Boolean.
        notifyPropertyChange("isEditing", isEditing);
    }
}
