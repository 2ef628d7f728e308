package co.eldador.app.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The file the camera was asked to write to. The camera result carries no path, and the screen
 * may be recreated while the camera is open, so the path is parcelled with the screen.
 */
public class PhotoCaptureViewModel extends BaseViewModel {

    private String mPhotoCapturePath;

    public PhotoCaptureViewModel() {
    }

    public PhotoCaptureViewModel(Parcel in) {
        mPhotoCapturePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPhotoCapturePath);
    }

    public static final Parcelable.Creator<PhotoCaptureViewModel> CREATOR = new Parcelable.Creator<PhotoCaptureViewModel>() {
        @Override
        public PhotoCaptureViewModel createFromParcel(Parcel in) {
            return new PhotoCaptureViewModel(in);
        }

        @Override
        public PhotoCaptureViewModel[] newArray(int size) {
            return new PhotoCaptureViewModel[size];
        }
    };

    /**
     * The path of the last capture started, or null before the first one.
     */
    public String getPhotoCapturePath() {
        return mPhotoCapturePath;
    }

    /**
     * Called just before the camera starts, with the file it will write.
     */
    public void setNewPhotoCapturePath(String photoCapturePath) {
        mPhotoCapturePath = photoCapturePath;
        notifyPropertyChange("photoCapturePath", photoCapturePath);
    }
}
