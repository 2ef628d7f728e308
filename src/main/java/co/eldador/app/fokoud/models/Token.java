/*
 * Lets an inbox text span travel in an Android Parcel. writeToParcel and the Parcel constructor
 * must keep the same order: a flag byte, the indices list only when that byte is 1, then the
 * format strings. CREATOR rebuilds each token through that constructor.
 */
package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A formatted span of inbox text. indices is [start, end) in characters; format lists the styles
 * to apply, e.g. ["strong"] or ["highlight"].
 */
public class Token implements Parcelable {

    private List<Integer> indices;
    private List<String> format;

    public List<Integer> getIndices() {
        return indices;
    }

    public List<String> getFormat() {
        return format;
    }

    public Token() {
    }

    protected Token(Parcel in) {
        // A 0 byte means indices was null when written, so it stays null here instead of becoming
        // an empty list.
        if (in.readByte() == 1) {
            indices = new ArrayList<>();
            in.readList(indices, Integer.class.getClassLoader());
        }
        format = in.createStringArrayList();
    }

    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte goes first so the reader can tell a null list from an empty one.
        dest.writeByte((byte) (indices == null ? 0 : 1));
        if (indices != null) {
            dest.writeList(indices);
        }
        dest.writeStringList(format);
    }
}
