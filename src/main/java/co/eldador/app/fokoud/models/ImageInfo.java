package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One size variant of an image: its URL, pixel size when known, and the dominant colour as
 * [r, g, b] (each 0..255) when the server computed it. Parcelable so inbox items can carry their
 * images through a Bundle.
 */
public class ImageInfo implements Parcelable {

    private String url;
    private Integer width;
    private Integer height;
    private List<Integer> dominantColor;

    public ImageInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public List<Integer> getDominantColor() {
        return dominantColor;
    }

    protected ImageInfo(Parcel in) {
        url = in.readString();
        width = (Integer) in.readValue(Integer.class.getClassLoader());
        height = (Integer) in.readValue(Integer.class.getClassLoader());
        if (in.readByte() == 1) {
            dominantColor = new ArrayList<>();
            in.readList(dominantColor, Integer.class.getClassLoader());
        }
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeValue(width);
        dest.writeValue(height);
        // A marker byte keeps a null list apart from an empty one.
        dest.writeByte((byte) (dominantColor == null ? 0 : 1));
        if (dominantColor != null) {
            dest.writeList(dominantColor);
        }
    }
}
