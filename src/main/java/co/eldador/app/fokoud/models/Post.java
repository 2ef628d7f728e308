/*
 * Holds every field of a post with a plain getter and setter each, so a JSON library can fill it
 * from a response and write it back as a request body with no extra mapping. No setter checks or
 * copies its argument: lists and nested objects are stored and handed back as the same references,
 * so a caller that changes a returned list changes the post. The only logic is compareTo, which
 * orders posts by pokedAt alone, and the two conversion hooks, which leave the object as it is.
 * Fields that are never set stay null, or false for the two primitive flags.
 */
package co.eldador.app.fokoud.models;

import java.util.Date;
import java.util.List;

/**
 * A post as the server sends it, and the body of a post update. Album ("container") posts carry
 * their items in containerItems, and media holds a post's files. fileIds and file are only sent:
 * an empty fileIds list removes the image, and file attaches a freshly uploaded one. isFeedPost and
 * pinned are set on the device to say where the post is shown. The natural order puts the most
 * recently poked post first; posts without pokedAt go last.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class Post extends FokoudEntity implements RestObject, Comparable<Post> {

    /**
     * A plain String, so any type value the server sends is kept as it is, and code that branches
     * on it must allow for values it does not know.
     */
    private String type;
    private String content;
    private String textType;
    private List<Hashtag> hashtags;
    private List<Mention> mentions;
    /**
     * The counts are boxed: a count that was never set stays null rather than 0, so check for null
     * before unboxing into int arithmetic.
     */
    private Integer commentCount;
    private Integer likeCount;
    private Integer viewerCount;
    private List<String> latestLikerIds;
    private String communityId;
    private String channelId;
    private String channelType;
    private String privateCause;
    /**
     * ownerId and owner are separate fields and nothing here keeps them in step; the same holds
     * for projectId and project, and for placeId and place.
     */
    private String ownerId;
    private User owner;
    private String postType;
    private String parentPostId;
    private String ownerPostId;
    private Integer containerItemCount;
    /**
     * Each item is a full Post, so an album nests posts one level deep; nothing here keeps
     * containerItemCount equal to the size of this list, and either may be null while the other is
     * set.
     */
    private List<Post> containerItems;
    private List<File> media;
    /**
     * When building an update, set an empty list rather than leaving this null, since only the
     * empty list carries the removal.
     */
    private List<String> fileIds;
    /**
     * Separate from media: setting file does not add it to media, and media is not changed when
     * file is sent.
     */
    private File file;
    private PostMeta meta;
    private String projectId;
    private Project project;
    private String taskId;
    private String placeId;
    private Place place;
    private Integer nPlaces;
    private List<Attachment> attachments;
    private List<Document> documents;
    private String feedPosition;
    private String subscribed;
    private Date touchedAt;
    private Date openedAt;
    private Date commentsOpenedAt;
    private Date readyAt;
    private Date pokedAt;
    /**
     * Boxed, unlike the two flags below, so it has three states: null when never set, true or
     * false.
     */
    private Boolean isViewed;
    /**
     * Primitive flags default to false, so a parsed post is neither a feed post nor pinned until
     * code on the device sets them.
     */
    private boolean isFeedPost;
    private boolean pinned;

    /**
     * "text", "image", "container", "project", "document" and so on.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public List<Hashtag> getHashtags() {
        return hashtags;
    }

    public void setHashtags(List<Hashtag> hashtags) {
        this.hashtags = hashtags;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public void setMentions(List<Mention> mentions) {
        this.mentions = mentions;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(Integer viewerCount) {
        this.viewerCount = viewerCount;
    }

    public List<String> getLatestLikerIds() {
        return latestLikerIds;
    }

    public void setLatestLikerIds(List<String> latestLikerIds) {
        this.latestLikerIds = latestLikerIds;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getPrivateCause() {
        return privateCause;
    }

    public void setPrivateCause(String privateCause) {
        this.privateCause = privateCause;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     * "feedItem", "comment" or "containerItem".
     */
    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getParentPostId() {
        return parentPostId;
    }

    public void setParentPostId(String parentPostId) {
        this.parentPostId = parentPostId;
    }

    public String getOwnerPostId() {
        return ownerPostId;
    }

    public void setOwnerPostId(String ownerPostId) {
        this.ownerPostId = ownerPostId;
    }

    public Integer getContainerItemCount() {
        return containerItemCount;
    }

    public void setContainerItemCount(Integer containerItemCount) {
        this.containerItemCount = containerItemCount;
    }

    public List<Post> getContainerItems() {
        return containerItems;
    }

    public void setContainerItems(List<Post> containerItems) {
        this.containerItems = containerItems;
    }

    public List<File> getMedia() {
        return media;
    }

    public void setMedia(List<File> media) {
        this.media = media;
    }

    public List<String> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public PostMeta getMeta() {
        return meta;
    }

    public void setMeta(PostMeta meta) {
        this.meta = meta;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Integer getNPlaces() {
        return nPlaces;
    }

    public void setNPlaces(Integer nPlaces) {
        this.nPlaces = nPlaces;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public String getFeedPosition() {
        return feedPosition;
    }

    public void setFeedPosition(String feedPosition) {
        this.feedPosition = feedPosition;
    }

    public String getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }

    public Date getTouchedAt() {
        return touchedAt;
    }

    public void setTouchedAt(Date touchedAt) {
        this.touchedAt = touchedAt;
    }

    public Date getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(Date openedAt) {
        this.openedAt = openedAt;
    }

    public Date getCommentsOpenedAt() {
        return commentsOpenedAt;
    }

    public void setCommentsOpenedAt(Date commentsOpenedAt) {
        this.commentsOpenedAt = commentsOpenedAt;
    }

    public Date getReadyAt() {
        return readyAt;
    }

    public void setReadyAt(Date readyAt) {
        this.readyAt = readyAt;
    }

    public Date getPokedAt() {
        return pokedAt;
    }

    public void setPokedAt(Date pokedAt) {
        this.pokedAt = pokedAt;
    }

    public Boolean getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(Boolean isViewed) {
        this.isViewed = isViewed;
    }

    public boolean getIsFeedPost() {
        return isFeedPost;
    }

    public void setIsFeedPost(boolean isFeedPost) {
        this.isFeedPost = isFeedPost;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Compares on pokedAt only, so two different posts poked at the same instant compare as 0, and
     * a sorted set would keep just one of them.
     */
    @Override
    public int compareTo(Post other) {
        // A post without pokedAt returns 1 and so sorts after any post that has one; two posts
        // without it tie.
        if (pokedAt == null) {
            return other.pokedAt == null ? 0 : 1;
        }
        if (other.pokedAt == null) {
            return -1;
        }
        // The arguments are swapped to put the newest first: if this post was poked at 10:00 and
        // other at 09:00, 09:00 compared with 10:00 is negative, so this post comes first.
        return other.pokedAt.compareTo(pokedAt);
    }

    /**
     * Returns the post itself, so it is serialized field by field with no substitute object.
     */
    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    /**
     * Nothing is derived after parsing, so the parsed fields are used exactly as received.
     */
    @Override
    public void afterConversionFromJson() {
    }
}
