package co.eldador.app.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.Place;
import co.eldador.app.fokoud.models.Mention;

import java.util.ArrayList;
import java.util.List;

/**
 * The text, mentions, image and place of a post being written, or of one photo of an album.
 * The place is parcelled by its id and read back from the local store when asked for.
 */
public class PostDescription implements Parcelable {

    private String mImagePath;
    private String mPreviousImagePath;
    private String mPostText;
    private List<Mention> mMentions;
    private String mPlaceId;
    private transient Place mPlace;

    public PostDescription() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public PostDescription(Parcel in) {
        mImagePath = in.readString();
        mPreviousImagePath = in.readString();
        mPostText = in.readString();
        mMentions = in.createTypedArrayList(Mention.CREATOR);
        mPlaceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mImagePath);
        out.writeString(mPreviousImagePath);
        out.writeString(mPostText);
        out.writeTypedList(mMentions);
        out.writeString(mPlaceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PostDescription> CREATOR = new Parcelable.Creator<PostDescription>() {
        @Override
        public PostDescription createFromParcel(Parcel in) {
            return new PostDescription(in);
        }

        @Override
        public PostDescription[] newArray(int size) {
            return new PostDescription[size];
        }
    };

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    /**
     * The path the image had before it was first replaced (for example by an annotated copy), or
     * null while it was never replaced.
     */
    public String getPreviousImagePath() {
        return mPreviousImagePath;
    }

    /**
     * Replaces the image and keeps the original path, so an edited post can still find the
     * photo it started from. Later replacements keep that first path.
     */
    public void updateImagePath(String imagePath) {
        if (mPreviousImagePath == null) {
            mPreviousImagePath = mImagePath;
        }
        mImagePath = imagePath;
    }

    public String getPostText() {
        return mPostText;
    }

    public void setPostText(String postText) {
        mPostText = postText;
    }

    /**
     * Keeps a copy of the list; null clears the mentions.
     */
    public void setMentions(List<Mention> mentions) {
        mMentions = mentions == null ? null : new ArrayList<>(mentions);
    }

    public List<Mention> getPostMentions() {
        return mMentions;
    }

    public Place getPlace() {
        if (mPlace == null && mPlaceId != null) {
            mPlace = Place.getPlaceWithId(mPlaceId, FokoApplication.getCR());
        }
        return mPlace;
    }

    public void setPlace(Place place) {
        mPlace = place;
        mPlaceId = place == null ? null : place.getId();
    }
}
