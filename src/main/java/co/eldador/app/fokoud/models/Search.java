/*
 * Read-only record for one search hit, describing the matched item, its owner, its channel and
 * community, its media, and its like and comment counts. Only communityId and ownerId have
 * setters. Every other field is filled without this class's methods, and the JSON hooks leave the
 * object unchanged.
 */
package co.eldador.app.fokoud.models;

import java.util.ArrayList;
import java.util.List;

public class Search extends FokoudEntity implements RestObject {

	private String ownerName, searchableId, searchableType, matchedContentType, mediaType, matchedContent, content, ownerId, communityId,
				   url, thumbnailURL, channelId, channelType, displayType, avatarURL, displaySize, documentName, ownerFirstName, ownerLastName;
	private int likeCount, commentCount;
	private ArrayList<String> tags;
	/**
	 * Each element is an Integer array. The getter hands out this list itself, so changes made by
	 * callers show up here.
	 */
	private ArrayList<Integer[]> highlightIndices;
	private List<FolderPath> folderPath;

	public String getOwnerFirstName() {
		return ownerFirstName;
	}

	public String getOwnerLastName() {
		return ownerLastName;
	}

	/**
	 * getThumbnailURL and getThumbnailUrl both return the same thumbnailURL field.
	 */
	public String getThumbnailURL() { return thumbnailURL; }

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getSearchableType() {
		return searchableType;
	}

	public String getSearchableId() {
		return searchableId;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getMatchedContent() {
		return matchedContent;
	}

	public ArrayList<Integer[]> getHighlightIndices() {
		return highlightIndices;
	}

	public String getMatchedContentType() {
		return matchedContentType;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public String getContent() {
		return content;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * The separate first and last names are available through getOwnerFirstName and
	 * getOwnerLastName.
	 */
	@Deprecated
	public String getOwnerName() {
		return ownerName;
	}

	public String getThumbnailUrl() {
		return thumbnailURL;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelType() { return channelType; }

	public String getDocumentName() {
		return documentName;
	}

	public String getDisplayType() {
		return displayType;
	}

	public String getDisplaySize() { return displaySize; }

	public String getUrl() {
		return url;
	}

	public List<FolderPath> getFolderPath() {
		return folderPath;
	}

	@Override
	public void afterConversionFromJson() { }

	@Override
	public Object beforeConversionToJson() {
		return this;
	}

}
