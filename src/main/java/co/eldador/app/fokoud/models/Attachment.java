/*
 * Model for a content attachment that travels both as JSON through the RestObject hooks and
 * between Android components as a Parcelable. Both hooks are no-ops: beforeConversionToJson
 * returns this and afterConversionFromJson does nothing. writeToParcel and the Parcel constructor
 * move the same ten strings in the same order; displayHints is not parcelled, so it comes back
 * null after a round trip. The string constants are the values compared against anchorType, and
 * isAttachmentForProjectStep parses the id.
 */
package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class Attachment implements RestObject, Parcelable {

    public static final String ImageID_Camera = "camera";
    public static final String ImageID_noCamera = "noCamera";
    public static final String ImageID_Cross = "cross";
    public static final String ImageID_ColoredSquare = "coloredSquare";
    public static final String ImageID_Check = "check";
    public static final String ImageID_ProjectCheck = "projectCheck";
    public static final String ImageID_NoCheck = "noCheck";

    public static final String MediaType_Md = "md";
    public static final String MediaType_Text = "text";
    public static final String MediaType_File = "";
    public static final String MediaType_Image = "image";

    public static final String AnchorType_Rib = "rib";
    public static final String AnchorType_Header = "header";
    public static final String AnchorType_Suffix = "suffix";

    private String id;
    private String mediaType;
    private String marginWidth;
    private String color;
    private String imageUrl;
    private String content;
    private String title;
    private String imageId;
    private String anchorType;
    private String linkUrl;
    /**
     * Filled only by deserialization: neither constructor nor any setter assigns it.
     */
    private DisplayHints displayHints;



    /**
     * Prefix that isAttachmentForProjectStep expects as the first dash-separated part of the id.
     */
    public static final String RESULT_STEP = "resultStep";
    /**
     * Leaves displayHints null; the argument order differs from the parcel order, so the two must
     * not be confused.
     */
    public Attachment(String id, String anchorType, String mediaType, String marginWidth, String color, String imageId, String imageUrl, String content, String title, String linkUrl) {
        this.id = id;
        this.anchorType = anchorType;
        this.mediaType = mediaType;
        this.marginWidth = marginWidth;
        this.color = color;
        this.imageId = imageId;
        this.imageUrl= imageUrl;
        this.content = content;
        this.title = title;
        this.linkUrl = linkUrl;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, including imageUrl before content and imageId after it, must match the
        // reads in Attachment(Parcel) exactly; reordering one side without the other shifts every
        // later field.
        dest.writeString(this.id);
        dest.writeString(this.anchorType);
        dest.writeString(this.mediaType);
        dest.writeString(this.marginWidth);
        dest.writeString(this.color);
        dest.writeString(this.imageUrl);
        dest.writeString(this.content);
        dest.writeString(this.imageId);
        dest.writeString(this.title);
        dest.writeString(this.linkUrl);

    }

    /**
     * Reads strings in the exact order writeToParcel wrote them.
     */
    protected Attachment(Parcel in) {
        this.id = in.readString();
        this.anchorType = in.readString();
        this.mediaType = in.readString();
        this.marginWidth = in.readString();
        this.color = in.readString();
        this.imageUrl = in.readString();
        this.content = in.readString();
        this.imageId = in.readString();
        this.title = in.readString();
        this.linkUrl = in.readString();
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getMediaType() {
        return mediaType;
    }


    public String getMarginWidth() {
        return marginWidth;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) { this.id = id; }

    public void setMediaType(String mediaType) { this.mediaType = mediaType; }

    public void setMarginWidth(String marginWidth) {
        this.marginWidth = marginWidth;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(String anchorType) {
        this.anchorType = anchorType;
    }
    /**
     * Kept out of fastjson serialization so the derived flag does not appear as a property in its
     * JSON output.
     */
    @JSONField(serialize = false)
    public boolean isRibAnchorType() {
        // The null check comes first, and the comparison is exact and case-sensitive against the
        // constant.
        return getAnchorType() != null && getAnchorType().equals(AnchorType_Rib);
    }
    @JSONField(serialize = false)
    public boolean isHeaderAnchorType() {
        return getAnchorType() != null && getAnchorType().equals(AnchorType_Header);
    }
    @JSONField(serialize = false)
    public boolean isSuffixAnchorType() { return getAnchorType() != null && getAnchorType().equals(AnchorType_Suffix); }

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public DisplayHints getDisplayHints() {
        return displayHints;
    }

    public static class DisplayHints {
        private boolean section;
        public boolean isSection() {
            return section;
        }
    }

    /**
     * Example: id "resultStep-42-a" splits into three parts, so stepId "42" gives true;
     * "resultStep-42" has only two parts and gives false. A null id throws here, and a stepId
     * containing a dash never matches because split[1] holds only the text before the next dash.
     */
    @JSONField(serialize = false)
    public boolean isAttachmentForProjectStep(String stepId) {
        // ids look like "resultStep-<stepId>-..."
        String[] split = getId().split("-");
        // Two or fewer parts means there is nothing after the step id, so the id is treated as not
        // belonging to a step.
        if ( split.length <= 2)
            return false;
        return split[0].equals(RESULT_STEP) && split[1].equals(stepId);
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
