package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A documents folder. avatar is an image URL (null when the folder has none) and folderPath lists
 * the folders from the root down to this one. Parcelable because it travels as the "folder" extra;
 * the parcel keeps every field.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class Folder extends FokoudEntity implements RestObject, Parcelable {

    private String name;
    private String avatar;
    private List<FolderPath> folderPath;
    private Date lastUploadedAt;

    public Folder() {
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<FolderPath> getFolderPath() {
        return folderPath;
    }

    public Date getLastUploadedAt() {
        return lastUploadedAt;
    }

    protected Folder(Parcel in) {
        id = in.readString();
        createdAt = (Date) in.readSerializable();
        updatedAt = (Date) in.readSerializable();
        name = in.readString();
        avatar = in.readString();
        lastUploadedAt = (Date) in.readSerializable();
        int pathSize = in.readInt();
        if (pathSize >= 0) {
            folderPath = new ArrayList<>(pathSize);
            for (int i = 0; i < pathSize; i++) {
                FolderPath entry = new FolderPath();
                entry.id = in.readString();
                entry.name = in.readString();
                folderPath.add(entry);
            }
        }
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The path goes out as its size (-1 for null) followed by each entry's id and name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(createdAt);
        dest.writeSerializable(updatedAt);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeSerializable(lastUploadedAt);
        if (folderPath == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(folderPath.size());
            for (FolderPath entry : folderPath) {
                dest.writeString(entry.id);
                dest.writeString(entry.name);
            }
        }
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
