/*
 * File describes a stored file: image renditions in several sizes, type, usage and MIME metadata,
 * the owning user id, dominant colours as integer lists, and an embedded Document. Gson's
 * SerializedName maps the hyphenated JSON keys onto the square rendition fields. fastjson's
 * JSONField(serialize=false) keeps the two derived colour getters from being written out as
 * properties.
 */
package co.eldador.app.fokoud.models;

import android.graphics.Color;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class File extends FokoudEntity{

    private ImageInfo thumbnail;
    private ImageInfo small;
    private ImageInfo medium;
    private ImageInfo large;
    private ImageInfo original;
    /**
     * The JSON key contains a hyphen, which cannot be a Java field name, so it is mapped here;
     * mediumSquare below works the same way.
     */
    @SerializedName("small-square")
    private ImageInfo smallSquare;
    @SerializedName("medium-square")
    private ImageInfo mediumSquare;
    private String type;
    private String usage;
    private String mimeType;
    private String userId;
    /**
     * Read as red, green and blue in positions 0, 1 and 2 by getAndroidDominantColor.
     */
    private List<Integer> dominantColor;
    private List<Integer> adjustedDominantColor;
    /**
     * Nested Document metadata; Document in turn holds a list of File objects as cover images.
     */
    private Document documentInfo;

    public ImageInfo getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageInfo thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ImageInfo getSmall() {
        return small;

    }

    public void setSmall(ImageInfo small) {
        this.small = small;
    }

    public ImageInfo getMedium() {
        return medium;
    }

    public void setMedium(ImageInfo medium) {
        this.medium = medium;
    }

    public ImageInfo getLarge() {
        return large;
    }

    public void setLarge(ImageInfo large) {
        this.large = large;
    }

    public ImageInfo getOriginal() {
        return original;
    }

    public void setOriginal(ImageInfo original) {
        this.original = original;
    }

    public ImageInfo getSmallSquare() {
        return smallSquare;
    }

    public void setSmallSquare(ImageInfo smallSquare) {
        this.smallSquare = smallSquare;
    }

    public ImageInfo getMediumSquare() {
        return mediumSquare;
    }

    public void setMediumSquare(ImageInfo mediumSquare) {
        this.mediumSquare = mediumSquare;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Integer> getDominantColor() {
        return dominantColor;
    }

    public void setDominantColor(List<Integer> dominantColor) {
        this.dominantColor = dominantColor;
    }

    public List<Integer> getAdjustedDominantColor() {
        return adjustedDominantColor;
    }

    public void setAdjustedDominantColor(List<Integer> adjustedDominantColor) {
        this.adjustedDominantColor = adjustedDominantColor;
    }

    public Document getDocumentInfo() { return documentInfo; }

    public void setDocumentInfo(Document documentInfo) {
        this.documentInfo = documentInfo;
    }

	/**
	 * Builds an opaque ARGB int from the first three list entries, so the list needs at least
	 * three. For example, [255, 128, 0] gives 0xFFFF8000. A null list returns 0, which is fully
	 * transparent black.
	 */
	@JSONField(serialize=false)
    public int getAndroidDominantColor() {
        if(dominantColor != null) {
            return Color.argb(255, dominantColor.get(0), dominantColor.get(1), dominantColor.get(2));
        } else {
            return 0;
        }
    }

	/**
	 * Same conversion as getAndroidDominantColor, applied to adjustedDominantColor; a null list
	 * also gives 0.
	 */
	@JSONField(serialize=false)
    public int getAndroidAdjustedDominantColor() {
        if(adjustedDominantColor != null) {
            return Color.argb(255, adjustedDominantColor.get(0), adjustedDominantColor.get(1), adjustedDominantColor.get(2));
        } else {
            return 0;
        }
    }
}
