package co.eldador.app.ui.datamodels;

import android.net.Uri;

/**
 * A contact from the phone's address book that can be invited by e-mail.
 */
public class Contact {

    private String mId;
    private String mDisplayName;
    private Uri mAvatarImgUri;
    private String mEmailAddress;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * Null when the contact has no thumbnail.
     */
    public Uri getAvatarImgUri() {
        return mAvatarImgUri;
    }

    public void setAvatarImgUri(Uri avatarImgUri) {
        mAvatarImgUri = avatarImgUri;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }
}
