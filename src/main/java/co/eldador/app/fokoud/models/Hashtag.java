/*
 * Finds hashtags in text and records each one with its start and end offsets, and carries them
 * across Android Parcels. getHashtagsFromString scans the text with TAG_PATTERN and builds one
 * Hashtag per match. writeToParcel and the Parcel constructor must keep the same field order:
 * start, end, tag, id. The JSON hooks return the object unchanged.
 */
package co.eldador.app.fokoud.models;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hashtag implements RestObject, Parcelable {

    /**
     * A tag counts only at the start of the text or after whitespace or punctuation other than
     * '/', so in "a/#x" and "a#x" nothing matches; group 1 is '#' followed by letters, digits,
     * hyphens or underscores.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("(?:^|\\s|[\\p{Punct}&&[^/]])(#[\\p{L}0-9-_]+)");

    /**
     * Both constructors fill this with exactly two entries, start then end offset.
     */
    public List<Integer> indices;
    private String tag, id;

    public Hashtag(String s, int start, int end) {
        tag = s;
        indices = new ArrayList<Integer>();
        // Add start & end index to indices list
        indices.add(start);
        indices.add(end);
    }

    public List<Integer> getIndices() {
        return indices;
    }

    public void setTag(String str) {
        tag = str;
    }

    public String getTag() {
        return tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String str) {
        id = str;
    }

    public static List<Hashtag> getHashtagsFromString(String content, String messageId, ContentResolver cr) {
        // Null or empty content gives null, but text with no tags gives an empty list, so callers
        // must handle both results.
        if (content == null || content.length() == 0)
            return null;

        List<Hashtag> tags = new ArrayList<Hashtag>();

        Matcher matcher = TAG_PATTERN.matcher(content);
        while (matcher.find()) {
            // group(1) is the tag itself, without the leading space or punctuation of the match.
            // Every '#' is removed and a single one is put back.
            String tagName = matcher.group(1).replace("#", "");
            // The offsets come from group 1, so start points at the '#' itself: in "hi #foo" start
            // is 3 and end is 7, with end exclusive.
            int start = matcher.start(1);
            int end = matcher.end(1);
            tags.add(new Hashtag("#" + tagName, start, end));
        }

        return tags;
    }

	@Override
	public void afterConversionFromJson() {
    }
	
	@Override
	public Object beforeConversionToJson() {
        return this;
	}
    
    public static final Creator<Hashtag> CREATOR = new Creator<Hashtag>() {
        @Override
        public Hashtag createFromParcel(Parcel in) {
            return new Hashtag(in);
        }

        @Override
        public Hashtag[] newArray(int size) {
            return new Hashtag[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // A missing offset is written as -1, so the reader always takes exactly two ints before
        // the strings.
        dest.writeInt(indices.size() > 0 ? indices.get(0) : -1);
        dest.writeInt(indices.size() > 1 ? indices.get(1) : -1);
        dest.writeString(tag);
        dest.writeString(id);
	}

    protected Hashtag(Parcel in) {
        indices = new ArrayList<Integer>();
        // These reads follow the same order writeToParcel writes in, so the two methods must
        // change together.
        indices.add(in.readInt());
        indices.add(in.readInt());
        tag = in.readString();
        id = in.readString();
    }
}
