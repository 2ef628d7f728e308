/*
 * Document holds a file entry's metadata and can be passed between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must change together. The icon getters pick a DocumentType from displayType first.
 * When displayType is missing or unparseable, they fall back to getMimeType, which classifies the
 * URL's file extension. getExtensionDisplayType uses only that extension. Upload state is looked
 * up through a ContentResolver, using fileId for the stored file and mQueuedUploadFileId for the
 * queued upload.
 */
package co.eldador.app.fokoud.models;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import co.eldador.app.R;
import co.eldador.app.dao.QueueUploadFile;
import co.eldador.app.events.file.FileUploadFailedEvent;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Document extends FokoudEntity implements RestObject, Parcelable {

    /**
     * Never written to the parcel, so it is null after a Parcel round trip; coverImages,
     * mErrorCode, progress and owner are dropped the same way.
     */
    private Folder folder;

    private String url;

    private String name;

    private String fileId;

    private String channelId;

    private String channelType;

    private String communityId;

    private String userId;

    private DocumentType type;

    /**
     * May be null in memory, but writeToParcel writes null as 0, so a parcelled copy always has a
     * number.
     */
    private Integer viewerCount;

    private List<File> coverImages;

    private boolean isDisabled;

    private String displayType;

    private String displaySize;

    /**
     * Only the id is kept; getQueuedUploadFile fetches the QueueUploadFile row again on every
     * call.
     */
    private String mQueuedUploadFileId;

    private FileUploadFailedEvent.ErrorCode mErrorCode;

    private Date lastUploadedAt;

    private String description;

    private String revision;

    private Integer progress;

    private User owner;

    private String hashtagContent;

    public String getName() {
        return this.name;
    }

    public DocumentType getType() {
        return this.type;
    }

    public String getUrl() { return this.url; }

    public String getFileId() {
        return this.fileId;
    }

    public String getCommunityId() {
        return this.communityId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getDisplayType() {
        return this.displayType;
    }

    public String getDisplaySize() {
        return this.displaySize;
    }

    public Integer getViewerCount() {
        return this.viewerCount;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    /**
     * Parses case-insensitively by upper-casing before valueOf, so "pdf" and "Pdf" both give PDF.
     * A null argument throws NullPointerException. Text that matches no constant name throws
     * IllegalArgumentException.
     */
    public void setType(String type) {
        this.type = DocumentType.valueOf(type.toUpperCase(Locale.ROOT));
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public Folder getFolder() {
        return this.folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public List<File> getCoverImages() {
        return coverImages;
    }

    public void setCoverImages(List<File> resources) {
        this.coverImages = resources;
    }

    public boolean getIsDisabled(){
        return isDisabled;
    }

    public Date getLastUploadedAt() {
        return lastUploadedAt;
    }

    public void setLastUploadedAt(Date lastUploadedAt) {this.lastUploadedAt = lastUploadedAt;}

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRevision() {
        return this.revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getHashtagContent() {
        return hashtagContent;
    }

    public void setHashtagContent(String hashtagContent) {
        this.hashtagContent = hashtagContent;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {this.owner = owner;}

    public Document() {
    }

    /**
     * Rebuilds a Document from a Parcel filled by writeToParcel, reading each field in the same
     * position it was written.
     */
    public Document(Parcel in) {
        this.id = in.readString();
        this.updatedAt = (Date) in.readSerializable();
        this.name = in.readString();
        // writeToParcel writes UNKNOWN's text "unknown" when type is null, so this parse always
        // sees a valid name; a null type comes back as UNKNOWN.
        this.setType(in.readString());
        this.url = in.readString();
        this.fileId = in.readString();
        this.communityId = in.readString();
        this.channelId = in.readString();
        this.channelType = in.readString();
        this.userId = in.readString();
        // readInt gives a primitive, so viewerCount is never null here; a null before parcelling
        // arrives as 0.
        this.viewerCount = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false.
        this.isDisabled = in.readByte() == 1;
        this.displayType = in.readString();
        this.displaySize = in.readString();
        this.mQueuedUploadFileId = in.readString();
        this.lastUploadedAt = (Date)in.readSerializable();
        this.description = in.readString();
        this.revision = in.readString();
        this.hashtagContent = in.readString();
    }

    /**
     * Factory Android uses to rebuild Documents, and arrays of them, from a Parcel.
     */
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeSerializable(this.updatedAt);
        parcel.writeString(this.name);
        // toString returns the lower-case text, for example "spreadsheet" for SPREADSHEET, which
        // setType(String) turns back into the constant by upper-casing.
        parcel.writeString((this.type == null ? Document.DocumentType.UNKNOWN : this.type).toString());
        parcel.writeString(this.url);
        parcel.writeString(this.fileId);
        parcel.writeString(this.communityId);
        parcel.writeString(this.channelId);
        parcel.writeString(this.channelType);
        parcel.writeString(this.userId);
        // Null becomes 0 because writeInt needs a primitive value.
        parcel.writeInt(this.viewerCount == null ? 0 : this.viewerCount);
        parcel.writeByte((byte)(this.isDisabled ? 1 : 0));
        parcel.writeString(this.displayType);
        parcel.writeString(this.displaySize);
        parcel.writeString(this.mQueuedUploadFileId);
        parcel.writeSerializable(this.lastUploadedAt);
        parcel.writeString(this.description);
        parcel.writeString(this.revision);
        parcel.writeString(this.hashtagContent);
    }

    /**
     * Each constant's text is its own name in lower case. Because of this, toString output can be
     * parsed back by upper-casing and calling valueOf, which the parcel code depends on.
     */
    public enum DocumentType {
        EXECUTABLE("executable"),
        PDF("pdf"),
        CODE("code"),
        DOCUMENT("document"),
        IMAGE("image"),
        AUDIO("audio"),
        SLIDESHOW("slideshow"),
        SPREADSHEET("spreadsheet"),
        VIDEO("video"),
        ARCHIVE("archive"),
        OTHER("other"),
        UNKNOWN("unknown");

        private final String mText;
        private DocumentType(String text) {
            mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

        /**
         * Compares with the lower-case text case-sensitively, so "pdf" matches PDF but "PDF" does
         * not; null gives false.
         */
        public boolean equalsName(String name) {
            return name != null && mText.equals(name);
        }
    }

    /**
     * Serialises the object as it is; afterConversionFromJson below does nothing, so no field is
     * adjusted either way.
     */
    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Returns true only when fileId is set, a stored file row exists for it, and that row reports
     * a local id. A null fileId or a missing row gives false without touching the resolver result.
     */
    public boolean isUploading(ContentResolver contentResolver)
    {
        co.eldador.app.dao.File file = null;
        if (this.fileId != null){
            file = co.eldador.app.dao.File.getFileWithId(this.fileId, contentResolver);
        }

        return file != null && file.isLocalId();
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores only the queued file's id; null clears the link, so getQueuedUploadFile then looks up
     * a null id.
     */
    public void setQueuedUploadFile(QueueUploadFile file)
    {
        if (file == null)
        {
            mQueuedUploadFileId = null;
        }
        else
        {
            mQueuedUploadFileId = file.getId();
        }
    }

    public QueueUploadFile getQueuedUploadFile(ContentResolver resolver)
    {
        return QueueUploadFile.getQueueUploadFileWithId(mQueuedUploadFileId, resolver);
    }

    public FileUploadFailedEvent.ErrorCode getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(FileUploadFailedEvent.ErrorCode errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Resolves the small icon in two stages. displayType is upper-cased and parsed, and any
     * exception while parsing leaves type null so the URL extension decides instead. For example,
     * displayType "Video" gives ic_attachment_video. With displayType null and a URL ending in
     * report.xlsx, getMimeType returns SPREADSHEET, giving ic_attachment_sheet. OTHER and UNKNOWN
     * reach the default generic icon.
     */
    public int getTypeDrawable() {

        DocumentType type = null;

        try {
            if (this.displayType != null) {
                type = DocumentType.valueOf(this.displayType.toUpperCase(Locale.ROOT));
            }
        }catch (Exception ex) {
            type = null;
        }

        // getMimeType falls back to UNKNOWN rather than null, so after this step the switch below
        // chooses the icon.
        if (type == null) {
            type = getMimeType();
        }

        if (type != null) {
            switch (type) {
                case DOCUMENT:
                {
                    return R.drawable.ic_attachment_doc;
                }
                case PDF:
                {
                    return R.drawable.ic_attachment_pdf;
                }
                case IMAGE:
                {
                    return R.drawable.ic_attachment_image;
                }
                case AUDIO:
                {
                    return R.drawable.ic_attachment_audio;
                }
                case VIDEO:
                {
                    return R.drawable.ic_attachment_video;
                }
                case ARCHIVE:
                {
                    return R.drawable.ic_attachment_zip;
                }
                case EXECUTABLE:
                {
                    return R.drawable.ic_attachment_exe;
                }
                case CODE:
                {
                    return R.drawable.ic_attachment_code;
                }
                case SLIDESHOW:
                {
                    return R.drawable.ic_attachment_presentation;
                }
                case SPREADSHEET:
                {
                    return R.drawable.ic_attachment_sheet;
                }
                default:
                {
                    return R.drawable.ic_attachment_generic;
                }
            }
        } else {
            return R.drawable.ic_attachment_generic;
        }
    }

    /**
     * Same two-stage type resolution as getTypeDrawable, mapped to the _large drawables.
     */
    public int getTypeDrawableLarge() {

        DocumentType type = null;

        try {
            if (this.displayType != null) {
                type = DocumentType.valueOf(this.displayType.toUpperCase(Locale.ROOT));
            }
        }catch (Exception ex) {
            type = null;
        }

        if (type == null) {
            type = getMimeType();
        }

        if (type != null) {
            switch (type) {
                case DOCUMENT:
                {
                    return R.drawable.ic_attachment_doc_large;
                }
                case PDF:
                {
                    return R.drawable.ic_attachment_pdf_large;
                }
                case IMAGE:
                {
                    return R.drawable.ic_attachment_image_large;
                }
                case AUDIO:
                {
                    return R.drawable.ic_attachment_audio_large;
                }
                case VIDEO:
                {
                    return R.drawable.ic_attachment_video_large;
                }
                case ARCHIVE:
                {
                    return R.drawable.ic_attachment_zip_large;
                }
                case EXECUTABLE:
                {
                    return R.drawable.ic_attachment_exe_large;
                }
                case CODE:
                {
                    return R.drawable.ic_attachment_code_large;
                }
                case SLIDESHOW:
                {
                    return R.drawable.ic_attachment_presentation_large;
                }
                case SPREADSHEET:
                {
                    return R.drawable.ic_attachment_sheet_large;
                }
                default:
                {
                    return R.drawable.ic_attachment_generic_large;
                }
            }
        } else {
            return R.drawable.ic_attachment_generic;
        }
    }

    /**
     * Ignores displayType and uses only the URL extension, so the label can disagree with the
     * icon. For example, displayType "pdf" with a URL ending in notes.txt shows the PDF icon but
     * the label "Text Document". The labels are fixed English strings rather than resources.
     */
    public String getExtensionDisplayType() {
        DocumentType type = getMimeType();

        String typeOut = "Unknown File Type";

        if (type != null) {
            switch (type) {
                case DOCUMENT:
                {
                    typeOut = "Text Document";
                    break;
                }
                case PDF:
                {
                    typeOut = "PDF";
                    break;
                }
                case IMAGE:
                {
                    typeOut = "Image";
                    break;
                }
                case AUDIO:
                {
                    typeOut = "Audio";
                    break;
                }
                case VIDEO:
                {
                    typeOut = "Video";
                    break;
                }
                case ARCHIVE:
                {
                    typeOut = "Archive";
                    break;
                }
                case EXECUTABLE:
                {
                    typeOut = "Executable";
                    break;
                }
                case CODE:
                {
                    typeOut = "Code";
                    break;
                }
                case SLIDESHOW:
                {
                    typeOut = "Slideshow";
                    break;
                }
                case SPREADSHEET:
                {
                    typeOut = "Spreadsheet";
                    break;
                }
                default:
                {
                    typeOut = "Unknown File Type";
                    break;
                }
            }
        }

        return typeOut;
    }

    /**
     * Extracts the extension from url with MimeTypeMap and lower-cases it, so "JPG" and "jpg" both
     * give IMAGE. Any extension not listed, and an empty one, yields UNKNOWN; OTHER is never
     * returned. Group membership decides the result, so "apk" and "jar" count as ARCHIVE, not
     * EXECUTABLE. For example, a URL ending in clip.webm gives VIDEO.
     */
    private DocumentType getMimeType()
    {
        DocumentType output = DocumentType.UNKNOWN;
        String ext = MimeTypeMap.getFileExtensionFromUrl(getUrl());

        // An empty extension, such as a URL with no dot in its last segment, skips the switch and
        // keeps UNKNOWN.
        if (!ext.isEmpty())
        {
            switch (ext.toLowerCase(Locale.ROOT)) {

                case "doc":
                case "docx":
                case "dot":
                case "dotx":
                case "dotm":
                case "rtf":
                case "txt":
                case "msg":
                case "pages":
                case "odt":
                case "ott":
                case "oth":
                case "odm":
                    output = DocumentType.DOCUMENT;
                    break;
                case "ppt":
                case "pptx":
                case "pps":
                case "ppsx":
                case "pptm":
                case "potx":
                case "potm":
                case "keynote":
                case "odp":
                case "odg":  // not a presentation, but open office
                case "otp":
                    output = DocumentType.SLIDESHOW;
                    break;
                case "xls":
                case "xlsx":
                case "xlsm":
                case "xlsb":
                case "csv":
                case "dbf":
                case "sylk":
                case "dif":
                case "numbers":
                case "ods":
                case "ots":
                    output = DocumentType.SPREADSHEET;
                    break;
                case "pdf":
                    output = DocumentType.PDF;
                    break;
                case "bmp":
                case "dxf":
                case "emf":
                case "eps":
                case "ff":
                case "gif":
                case "jpe":
                case "jpg":
                case "jpeg":
                case "met":
                case "pbm":
                case "pcd":
                case "pct":
                case "pcx":
                case "pgm":
                case "plt":
                case "png":
                case "ppm":
                case "psd":
                case "ras":
                case "sda":
                case "sdd":
                case "sgf":
                case "sgv":
                case "svg":
                case "svm":
                case "tga":
                case "ti":
                case "tif":
                case "vor":
                case "wmf":
                case "xbm":
                case "xpm":
                    output = DocumentType.IMAGE;
                    break;

                case "aa":
                case "aac":
                case "aax":
                case "act":
                case "aiff":
                case "amr":
                case "ape":
                case "au":
                case "awb":
                case "dct":
                case "dss":
                case "dvs":
                case "flac":
                case "gsm":
                case "iklax":
                case "ivs":
                case "m4a":
                case "m4b":
                case "m4p":
                case "mmf":
                case "mp3":
                case "mpc":
                case "msv":
                case "oga":
                case "ogg":
                case "opus":
                case "ra":
                case "raw":
                case "sln":
                case "tta":
                case "vox":
                case "wav":
                case "wma":
                case "wv":
                    output = DocumentType.AUDIO;
                    break;

                case "3g2":
                case "3gp":
                case "asf":
                case "avi":
                case "drc":
                case "f4a":
                case "f4b":
                case "f4p":
                case "f4v":
                case "flv":
                case "m2v":
                case "m4v":
                case "mkv":
                case "mov":
                case "mp2":
                case "mp4":
                case "mp4v":
                case "mpe":
                case "mpeg":
                case "mpg":
                case "mpg4":
                case "mpv":
                case "mxf":
                case "nsv":
                case "ogv":
                case "qt":
                case "rm":
                case "rmvb":
                case "roq":
                case "svi":
                case "vob":
                case "webm":
                case "wmv":
                case "yuv":
                    output = DocumentType.VIDEO;
                    break;

                case "zip":
                case "gzip":
                case "rar":
                case "7z":
                case "tar":
                case "jar":
                case "war":
                case "gz":
                case "bz":
                case "bzip":
                case "apk":
                case "egg":
                case "pzip":
                case "7-zip":
                case "deb":
                    output = DocumentType.ARCHIVE;
                    break;

                case "htm":
                case "html":
                case "css":
                case "js":
                case "cpp":
                case "java":
                case "c":
                case "xml":
                case "yml":
                case "yaml":
                case "rb":
                case "py":
                case "sh":
                case "json":
                    output = DocumentType.CODE;
                    break;

                case "exe":
                case "app":
                case "msi":
                case "pkg":
                case "dmg":
                    output = DocumentType.EXECUTABLE;
                    break;

            }
        }

        return output;
    }
}
