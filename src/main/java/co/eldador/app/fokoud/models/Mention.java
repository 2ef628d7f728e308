package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A mention inside a text: who is mentioned (a user or a user list), the text shown after the '@'
 * and its [start, end) indices in the text. The id "everyone" is the mention of all members.
 */
public class Mention implements Parcelable {

    public static final String TYPE_USER = "user";
    public static final String TYPE_USER_LIST = "userList";

    private String id;
    private String text;
    private String type;
    private List<Integer> indices;

    public Mention() {
    }

    /**
     * A user mention with the given id and display text.
     */
    public Mention(String id, String text) {
        this.id = id;
        this.text = text;
        this.type = TYPE_USER;
    }

    /**
     * A user-list member gives a user-list mention; any other member a user mention.
     */
    public Mention(Member member) {
        this.id = member.getId();
        this.text = member.getName();
        this.type = member instanceof Userlist ? TYPE_USER_LIST : TYPE_USER;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public List<Integer> getIndices() {
        return indices;
    }

    public void setIndices(List<Integer> indices) {
        this.indices = indices;
    }

    /**
     * True for user mentions; a missing type also counts as a user.
     */
    @JSONField(serialize = false)
    public boolean isUserType() {
        return type == null || TYPE_USER.equals(type);
    }

    protected Mention(Parcel in) {
        id = in.readString();
        text = in.readString();
        type = in.readString();
        if (in.readByte() == 1) {
            indices = new ArrayList<>();
            in.readList(indices, Integer.class.getClassLoader());
        }
    }

    public static final Creator<Mention> CREATOR = new Creator<Mention>() {
        @Override
        public Mention createFromParcel(Parcel in) {
            return new Mention(in);
        }

        @Override
        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(type);
        dest.writeByte((byte) (indices == null ? 0 : 1));
        if (indices != null) {
            dest.writeList(indices);
        }
    }
}
