package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * One entry of a user's inbox (a mention, comment, like, channel or project notice). Two items are
 * equal when their ids are equal, and the natural order is newest createdAt first, with items that
 * have no date last. Parcelable so the inbox list survives a configuration change.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class InboxItem extends FokoudEntity implements RestObject, Parcelable, Comparable<InboxItem> {

    private boolean hasBeenRead;
    private String title;
    private String subTitle;
    private String header;
    private List<Token> headerTokens;
    private String content;
    private List<Token> contentTokens;
    /**
     * One of mention, comment, like, channel, projectAlert, projectSuccess, projectDefault.
     */
    private String iconType;
    private String deeplink;
    private List<Actor> actors;
    private List<ImageInfo> images;

    public boolean hasBeenRead() {
        return hasBeenRead;
    }

    public void setHasBeenRead(boolean hasBeenRead) {
        this.hasBeenRead = hasBeenRead;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getHeader() {
        return header;
    }

    public List<Token> getHeaderTokens() {
        return headerTokens;
    }

    public String getContent() {
        return content;
    }

    public List<Token> getContentTokens() {
        return contentTokens;
    }

    public String getIconType() {
        return iconType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public List<Actor> getActors() {
        return actors;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    @Override
    public int compareTo(InboxItem other) {
        Date mine = getCreatedAt();
        Date theirs = other.getCreatedAt();
        if (mine == null) {
            return theirs == null ? 0 : 1;
        }
        if (theirs == null) {
            return -1;
        }
        return theirs.compareTo(mine);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InboxItem)) {
            return false;
        }
        String otherId = ((InboxItem) o).getId();
        return id != null && id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public InboxItem() {
    }

    protected InboxItem(Parcel in) {
        id = in.readString();
        createdAt = (Date) in.readSerializable();
        updatedAt = (Date) in.readSerializable();
        hasBeenRead = in.readByte() == 1;
        title = in.readString();
        subTitle = in.readString();
        header = in.readString();
        headerTokens = in.createTypedArrayList(Token.CREATOR);
        content = in.readString();
        contentTokens = in.createTypedArrayList(Token.CREATOR);
        iconType = in.readString();
        deeplink = in.readString();
        actors = in.createTypedArrayList(Actor.CREATOR);
        images = in.createTypedArrayList(ImageInfo.CREATOR);
    }

    public static final Creator<InboxItem> CREATOR = new Creator<InboxItem>() {
        @Override
        public InboxItem createFromParcel(Parcel in) {
            return new InboxItem(in);
        }

        @Override
        public InboxItem[] newArray(int size) {
            return new InboxItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads. Typed lists keep null as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(createdAt);
        dest.writeSerializable(updatedAt);
        dest.writeByte((byte) (hasBeenRead ? 1 : 0));
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(header);
        dest.writeTypedList(headerTokens);
        dest.writeString(content);
        dest.writeTypedList(contentTokens);
        dest.writeString(iconType);
        dest.writeString(deeplink);
        dest.writeTypedList(actors);
        dest.writeTypedList(images);
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
