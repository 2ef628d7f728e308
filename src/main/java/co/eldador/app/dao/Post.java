/*
 * Stores posts in a local database through a ContentResolver under a "POST" URI and keeps them in
 * step with a REST PostService. Server posts are converted by FokoudModelConverter and written,
 * along with their users, files, places and container items, in syncPosts or SinglePostSyncTask. A
 * post made on the device is built by createPost, given a local id and isLocalOnly true, inserted,
 * and queued for upload; swapAfterServerCreate later replaces that row with the server's copy. The
 * columns metaJSON, attachmentsJSON and documentsJSON are parsed on first use into cached fields.
 * Network work runs off the caller's thread, writes results back with update(ContentResolver) and
 * posts EventBus events.
 */
package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoDataManager;
import co.eldador.app.FokoSession;
import co.eldador.app.NotificationService;
import co.eldador.app.UploadService;
import co.eldador.app.events.post.PostLikedEvent;
import co.eldador.app.events.post.PostMarkedAsReadEvent;
import co.eldador.app.events.post.PostSubscribedEvent;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.fokoud.models.PostMark;
import co.eldador.app.fokoud.models.PostMeta;
import co.eldador.app.helpers.SharedPreferencesHelper;
import co.eldador.app.tasks.DeleteAlbumTask;
import co.eldador.app.tasks.Task;
import co.eldador.app.ui.viewmodels.PostDescription;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.DummyBody;
import co.eldador.app.utilities.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.dao.DaoException;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers called here without a qualifier, such as createLocalId, isLocalId, uriWithId,
 * getCursorForQuery and deleteWithQuery, are not declared in this class and come from its
 * supertypes. Each field with a getter and setter maps to one column, written by
 * ContentValuesConverter and read by populateFromContentValues.
 */
public class Post extends EntityWithServerId implements Cloneable, ContentValuesConvertible {

    public static final String TAG = "DAO.Post";

    /**
     * Values stored in feedPosition. getPostsByChannelId picks one of them to split pinned rows
     * from normal ones, and isPinned checks for the first.
     */
    public static final String POST_POSITION_PINNED = "pinned";
    public static final String POST_POSITION_NORMAL = "normal";

    /**
     * Values stored in subscribed. setSubscribedStringValue writes them and isSubscribed reads
     * them, so any other value, or null, counts as not subscribed.
     */
    private static final String POST_SUBSCRIBED_VALUE = "subscribed";
    private static final String POST_UNSUBSCRIBED_VALUE = "unsubscribed";

    public static final String URI_PRIVATE_PROJECT = "privateProject";

    public static final String URI_CHANGE_TOGGLE_LIKE = "toggleLike";
    public static final String URI_CHANGE_COMMENT_COUNT = "commentCount";

    /**
     * Query parameter that names the kind of change on a post URI. getIdSwapUri gives it the value
     * changeId, commentsUri gives comments and likesUri gives likes.
     */
    private static final String URI_CHANGE = "change";
    private static final String URI_CHANGE_ID = "changeId";
    private static final String URI_CHANGE_COMMENTS = "comments";
    private static final String URI_CHANGE_LIKES = "likes";
    private static final String URI_CHANGE_BROAD_STATUS = "livebroadcastStatusChange";

    /**
     * One REST client shared by every Post and built when the class loads. It is called from
     * executor threads, AsyncExecutor lambdas and the tasks nested below.
     */
    public static PostService rest = RestAPIFactory.create(PostService.class);

    private String id;
    private String type;
    private String content;
    /**
     * Hashtags and mentions are kept as JSON text. createPost fills them from FokoudModelConverter
     * and nothing here parses them back.
     */
    private String hashtagsJSON;
    private String mentionsJSON;
    private Integer commentCount;
    private Integer likeCount;
    private Integer viewerCount;
    /**
     * The ids of likers, joined into one string by ListUtils. setLike splits it, edits it and
     * joins it again, and isLiked searches it.
     */
    private String latestLikerIds;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    private java.util.Date touchedAt;
    private String communityId;
    private String metaJSON;
    private String ownerId;
    private java.util.Date openedAt;
    private java.util.Date commentsOpenedAt;
    private String postType;
    private String parentPostId;
    private String ownerPostId;
    private Integer containerItemCount;
    private String localImagePath;
    private String postChannelId;
    private String privateCause;
    private String channelType;
    private java.util.Date readyAt;
    private String projectId;
    private String taskId;
    private String placeId;
    private Integer nPlaces;
    /**
     * Set to true for posts created on the device. The local queries match it against the value 1.
     */
    private Boolean isLocalOnly;
    private String attachmentsJSON;
    private String documentsJSON;
    private String feedPosition;
    private java.util.Date pokedAt;
    private String subscribed;
    private String textType;
    private Boolean isFeedPost;
    private Boolean isViewed;

    /**
     * Parsed form of metaJSON, filled by getPostMeta on first use. setPostMeta updates this field
     * and metaJSON together, while setMetaJSON writes only the string and leaves this field as it
     * is.
     */
    private PostMeta mPostMeta;
    /**
     * Files linked to this post, loaded once by getMedia and reused after that.
     */
    private List<File> media;
    private List<Attachment> mAttachments;
    private List<Document> mDocuments;
    /**
     * ContentValuesConverter and populateFromContentValues never touch this field, so it lives
     * only in memory and is lost once the post is stored and read back.
     */
    private String originalPostId; // post we're reposting/forwarding
    /**
     * Upload progress for each file id, kept only in memory. It is created by the first
     * setUploadProgress call, so getUploadProgress returns null until then.
     */
    private Map<String, Integer> mFileUploadProgressMap;

    /**
     * The ownerId for which owner was last loaded. getOwner compares ownerId with it to decide
     * whether to load the User again.
     */
    private String owner__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PostDao myDao;

    private User owner;


    public Post() {
    }

    public Post(String id) {
        this.id = id;
    }

    /**
     * Full constructor that takes every stored column in the same order as the fields above. The
     * cached parsed fields are left empty.
     */
    public Post(String id, String type, String content, String hashtagsJSON, String mentionsJSON, Integer commentCount, Integer likeCount, Integer viewerCount, String latestLikerIds, java.util.Date createdAt, java.util.Date updatedAt, java.util.Date touchedAt, String communityId, String metaJSON, String ownerId, java.util.Date openedAt, java.util.Date commentsOpenedAt, String postType, String parentPostId, String ownerPostId, Integer containerItemCount, String localImagePath, String postChannelId, String privateCause, String channelType, java.util.Date readyAt, String projectId, String taskId, String placeId, Integer nPlaces, Boolean isLocalOnly, String attachmentsJSON, String documentsJSON, String feedPosition, java.util.Date pokedAt, String subscribed, String textType, Boolean isFeedPost, Boolean isViewed) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.hashtagsJSON = hashtagsJSON;
        this.mentionsJSON = mentionsJSON;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.viewerCount = viewerCount;
        this.latestLikerIds = latestLikerIds;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.touchedAt = touchedAt;
        this.communityId = communityId;
        this.metaJSON = metaJSON;
        this.ownerId = ownerId;
        this.openedAt = openedAt;
        this.commentsOpenedAt = commentsOpenedAt;
        this.postType = postType;
        this.parentPostId = parentPostId;
        this.ownerPostId = ownerPostId;
        this.containerItemCount = containerItemCount;
        this.localImagePath = localImagePath;
        this.postChannelId = postChannelId;
        this.privateCause = privateCause;
        this.channelType = channelType;
        this.readyAt = readyAt;
        this.projectId = projectId;
        this.taskId = taskId;
        this.placeId = placeId;
        this.nPlaces = nPlaces;
        this.isLocalOnly = isLocalOnly;
        this.attachmentsJSON = attachmentsJSON;
        this.documentsJSON = documentsJSON;
        this.feedPosition = feedPosition;
        this.pokedAt = pokedAt;
        this.subscribed = subscribed;
        this.textType = textType;
        this.isFeedPost = isFeedPost;
        this.isViewed = isViewed;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, which makes delete, update and refresh without
        // arguments throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPostDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getHashtagsJSON() {
        return hashtagsJSON;
    }

    public void setHashtagsJSON(String hashtagsJSON) {
        this.hashtagsJSON = hashtagsJSON;
    }

    public String getMentionsJSON() {
        return mentionsJSON;
    }

    public void setMentionsJSON(String mentionsJSON) {
        this.mentionsJSON = mentionsJSON;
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

    public String getLatestLikerIds() {
        return latestLikerIds;
    }

    public void setLatestLikerIds(String latestLikerIds) {
        this.latestLikerIds = latestLikerIds;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public java.util.Date getTouchedAt() {
        return touchedAt;
    }

    public void setTouchedAt(java.util.Date touchedAt) {
        this.touchedAt = touchedAt;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getMetaJSON() {
        return metaJSON;
    }

    public void setMetaJSON(String metaJSON) {
        this.metaJSON = metaJSON;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public java.util.Date getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(java.util.Date openedAt) {
        this.openedAt = openedAt;
    }

    public java.util.Date getCommentsOpenedAt() {
        return this.commentsOpenedAt;
    }

    public void setCommentsOpenedAt(java.util.Date commentsOpenedAt) {
        this.commentsOpenedAt = commentsOpenedAt;
    }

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

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getPostChannelId() {
        return postChannelId;
    }

    public void setPostChannelId(String postChannelId) {
        this.postChannelId = postChannelId;
    }

    public String getPrivateCause() {
        return this.privateCause;
    }

    public void setPrivateCause(String privateCause) {
        this.privateCause = privateCause;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public java.util.Date getReadyAt() {
        return readyAt;
    }

    public void setReadyAt(java.util.Date readyAt) {
        this.readyAt = readyAt;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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

    public Integer getNPlaces() {
        return nPlaces;
    }

    public void setNPlaces(Integer nPlaces) {
        this.nPlaces = nPlaces;
    }

    public Boolean getIsLocalOnly() {
        return isLocalOnly;
    }

    public void setIsLocalOnly(Boolean isLocalOnly) {
        this.isLocalOnly = isLocalOnly;
    }

    public String getAttachmentsJSON() {
        return attachmentsJSON;
    }

    public void setAttachmentsJSON(String attachmentsJSON) {
        this.attachmentsJSON = attachmentsJSON;
    }

    public String getDocumentsJSON() {
        return documentsJSON;
    }

    public void setDocumentsJSON(String documentsJSON) {
        this.documentsJSON = documentsJSON;
    }

    public String getFeedPosition() {
        return feedPosition;
    }

    public void setFeedPosition(String feedPosition) {
        this.feedPosition = feedPosition;
    }

    public java.util.Date getPokedAt() {
        return pokedAt;
    }

    public void setPokedAt(java.util.Date pokedAt) {
        this.pokedAt = pokedAt;
    }

    public String getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public Boolean getIsFeedPost() {
        return isFeedPost;
    }

    public void setIsFeedPost(Boolean isFeedPost) {
        this.isFeedPost = isFeedPost;
    }

    public Boolean getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(Boolean isViewed) {
        this.isViewed = isViewed;
    }

    /** To-one relationship, resolved on first access. */
    public User getOwner() {
        String __key = this.ownerId;
        // The check uses reference inequality, so the User is loaded again whenever ownerId holds
        // a different String object, even one with the same text.
        if (owner__resolvedKey == null || owner__resolvedKey != __key) {
            // A Post read from a cursor or built with new has no session yet, so one is borrowed
            // from FokoDataManager here, if it exists.
            if (daoSession == null) {
                FokoDataManager fokoDataManager = FokoDataManager.getInstance();
                if (fokoDataManager != null) {
                    __setDaoSession(fokoDataManager.getSession());
                }
            }
            // When there is still no session, nothing is loaded and the owner cached before is
            // returned, which may be null.
            if (daoSession != null) {
                UserDao targetDao = daoSession.getUserDao();
                User ownerNew = targetDao.load(__key);
                // The owner and its key are set under one lock, so a thread calling setOwner never
                // sees one of them without the other.
                synchronized (this) {
                    owner = ownerNew;
                    owner__resolvedKey = __key;
                }
            }
        }
        return owner;
    }

    public void setOwner(User owner) {
        synchronized (this) {
            this.owner = owner;
            // Setting owner also sets ownerId and the resolved key, so the next getOwner call
            // returns this object without a database load.
            ownerId = owner == null ? null : owner.getId();
            owner__resolvedKey = ownerId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // This goes through the DaoSession. update(ContentResolver) below goes through the content
        // provider instead, and writes only the non-null fields.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public ContentValues toContentValues() {
        // A new converter is made per call. It writes only the non-null fields, so a null field
        // never clears a column.
        return new ContentValuesConverter().convert(this);
    }

    /**
     * Copies only the keys present in values, so fields with no key keep their current values. The
     * casts expect the same types that ContentValuesConverter puts. Date columns arrive as strings
     * and are parsed back with DateUtils.parseDate.
     */
    public void populateFromContentValues(ContentValues values) {
        String columnName;
        if (values.containsKey(columnName = PostDao.Properties.Id.columnName)) {
            setId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.Type.columnName)) {
            setType((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.Content.columnName)) {
            setContent((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.HashtagsJSON.columnName)) {
            setHashtagsJSON((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.MentionsJSON.columnName)) {
            setMentionsJSON((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.CommentCount.columnName)) {
            setCommentCount((Integer) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.LikeCount.columnName)) {
            setLikeCount((Integer) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.ViewerCount.columnName)) {
            setViewerCount((Integer) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.LatestLikerIds.columnName)) {
            setLatestLikerIds((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.CreatedAt.columnName)) {
            // Dates are kept as text produced by DateUtils.formatDate, and this is the reverse
            // step for each date column.
            setCreatedAt(DateUtils.parseDate((String) values.get(columnName)));
        }
        if (values.containsKey(columnName = PostDao.Properties.UpdatedAt.columnName)) {
            setUpdatedAt(DateUtils.parseDate((String) values.get(columnName)));
        }
        if (values.containsKey(columnName = PostDao.Properties.TouchedAt.columnName)) {
            setTouchedAt(DateUtils.parseDate((String) values.get(columnName)));
        }
        if (values.containsKey(columnName = PostDao.Properties.CommunityId.columnName)) {
            setCommunityId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.MetaJSON.columnName)) {
            setMetaJSON((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.OwnerId.columnName)) {
            setOwnerId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.OpenedAt.columnName)) {
            setOpenedAt(DateUtils.parseDate((String) values.get(columnName)));
        }
        if (values.containsKey(columnName = PostDao.Properties.CommentsOpenedAt.columnName)) {
            setCommentsOpenedAt(DateUtils.parseDate((String) values.get(columnName)));
        }
        if (values.containsKey(columnName = PostDao.Properties.PostType.columnName)) {
            setPostType((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.ParentPostId.columnName)) {
            setParentPostId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.OwnerPostId.columnName)) {
            setOwnerPostId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.ContainerItemCount.columnName)) {
            setContainerItemCount((Integer) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.LocalImagePath.columnName)) {
            setLocalImagePath((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.PostChannelId.columnName)) {
            setPostChannelId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.PrivateCause.columnName)) {
            setPrivateCause((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.ChannelType.columnName)) {
            setChannelType((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.ReadyAt.columnName)) {
            setReadyAt(DateUtils.parseDate((String) values.get(columnName)));
        }
        if (values.containsKey(columnName = PostDao.Properties.ProjectId.columnName)) {
            setProjectId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.TaskId.columnName)) {
            setTaskId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.PlaceId.columnName)) {
            setPlaceId((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.NPlaces.columnName)) {
            setNPlaces((Integer) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.IsLocalOnly.columnName)) {
            setIsLocalOnly((Boolean) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.AttachmentsJSON.columnName)) {
            setAttachmentsJSON((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.DocumentsJSON.columnName)) {
            setDocumentsJSON((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.FeedPosition.columnName)) {
            setFeedPosition((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.PokedAt.columnName)) {
            setPokedAt(DateUtils.parseDate((String) values.get(columnName)));
        }
        if (values.containsKey(columnName = PostDao.Properties.Subscribed.columnName)) {
            setSubscribed((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.TextType.columnName)) {
            setTextType((String) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.IsFeedPost.columnName)) {
            setIsFeedPost((Boolean) values.get(columnName));
        }
        if (values.containsKey(columnName = PostDao.Properties.IsViewed.columnName)) {
            setIsViewed((Boolean) values.get(columnName));
        }
    }

    public static Uri uri() {
        FokoDataManager fdm = FokoDataManager.getInstance();
        Uri.Builder builder = new Uri.Builder();

        builder.scheme(fdm.getContentProviderURIScheme());
        builder.authority(fdm.getContentProviderAuthority());

        builder.appendPath("POST");

        return builder.build();
    }

    public Uri getUri() {
       return uri();
    }

    /**
     * The id is taken out of the URI by the inherited getIdFromUri, and the row is then loaded as
     * getPostWithId does.
     */
    public static Post getUsingUriWithId(Uri uri, ContentResolver cr) {
        String id = getIdFromUri(uri);
        return getPostWithId(id, cr);
    }

    public void insert(ContentResolver cr) {
        Uri returnUri;
        // The provider picks the row's id, and the last path segment of the URI it returns becomes
        // this post's id. For example, a returned URI ending in /POST/abc gives the id abc.
        returnUri = cr.insert(uri(), toContentValues());
        String id = returnUri.getLastPathSegment();
        setId(id);
    }

    public void update(ContentResolver cr) {
        // Matches the row on its ID column, so getId must not be null. Only non-null fields are
        // written, as toContentValues skips nulls.
        cr.update(uri(), toContentValues(), "ID = ?", new String[] {this.getId().toString()});
    }

    public static Post getPostWithId(String databaseId, ContentResolver cr) {
        // A null id returns null without any query. createPost depends on this to treat a post
        // with no ownerPostId as top level.
        if (databaseId == null) {
            return null;
        }
        QueryBuilder qb = new QueryBuilder().eq(PostDao.Properties.Id, databaseId);
        return getPostWithQuery(qb, cr);
    }
    public static List<Post> getPostWithOwnerId(String ownerId, ContentResolver cr) {
        QueryBuilder qb = new QueryBuilder().eq(PostDao.Properties.OwnerId, ownerId);
        return getPostListWithQuery(qb, cr);
    }

    public static List<Post> getPostWithManyId(String databaseIds, ContentResolver cr) {
        List<String> ids = ListUtils.splitIntoStrings(databaseIds);
        return getPostWithManyId(ids, cr);
    }

    public static List<Post> getPostWithManyId(List<String> databaseIds, ContentResolver cr) {
        // A null list becomes an empty one, so the query is built with an empty set of ids.
        List<String> ids = databaseIds != null ? databaseIds : new ArrayList<>();
        QueryBuilder qb = new QueryBuilder().in(PostDao.Properties.Id, ids);
        return getPostListWithQuery(qb, cr);
    }

    private static Post getPostWithQuery(QueryBuilder qb, ContentResolver cr) {
        Cursor cursor = getCursorForQuery(uri(), qb, cr);
        // Returns only the first matching row, or null when nothing matches.
        return buildPostFromCursor(cursor);
    }

    private static Post buildPostFromCursor(Cursor cursor) {
        try {
            // The loop returns on the first row, so it acts as an if. The finally block closes the
            // cursor on both paths.
            while (cursor.moveToNext()) {
                return PostDao.staticReadEntity(cursor, 0);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    protected static List<Post> getPostListWithQuery(QueryBuilder qb, ContentResolver cr) {
        Cursor cursor = getCursorForQuery(uri(), qb, cr);
        return buildPostListFromCursor(cursor);
    }

    private static List<Post> buildPostListFromCursor(Cursor cursor) {
        return buildPostListFromCursor(cursor, -1);
    }

    private static List<Post> buildPostListFromCursor(Cursor cursor, int max) {
        List<Post> list = new ArrayList<>();
        try {
            // A negative max means no limit. For example, with max 2 the loop adds two rows and
            // then stops on the size check.
            while (cursor.moveToNext() && (max < 0 || max >= 0 && list.size() < max)) {
                list.add(PostDao.staticReadEntity(cursor, 0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    public static void bulkInsertOrUpdate(List<? extends EntityWithServerId> list, ContentResolver cr) {
        // Rows are matched on the Id property. The converter casts each element to Post, so the
        // list must hold Posts even though its type allows any EntityWithServerId.
        ContentResolverUtils.bulkInsertOrUpdate(list, uri(), new ContentValuesConverter(), PostDao.Properties.Id, cr);
    }

    public static void bulkInsert(List<? extends EntityWithServerId> list, ContentResolver cr) {
        ContentResolverUtils.bulkInsert(list, uri(), new ContentValuesConverter(), cr);
    }

    /**
     * Only top-level posts made on the device in the channel, with no parent and no owner post,
     * newest createdAt first.
     */
    public static List<Post> getLocalChannelPosts(String channelId, ContentResolver contentResolver) {
        QueryBuilder q = new QueryBuilder().eq(PostDao.Properties.PostChannelId, channelId);
        q = q.eq(PostDao.Properties.IsLocalOnly, 1);
        q = q.isNull(PostDao.Properties.ParentPostId);
        q = q.isNull(PostDao.Properties.OwnerPostId);
        return getPostListWithQuery(q.orderDesc(PostDao.Properties.CreatedAt), contentResolver);
    }

    /**
     * Posts made on the device whose owner post is postId, newest first.
     */
    public static List<Post> getLocalPostPosts(String postId, ContentResolver contentResolver) {
        QueryBuilder q = new QueryBuilder().eq(PostDao.Properties.OwnerPostId, postId);
        q = q.eq(PostDao.Properties.IsLocalOnly, 1);
        return getPostListWithQuery(q.orderDesc(PostDao.Properties.CreatedAt), contentResolver);
    }

    /**
     * Builds the post's URI with two query parameters. For the id old1 and changeId new1 the
     * result ends in /old1?change=changeId&changeId=new1.
     */
    public Uri getIdSwapUri(String changeId) {
        Uri postUri = uriWithId(uri(), getId());
        Uri.Builder builder = postUri.buildUpon();

        builder.appendQueryParameter(URI_CHANGE, URI_CHANGE_ID);
        builder.appendQueryParameter(URI_CHANGE_ID, changeId);

        return builder.build();
    }

    /**
     * The old local row is deleted before the server copy is stored, by insert or update since the
     * server's push may have stored it first; the post keeps the server's id. Album items are
     * still looked up by the old id and then pointed at the new id as both parent and owner. This
     * keeps them attached after the swap.
     */
    public static Post swapAfterServerCreate(Context context, Post oldPost, co.eldador.app.fokoud.models.Post fokoudNewPost) {
        QueryBuilder q = new QueryBuilder().eq(PostDao.Properties.Id, oldPost.getId());
        ContentResolver contentResolver = context.getContentResolver();
        deleteWithQuery(uri(), q, contentResolver);

        // The converted post carries the server's id, not the local one that was just deleted.
        Post dao = FokoudModelConverter.toDAOPost(fokoudNewPost);
        bulkInsertOrUpdate(Collections.singletonList(dao), contentResolver);

        if (dao.isAlbumPost()) {
            // Items are still found by the old id because they have not been changed yet. Each
            // item is updated on its own, and only its non-null fields are written.
            List<Post> items = getContainerItemPosts(oldPost.getId(), context.getContentResolver());
            for (Post item : items) {
                item.setParentPostId(dao.getId());
                item.setOwnerPostId(dao.getId());
                item.update(context.getContentResolver());
            }
        }

        return dao;
    }

    /**
     * Builds a new post in memory only, and callers insert it after setting its type. The post
     * gets a local id, the current user as owner, a like count of 0 so that setLike can add to it,
     * and the channel's type. It also saves the mentions and tagpages as recently used in shared
     * preferences.
     */
    public static Post createPost(Context context, String communityId, String originPostId, String content, List<Mention> mentions,
                                  List<Hashtag> tagpages, String ownerPostId, String postChannelId, String placeID) {
        Post post = new Post();
        post.createLocalId();
        post.setIsLocalOnly(true);
        post.setOwnerId(FokoSession.getInstance().getCurrentUserId());
        post.setCommunityId(communityId);
        post.setOriginalPostId(originPostId);
        post.setContent(content);
        post.setPostChannelId(postChannelId);
        post.setChannelType(getChannelTypeForChannel(postChannelId, context.getContentResolver()));
        post.setPlaceId(placeID);
        post.setLikeCount(0);
        post.setMentionsJSON(FokoudModelConverter.toDAOMentions(mentions));
        post.setHashtagsJSON(FokoudModelConverter.toDAOHashtags(tagpages));

        // A single UTC timestamp is used for all four dates, so they compare as equal.
        java.util.Date now = DateUtils.getDateInUTC(new java.util.Date());
        post.setCreatedAt(now);
        post.setUpdatedAt(now);
        post.setPokedAt(now);
        post.setReadyAt(now);
        post.setIsViewed(false);

        SharedPreferencesHelper prefsHelper = new SharedPreferencesHelper(context);
        // The recent mentions and tagpages are saved here, before the caller inserts the post, so
        // they are saved even if the insert never happens.
        prefsHelper.saveMruUsers(mentions);
        prefsHelper.saveMruTagpages(tagpages);

        post.setOwnerPostId(ownerPostId);

        // A null ownerPostId, or an id with no stored row, both lead to "feedItem". Only an owner
        // post found in the store makes this a comment.
        Post ownerPost = getPostWithId(ownerPostId, context.getContentResolver());
        if (ownerPost == null) {
            // top level post
            post.setPostType("feedItem");
        } else {
            // comment
            post.setPostType("comment");
        }

        return post;
    }

    private static String getChannelTypeForChannel(String channelId, ContentResolver cr) {
        // Returns null when the channel is not stored locally, and createPost then stores no
        // channel type.
        Channel channel = Channel.getChannelWithId(channelId, cr);
        if (channel != null) {
            return channel.getType();
        }
        return null;
    }

    public static Post createLocalTextPost(Context context, String communityID, PostDescription desc, String ownerPostID, String parentPostID, String channelID, String placeId) {
    	// Tagpages are passed as null for posts built from a PostDescription.
    	return createLocalTextPost(context, communityID, desc.getPostText(), desc.getPostMentions(), null, ownerPostID, parentPostID, channelID, placeId);
    }

    public static Post createLocalTextPost(Context context, String communityID, String content, List<Mention> mentions, List<Hashtag> tagpages, String channelID) {
        return createLocalTextPost(context, communityID, content, mentions, tagpages, null, null, channelID, null);
    }

    /**
     * insert writes toContentValues once, so the type and parent must be set before it is called.
     * Changes made later need a separate update.
     */
    public static Post createLocalTextPost(Context context, String communityID, String content, List<Mention> mentions, List<Hashtag> tagpages, String ownerPostID, String parentPostID, String channelID, String placeId) {
        Post post = createPost(context, communityID, null, content, mentions, tagpages, ownerPostID, channelID, placeId);
        post.setType("text");
        post.setParentPostId(parentPostID);
        post.insert(context.getContentResolver());
        return post;
    }

    public static Post createLocalImagePost(Context context, String communityID, PostDescription desc, String ownerPostID, String channelID, String placeId) {
        Post post = createPost(context, communityID, null, desc.getPostText(), desc.getPostMentions(), null, ownerPostID, channelID, placeId);
        post.setType("image");
        // The insert comes first because the file record and its link both need the id that insert
        // assigns.
        post.insert(context.getContentResolver());
        File file = File.createLocalImage(desc.getImagePath(), context, post.getId());
        associateFileToPost(context, post.getId(), file);
        return post;
    }

    public static Post createLocalAlbumPost(Context context, String communityID, PostDescription desc, String ownerPostId, List<PostDescription> items, String postChannelId, String placeId) {
        Post post = createPost(context, communityID, null, desc.getPostText(), desc.getPostMentions(), null, ownerPostId, postChannelId, placeId);
        post.setType("container");
        // The count covers every description, while the loop creates items only for those with an
        // image path and keeps each one's place in the list as its index. For example, items a, b
        // and c where only b lacks a path give a count of 3 and items with indexes 0 and 2.
        post.setContainerItemCount(items.size());
        post.setPostChannelId(postChannelId);
        post.setChannelType(getChannelTypeForChannel(postChannelId, context.getContentResolver()));
        post.insert(context.getContentResolver());

        for (int i=0; i<items.size(); i++) {
            PostDescription item = items.get(i);
            if (item.getImagePath() != null) {
                // The album's id is used as both the parent and the owner post of each item.
                createContainerItem(context, post.getId(), communityID, item, post.getId(), postChannelId, i);
            }
        }

        return post;
    }

    public static Post createContainerItem(Context context, String parentPostID, String communityID, PostDescription desc, String ownerPostID, String postChannelId, int index) {
        return createContainerItem(context, parentPostID, communityID, desc, ownerPostID, postChannelId, index, true);
    }

    public static Post createContainerItem(Context context, String parentPostID, String communityID, PostDescription desc, String ownerPostID, String postChannelId, int index, boolean setImageFileRecord) {
        // desc may be null only when setImageFileRecord is false, because the file branch below
        // reads desc.getImagePath. The place id comes from desc's place when there is one.
        Post post = createPost(context, communityID, null, desc == null ? null : desc.getPostText(), desc == null ? null : desc.getPostMentions(), null, ownerPostID, postChannelId, desc != null && desc.getPlace() != null ? desc.getPlace().getId() : null);
        post.setType("image");
        post.setParentPostId(parentPostID);
        post.setPostType("containerItem");
        // The index is stored in PostMeta. getPostsWithQuery sorts container items by it.
        post.setContainerItemIndex(index);
        post.insert(context.getContentResolver());
        if (setImageFileRecord) {
            File file = File.createLocalImage(desc.getImagePath(), context, post.getId());
            associateFileToPost(context, post.getId(), file);
        }
        return post;
    }

    public void setContainerItemIndex(int index) {
        // getPostMeta parses the meta, or creates an empty one, and caches it. setPostMeta then
        // writes it back to metaJSON, so the index reaches the database at the next insert or
        // update.
        getPostMeta().setContainerIndex(index);
        setPostMeta(getPostMeta());
    }

    /**
     * Posts without media are skipped, so their existing file links stay as they are.
     */
    public static void associateFilesToPosts(Context context, List<co.eldador.app.fokoud.models.Post> fokoudPosts) {
        for (co.eldador.app.fokoud.models.Post post : fokoudPosts) {
            if (post.getMedia() != null) {
                List<File> files = FokoudModelConverter.toDAOFiles(post.getMedia());
                associateFilesToPost(context, post.getId(), files);
            }
        }
    }

    public static void associateFilesToPost(Context context, String postID, List<File> files) {
        // Each link row is a PostFile built with a null id from the post id and the file id. Files
        // with the same id are reduced to one before linking.
        ContentResolverUtils.RelEntityFactory factory = (postId, fileId) -> new PostFile(null, postId, fileId);
        PostFile.ContentValuesConverter cv_converter = new PostFile.ContentValuesConverter();
        ContentResolverUtils.associateMToNs(postID, ListUtils.filterDuplicatesById(files), PostFileDao.Properties.PostId, PostFileDao.Properties.FileId, PostFile.uri(), factory, cv_converter, context.getContentResolver());
    }

    private static void associateFileToPost(Context context, String postID, File file) {
        List<File> files = new ArrayList<File>();
        files.add(file);
        associateFilesToPost(context, postID, files);
    }

    public void updateOnServer(final Context context) {
        // The UpdateTask constructor converts this post on the caller's thread, so the server
        // receives the post as it was at this call.
        executeAndShutdown(new UpdateTask(this, null, context));
    }

    /**
     * Each task gets its own single-thread executor. shutdown lets the task already submitted
     * finish, and then the thread ends. Any exception stays on that thread.
     */
    private static void executeAndShutdown(Runnable task) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    public void toggleLike(final Context context) {
        final Post post = this;
        // The like is flipped in memory before the REST call. If that call throws, the row update
        // and the PostLikedEvent after it do not run, but the in-memory count and likers have
        // already changed.
        AsyncExecutor.create().execute(
                () -> {
                    if (post.isLiked()) {
                        post.setLike(false);
                        rest.unlike(post.getId(), new DummyBody());
                    }
                    else {
                        post.setLike(true);
                        rest.like(post.getId(), new DummyBody());
                    }

                    post.update(context.getContentResolver());
                    // Send EventBus update of like
                    EventBus.getDefault().post(
                            new PostLikedEvent(post)
                    );
                }
        );

    }

    /**
     * Returns true when the joined liker string contains the current user's id anywhere in it. A
     * null or empty string returns false before the session is read.
     */
    public boolean isLiked() {
        if ((this.getLatestLikerIds()==null) || (this.getLatestLikerIds().isEmpty()))
            return false;

        String userID = FokoSession.getInstance().getCurrentUserId();
        return this.getLatestLikerIds().contains(userID);
    }

    /**
     * Keeps the liker list and likeCount in step. For example, likers [u1] with count 1, liking as
     * u2, gives [u1, u2] and count 2, and liking again changes nothing. Unliking as a user not in
     * the list also changes nothing.
     */
    private void setLike(boolean like) {
        String userID = FokoSession.getInstance().getCurrentUserId();
        List<String> likers = ListUtils.splitIntoStrings(this.getLatestLikerIds());
        // A null result from splitting is replaced by an empty list, so the add below still works.
        if (likers == null) {
            likers = new ArrayList<>();
        }
        if (like) {
            if (!likers.contains(userID)) {
                likers.add(userID);
                this.setLikeCount(this.getLikeCount()+1);
            }
        } else {
            // unlike
            if (likers.contains(userID)) {
                likers.remove(userID);
                this.setLikeCount(this.getLikeCount()-1);
            }
        }
        this.setLatestLikerIds(ListUtils.joinIntoString(likers));
    }

    public void deleteFromServer(Notifier notifier, Context context) {
        // Albums are deleted through DeleteAlbumTask and other posts through DeleteTask, each on a
        // one-off executor.
        Task task;
        if (isAlbumPost()) {
            task = new DeleteAlbumTask(this, notifier, context);
        } else {
            task = new DeleteTask(this, notifier, context);
        }
        executeAndShutdown(task);
    }

    /**
     * The server delete runs first, so if it throws, the local row, the change notice and the
     * notifications are all kept. This is reached from DeleteTask on a background thread.
     */
    public void deleteOnServer(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        rest.delete(getId());
        localDelete(contentResolver);
        contentResolver.notifyChange(deleteWithIdUri(), null, false);
        removeNotifications(getId());
    }

    public void localDelete(ContentResolver contentResolver) {
        // A post tied to a project reactivates that project before the row is removed, and a
        // missing project is skipped.
        if (this.getProjectId() != null) {
            restoreProjectStatus(contentResolver);
        }

        localDelete(getId(), contentResolver);
    }

    private void restoreProjectStatus(ContentResolver contentResolver) {
        Project project = Project.getProjectWithId(this.getProjectId(), contentResolver);
        if (project == null) {
            return;
        }

        project.reactivate(contentResolver);
    }

    /**
     * The post row is deleted first, and the files are then found through their links, which still
     * exist. Each link is removed, and a File row itself is deleted only when isUUID accepts its
     * id.
     */
    public static void localDelete(String postID, ContentResolver contentResolver, boolean deleteFiles) {
        QueryBuilder qb = new QueryBuilder().eq(PostDao.Properties.Id, postID);
        deleteWithQuery(uri(), qb, contentResolver);

        if (deleteFiles) {
            List<File> files = getFiles(postID, contentResolver);
            for (File file : files) {
                PostFile.delete(postID, file.getId(), contentResolver);
                if (isUUID(file.getId())) {
                    file.delete(contentResolver);
                }
            }
        }
    }

    public static void localDelete(String postID, ContentResolver contentResolver) {
        localDelete(postID, contentResolver, true);
    }

    public void flag(Context context) {
        executeAndShutdown(new FlagTask(this.getId(), null, context));
    }

    public static void syncPost(String postID, Context context) {
        // go runs on the calling thread and makes a blocking REST call. With a null notifier, any
        // error is caught inside go and dropped.
        new SinglePostSyncTask(postID, null, context).go();
    }

    /**
     * Deletes every File row now linked to this post, stores the server's files, and links them to
     * this post's id.
     */
    private void associateFiles(Context context, List<co.eldador.app.fokoud.models.File> media) {
        List<File> oldFiles = getFiles(context.getContentResolver());
        for (File file : oldFiles) {
            file.delete(context.getContentResolver());
        }

        List<File> daoFiles = FokoudModelConverter.toDAOFiles(media);
        File.bulkInsertOrUpdate(daoFiles, context.getContentResolver());

        Post.associateFilesToPost(context, this.getId(), daoFiles);
    }

    public List<File> getFiles(ContentResolver contentResolver) {
        return getFiles(getId(), contentResolver);
    }

    /**
     * A null post id gives an empty list without any query.
     */
    public static List<File> getFiles(String postId, ContentResolver contentResolver) {
        List<File> files = new ArrayList<>();
        if (postId != null) {
            files = File.filesOfPost(postId, contentResolver);
        }
        return files;
    }

    /**
     * Removes the posts in the channel, then the posts whose ParentPostId equals the channel id. A
     * null id does nothing.
     */
    public static void deletePostsAndChildPostsByChannelId(String channelId, ContentResolver resolver) {
        if (channelId == null) {
            return;
        }

        QueryBuilder q = new QueryBuilder().eq(PostDao.Properties.PostChannelId, channelId);
        deleteWithQuery(uri(), q, resolver);

        // delete referenced child posts from channel
        QueryBuilder q2 = new QueryBuilder().eq(PostDao.Properties.ParentPostId, channelId);
        deleteWithQuery(uri(), q2, resolver);
    }

    /**
     * Returns top-level feed items of the channel that are feed posts, filtered to pinned or
     * normal by bPinned. At most limit rows are returned, newest pokedAt first, with each owner
     * User loaded through a left join. A null channel id returns null instead of an empty list.
     */
    public static List<Post> getPostsByChannelId(String channelId, boolean bPinned, int limit, ContentResolver resolver) {
        if (channelId == null) {
            return null;
        }

        QueryBuilder q1 = new QueryBuilder().eq(PostDao.Properties.PostChannelId, channelId);
        q1 = q1.eq(PostDao.Properties.PostType, "feedItem");
        q1 = q1.eq(PostDao.Properties.IsFeedPost, 1);
        q1 = q1.eq(PostDao.Properties.FeedPosition, bPinned ? POST_POSITION_PINNED : POST_POSITION_NORMAL);
        // The aliases E4 for POST and E2 for USER must match the ones given to joinUri below, or
        // the join columns will not line up.
        q1.isNull(PostDao.Properties.ParentPostId).leftJoin("E4", PostDao.AllProperties, "E2", UserDao.AllProperties).limit(limit).offset(0);
        q1.orderDesc(PostDao.Properties.PokedAt, "E4");

        Uri postUri = Post.joinUri(Post.uri(), "POST", "E4", PostDao.Properties.OwnerId.columnName, "USER", "E2", UserDao.Properties.Id.columnName);
        // The rows are read through the DaoSession, which builds each Post together with its
        // joined User and closes the cursor.
        return FokoDataManager.getInstance().getSession().getPostDao().loadDeepAllAndCloseCursor(getCursorForQuery(postUri, q1, resolver));
    }

    /**
     * A URI with change=comments added to the post's URI, used with notifyChange when a post's
     * comment count changes.
     */
    public static Uri commentsUri(String postId) {
        Uri postUri = uriWithId(uri(), postId);
        Uri.Builder builder = postUri.buildUpon();

        builder.appendQueryParameter(URI_CHANGE, URI_CHANGE_COMMENTS);
        return builder.build();
    }

    /**
     * A URI with change=likes, used with notifyChange when a post's likes change.
     */
    public static Uri likesUri(String postId) {
        Uri postUri = uriWithId(uri(), postId);
        Uri.Builder builder = postUri.buildUpon();

        builder.appendQueryParameter(URI_CHANGE, URI_CHANGE_LIKES);
        return builder.build();
    }

    public static void removeNotifications(String postId) {
        NotificationService.clearPostNotifications(postId);
    }

    /**
     * Looks only at the first linked file. If that file is not an image the result is null, even
     * when a later file is one; getFirstImageFile searches them all.
     */
    public File getPhoto(ContentResolver cr) {
        List<File> files = getMedia(cr);
        if (files != null && files.size() > 0) {
            File file = files.get(0);
            return file.isTypeImage() ? file : null;
        }
        return null;
    }

    public static Post syncPosts(Context context, co.eldador.app.fokoud.models.Post fokoudPost) {
        List<co.eldador.app.fokoud.models.Post> posts = new ArrayList<>();
        posts.add(fokoudPost);
        // Syncs a single post without clearing the channel, and returns its converted copy.
        return syncPosts(context, posts, false).get(0);
    }

    public static List<Post> syncPosts(Context context, List<co.eldador.app.fokoud.models.Post> fokoudPosts, boolean deleteAll) {
        // With deleteAll, the posts of the current session channel and its child posts are removed
        // before the fresh list is stored.
        if (deleteAll) {
            Post.deletePostsAndChildPostsByChannelId(FokoSession.getInstance().getCurrentChannelId(), context.getContentResolver());
        }

        List<Post> daoPosts = FokoudModelConverter.toDAOPosts(fokoudPosts);
        List<co.eldador.app.fokoud.models.File> fokoudFiles = ListUtils.filesFromPosts(fokoudPosts);
        List<File> daoFiles = FokoudModelConverter.toDAOFiles(fokoudFiles);
        // Users and files are stored before the posts, so the owner joins and the file links can
        // find them.
        User.insertOrUpdate(ListUtils.usersFromPosts(fokoudPosts), context);
        File.bulkInsertOrUpdate(daoFiles, context.getContentResolver());

        for (Post dao : daoPosts) {
            Post existing = Post.getPostWithId(dao.getId(), context.getContentResolver());
            // The converter skips null fields, so a post whose new attachments are null would keep
            // its old JSON. Setting the column to the empty string first clears stale attachments
            // before the bulk write.
            if (existing != null && existing.getAttachmentsJSON() != null) {
                existing.setAttachmentsJSON("");
                existing.update(context.getContentResolver());
            }
        }

        // Places are stored before the posts that point at them.
        syncPlaces(context, fokoudPosts);

        bulkInsertOrUpdate(daoPosts, context.getContentResolver());

        // Links and container items are written after the posts they belong to have been stored.
        associateFilesToPosts(context, fokoudPosts);
        syncContainerItems(context, fokoudPosts);
        return daoPosts;
    }

    private static void syncContainerItems(Context context, co.eldador.app.fokoud.models.Post fokoudPost) {
        List<co.eldador.app.fokoud.models.Post> posts = new ArrayList<>();
        posts.add(fokoudPost);
        syncContainerItems(context, posts);
    }

    /**
     * Collects the container items of every post, one level deep: items that have their own
     * container items are not expanded further. An empty collection returns without any write.
     */
    private static void syncContainerItems(Context context, List<co.eldador.app.fokoud.models.Post> fokoudPosts) {
        List<co.eldador.app.fokoud.models.Post> childPosts = new ArrayList<>();
        for (co.eldador.app.fokoud.models.Post post : fokoudPosts) {
            if (post.getContainerItems() != null) {
                childPosts.addAll(post.getContainerItems());
            }
        }

        if (childPosts.size() == 0) {
            return;
        }

        syncPlaces(context, childPosts);

        List<Post> daoPosts = FokoudModelConverter.toDAOPosts(childPosts);
        bulkInsertOrUpdate(daoPosts, context.getContentResolver());

        List<co.eldador.app.fokoud.models.File> fokoudFiles = ListUtils.filesFromPosts(childPosts);
        List<File> daoFiles = FokoudModelConverter.toDAOFiles(fokoudFiles);
        File.bulkInsertOrUpdate(daoFiles, context.getContentResolver());
        Post.associateFilesToPosts(context, childPosts);
    }

    private static void syncPlaces(Context context, List<co.eldador.app.fokoud.models.Post> fokoudPosts) {
        for (co.eldador.app.fokoud.models.Post post : fokoudPosts) {
            if (post.getPlace() != null) {
                List< Place > placeList = new ArrayList<>();
                Place pl = FokoudModelConverter.toDAOPlace(post.getPlace());
                // The place takes the post's placeId, so the stored place row has the id the post
                // refers to. Each place is written in its own bulk call.
                pl.setId(post.getPlaceId());
                placeList.add(pl);
                Place.bulkInsertOrUpdate(placeList, context.getContentResolver());
            }
        }
    }

    public boolean isImagePost() {
        return isTypeEqualTo("image");
    }

    public boolean isAlbumPost() {
        return isTypeEqualTo("container");
    }

    public boolean isTextPost() {
        return isTypeEqualTo("text");
    }

    public boolean isProjectPost() {
        return isTypeEqualTo("project");
    }

    /**
     * A null type never matches. The is*Post checks below compare type, while the is*PostType
     * checks compare postType.
     */
    private boolean isTypeEqualTo(String postType) {
        return getType() != null && getType().equals(postType);
    }

    public boolean isFeedItemPostType() {
        return isPostTypeEqualTo("feedItem");
    }

    public boolean isCommentPost() {
        return isPostTypeEqualTo("comment");
    }

    public boolean isContainerItemPost() {
        // A container item must have a parent post as well as the "containerItem" post type.
        return getParentPostId() != null && isPostTypeEqualTo("containerItem");
    }

    private boolean isPostTypeEqualTo(String postType) {
        return getPostType() != null && getPostType().equals(postType);
    }

    public boolean isDMPost() {
        return getChannelType() != null && getChannelType().equals("dm");
    }


    /**
     * Any task id, whatever its value, counts as a completed task.
     */
    public boolean isTaskCompletedPost() {
        return getTaskId() != null;
    }

    // metaJSON
    public PostMeta getPostMeta() {
        // A cached meta is returned as it is. With no JSON, an empty PostMeta is created and
        // cached, but metaJSON stays null until setPostMeta is called. Otherwise the JSON is
        // parsed with the first date pattern, and on a syntax error with the second.
        if (mPostMeta != null) {
            return mPostMeta;
        }
        if (metaJSON == null) {
            mPostMeta = new PostMeta();
        }
        if (mPostMeta == null) {
            try {
                GsonBuilder builder = new GsonBuilder();
                builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Gson gson = builder.create();

                mPostMeta = gson.fromJson(metaJSON, PostMeta.class);
            } catch (JsonSyntaxException e) {
                // fall back to the older date format
                mPostMeta = convertWith24HourDateFormat(metaJSON);
            }
        }
        return mPostMeta;
    }

    /**
     * Parses with the pattern "MMM dd, yyyy HH:mm:ss". A syntax error here is not caught and goes
     * up to the caller of getPostMeta.
     */
    private PostMeta convertWith24HourDateFormat(String metaJSON) {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("MMM dd, yyyy HH:mm:ss");
        Gson gson = builder.create();

        return gson.fromJson(metaJSON, PostMeta.class);
    }

    public void setPostMeta(PostMeta postMeta) {
        mPostMeta = postMeta;
        // Serialized with fastjson, while getPostMeta reads with Gson, so PostMeta dates must be
        // written in a form that one of getPostMeta's two patterns can read back.
        metaJSON = JSON.toJSONString(postMeta, SerializerFeature.WriteDateUseDateFormat);
    }

    public void setOriginalPostId(String postID) {
        originalPostId = postID;
    }

    public String getOriginalPostId() {
        return originalPostId;
    }

    /**
     * The query orders rows by createdAt, then getPostsWithQuery sorts them again by container
     * index.
     */
    public static List<Post> getContainerItemPosts(String albumPostId, ContentResolver cr) {
        QueryBuilder qb = new QueryBuilder().eq(PostDao.Properties.ParentPostId, albumPostId);
        qb = qb.eq(PostDao.Properties.PostType, "containerItem");
        qb = qb.orderAsc(PostDao.Properties.CreatedAt);
        return getPostsWithQuery(qb, cr);

    }

    public static List<Post> getContainerItemImagePosts(String albumPostId, ContentResolver cr) {
        QueryBuilder qb = new QueryBuilder().eq(PostDao.Properties.ParentPostId, albumPostId);
        qb = qb.eq(PostDao.Properties.PostType, "containerItem");
        qb = qb.eq(PostDao.Properties.Type, "image");
        qb = qb.orderAsc(PostDao.Properties.CreatedAt);
        return getPostsWithQuery(qb, cr);
    }

    private static List<Post> getPostsWithQuery(QueryBuilder qb, ContentResolver cr) {
        List<Post> daoPosts = getPostListWithQuery(qb, cr);
        // Items with meta come before items without it, and those with meta are ordered by
        // ascending container index. For example, indexes 2, 0 and 1 come out as 0, 1, 2.
        // Collections.sort is stable, so equal indexes keep their createdAt order.
        Collections.sort(daoPosts, (lhs, rhs) -> {
            PostMeta lm = lhs.getPostMeta();
            PostMeta rm = rhs.getPostMeta();
            if (lm == null && rm != null) {
                return 1;
            } else if (lm != null && rm == null) {
                return -1;
            } else if (lm != null) {
                return lm.getContainerIndex() - rm.getContainerIndex();
            }
            return 0;
        });
        return daoPosts;
    }

    /**
     * Returns the first item whose meta step id equals stepId, or null. It reads through the
     * application's resolver rather than the one passed in.
     */
    public static Post getContainerItemPostForProjectStep(String albumPostId, String stepId, ContentResolver cr) {
        List<Post> posts = getContainerItemPosts(albumPostId, FokoApplication.getContext().getContentResolver());
        for (Post post : posts) {
            if (post.getPostMeta() != null && post.getPostMeta().getStepId() != null) {
                if (post.getPostMeta().getStepId().equals(stepId)) {
                    return post;
                }
            }
        }

        return null;
    }

    /**
     * Loads one post from the server and makes the local store match it: it inserts or updates the
     * row and its files, sends change notices, removes album items the server dropped, and stores
     * the server's items. The result or the error is reported through the notifier.
     */
    public static class SinglePostSyncTask extends Task {
        public static final String SYNC_VERSION = "v2";

        private String postId;

        public SinglePostSyncTask(String postId, Notifier notifier, Context context) {
            super(notifier, context);
            this.postId = postId;
        }

        @Override
        public Object go() {
            try {
                co.eldador.app.fokoud.models.Post fokoudPost = rest.get(postId);
                Post dao = FokoudModelConverter.toDAOPost(fokoudPost);

                // The stored row is read before any write, so the later checks compare the
                // previous values with the server's.
                Post old = getPostWithId(postId, this.resolver);
                // A post not yet stored is inserted, linked to its files, and its channel is
                // synced. Only an existing post triggers the comment and like notices.
                if (old == null) {
                    dao.insert(this.resolver);
                    dao.associateFiles(context, fokoudPost.getMedia());

                    Channel.syncChannel(fokoudPost.getChannelId(), context.getContentResolver());

                    old = dao;
                } else {
                    // old and dao share the same id, so relinking through old links the files to
                    // this post.
                    old.associateFiles(context, fokoudPost.getMedia());
                    dao.update(this.resolver);

                    notifyCommentCountChange(old, dao);
                    notifyLikesChange(old, dao);
                }

                User existingUser = User.getUserWithId(dao.getOwnerId(), this.resolver);
                // When the owner is missing locally, the community member is synced so that the
                // owner can be shown.
                if (existingUser == null) {
                    Community.syncMember(dao.getCommunityId(), dao.getOwnerId(), this.context);
                }

                // old now refers either to the stored row or to the dao just inserted.
                if (old != null) {
                    List<String> postIds = new ArrayList<>();
                    if (fokoudPost.getContainerItems() != null) {
                        for (co.eldador.app.fokoud.models.Post item : fokoudPost.getContainerItems()) {
                            postIds.add(item.getId());
                        }
                    }
                    List<Post> items = getContainerItemPosts(old.getId(), resolver);
                    for (Post item : items) {
                        // Items that still have a local id are kept, since they have not reached
                        // the server yet. Items with a server id that is not in the server's list
                        // are removed locally.
                        if (item.isLocalId()) {
                            continue;
                        }
                        if (!postIds.contains(item.getId())) {
                            // item is no longer in the album, remove ref locally
                            item.localDelete(resolver);
                        }
                    }
                }

                // The server's items are stored after the pruning, so items the server still lists
                // are written back.
                syncContainerItems(context, fokoudPost);

                if (this.notifier != null) {
                    this.notifier.notifySuccess(dao);
                }
            } catch (Exception e) {
                if (this.notifier != null) {
                    this.notifier.notifyError(e);
                }
            }

            return null;
        }

        private void notifyCommentCountChange(Post oldPost, Post newPost) {
            if (oldPost == null) {
                return;
            }
            // Sends a comments notice only when the stored count differs from the server's.
            if ((oldPost.getCommentCount().intValue() != newPost.getCommentCount().intValue())) {
                resolver.notifyChange(commentsUri(postId), null, false);
            }
        }

        private void notifyLikesChange(Post oldPost, Post newPost) {
            if (oldPost == null) {
                return;
            }

            // A change in count always sends a notice. With the same count, the notice is skipped
            // when both liker strings are null or equal, and sent when one of them is null or they
            // differ. For example, a count of 3 on both sides with a different liker string sends
            // it.
            if (oldPost.getLikeCount().intValue() != newPost.getLikeCount().intValue()) {
                resolver.notifyChange(likesUri(postId), null, false);
            } else {
                String oldLatestLikers = oldPost.getLatestLikerIds();
                String newLatestLikers = newPost.getLatestLikerIds();

                if (oldLatestLikers == null && newLatestLikers == null) {
                    return;
                } else if ((oldLatestLikers == null) || (newLatestLikers == null)) {
                    // NO-OP
                } else {
                    if ((oldLatestLikers.equals(newLatestLikers))) {
                        return;
                    }
                }
                resolver.notifyChange(likesUri(postId), null, false);
            }
        }
    }

    static class FlagTask extends Task {
        private String postId;

        public FlagTask(String postId, Notifier notifier, Context context) {
            super(notifier, context);
            this.postId = postId;
        }

        @Override
        public Object go() {
            // Flags the post on the server with an empty body. Nothing is stored locally.
            rest.flag(postId, new DummyBody());
            return null;
        }
    }

    static class DeleteTask extends Task {
        private Post post;

        // convenience constructor - defaults to deleting album photos
        public DeleteTask(Post post, Notifier notifier, Context context) {
        	this(post, notifier, context, true);
        }

        public DeleteTask(Post post, Notifier notifier, Context context, boolean deleteAlbumPhotos) {
            super(notifier, context);
            this.post = post;
        }

        @Override
        public Object go() {
            // deleteOnServer removes the post on the server, then deletes it locally and sends the
            // notices. The post is returned as the task's result.
            this.post.deleteOnServer(context);
            return this.post;
        }
    }

    static class UpdateTask extends Task {
        private co.eldador.app.fokoud.models.Post fokoudPost;

        public UpdateTask(Post post, Notifier notifier, Context context) {
            super(notifier, context);
            // The conversion runs here, on the caller's thread, so the data sent is fixed when the
            // task is built.
            fokoudPost = FokoudModelConverter.toFokoudPost(post);
        }

        @Override
        public Object go() {
            // The server's reply is converted and written back. Only its non-null fields replace
            // local values.
            co.eldador.app.fokoud.models.Post fokoudPost = rest.update(this.fokoudPost.getId(), this.fokoudPost);
            Post dao = FokoudModelConverter.toDAOPost(fokoudPost);
            dao.update(this.resolver);
            return null;
        }
    }

    public List<File> getMedia(ContentResolver cr) {
        // Loaded once. Files linked later are not seen unless media is replaced, as
        // refresh(Context) does.
        if (media == null) {
            media = getFiles(cr);
        }
        return media;
    }

    /**
     * The first image among the media, in the order the files were linked, or null.
     */
    public File getFirstImageFile() {
        for (File file : getMedia(FokoApplication.getCR())) {
            if (file.isTypeImage()) {
                return file;
            }
        }
        return null;
    }

    /**
     * The image linked last, such as an annotated copy added after the original, or null.
     */
    public File getLatestImageFile() {
        List<File> files = getMedia(FokoApplication.getCR());
        for (int i = files.size() - 1; i >= 0; i--) {
            if (files.get(i).isTypeImage()) {
                return files.get(i);
            }
        }
        return null;
    }

    /**
     * readyAt when set, otherwise createdAt; the date a post is shown with.
     */
    public java.util.Date getReadyAtOrCreatedAt() {
        return readyAt != null ? readyAt : createdAt;
    }

    // attachmentsJSON
    public List<Attachment> getAttachments() {
        // The parsed list is cached and returned as the same mutable object, which markAsRead
        // edits in place. Invalid JSON is logged, and a null result becomes an empty list.
        if (mAttachments != null) {
            return mAttachments;
        }
        if (attachmentsJSON != null) {
            try {
                mAttachments = FokoudModelConverter.toFokoudAttachments(attachmentsJSON);
            } catch (JsonSyntaxException e) {
                Logger.e("Invalid JSON:", e);
            }
        }
        if (mAttachments == null) {
            mAttachments = new ArrayList<>();
        }
        return mAttachments;
    }

    // documentsJSON
    public List<Document> getDocuments() {
        if (mDocuments != null) {
            return mDocuments;
        }
        if (documentsJSON != null) {
            try {
                mDocuments = FokoudModelConverter.toFokoudDocuments(documentsJSON);
            } catch (JsonSyntaxException e) {
                Logger.e("Invalid JSON:", e);
            }
        }
        if (mDocuments == null) {
            mDocuments = new ArrayList<>();
        }
        return mDocuments;
    }

    /**
     * Searches the parsed documents in order and returns the first with the given id, or null.
     */
    public Document getDocument(String id) {
        for (Document document : this.getDocuments()) {
            if (document.getId().equals(id)) {
                return document;
            }
        }
        return null;
    }

    /**
     * Collects every attachment whose anchor type is "suffix", in list order, and returns an empty
     * list when there is none.
     */
    public ArrayList<Attachment> getAllAttachmentWithSuffix(){

        ArrayList<Attachment> temp =new ArrayList<>();

        if(getAttachments()!=null )
            if(getAttachments().size()>0){
                for(int i=0; i<getAttachments().size(); i++){
                    String anchorType = getAttachments().get(i).getAnchorType();
                    if(anchorType != null)
                        if(anchorType.equals("suffix"))
                            temp.add(getAttachments().get(i));
                }
            }

        return temp;
    }

    public Attachment getAttachmentSuffix() {
        return getFirstAttachment(true);
    }

    /**
     * Returns the first attachment whose anchor type is "suffix" when isSuffix is true, or
     * "header" when it is false, and null when none matches.
     */
    public Attachment getFirstAttachment(boolean isSuffix) {
        String suffix = "suffix";
        String header = "header";
        String itemToCheck = header;

        if(isSuffix){
            itemToCheck = suffix;
        }

        if(getAttachments() != null){
            if(getAttachments().size()>0){
                for(int i=0; i<getAttachments().size(); i++){
                    String anchorType = getAttachments().get(i).getAnchorType();
                    if(anchorType != null)
                        if(anchorType.equals(itemToCheck))
                            return getAttachments().get(i);
                }
            }
        }
        return null;
    }

    /**
     * A completed album never allows comments. For anyone other than the owner, the stored
     * channel's settings decide. The owner, or any user when the channel is not stored, is
     * allowed.
     */
    public boolean canComment(Context context) {
        boolean allows = true;
        if (isTaskCompletedPost() && isAlbumPost()) {
            // album post has been marked complete, prohibit comments
            allows = false;
        } else if (!FokoSession.getInstance().getCurrentUserId().equals(getOwnerId())) {
            Channel channel = Channel.getChannelWithId(getPostChannelId(), context.getContentResolver());
            if (channel != null) {
                allows = channel.getSettings().canComment();
            }
        }
        return allows;
    }

    /**
     * Reads the flag from the parsed meta. setUploadFailed changes only the meta in memory and
     * metaJSON, so the row must be updated to keep the change.
     */
    public boolean uploadFailed() {
        return getPostMeta().getUploadFailed();
    }

    public void setUploadFailed(boolean uploadFailed) {
        PostMeta meta = getPostMeta();
        meta.setUploadFailed(uploadFailed);
        setPostMeta(meta);
    }

    public void dequeueForUploading(Context context) {
        QueueUploadPost.dequeuePost(this.getId(), context);
    }

    /**
     * The post's files are queued before the post itself.
     */
    private void queueForUploading(Context context, boolean isManualRetry) {
        List<File> files = getFiles(this.getId(), context.getContentResolver());
        QueueUploadFile.queueFileForUpload(this.getId(), files, context, isManualRetry);
        QueueUploadPost.queuePostForUpload(this, context, isManualRetry);

    }

    /**
     * Takes its context from FokoDataManager. It queues this post, and for an album each of its
     * items, then starts UploadService.
     */
    public void queueForUploadingAndRun(boolean isManualRetry) {
        Context context = FokoDataManager.getInstance().getContext();
        queueForUploading(context, isManualRetry);

        if (isAlbumPost()) {
            List<Post> postItems = getContainerItemPosts(this.getId(), context.getContentResolver());
            for (Post item : postItems) {
                item.queueForUploading(context, isManualRetry);
            }
        }

        UploadService.start();
    }

    /**
     * In the background, removes attachments of the rib anchor type, saves the row, marks the post
     * read on the server and posts PostMarkedAsReadEvent. setIsViewed below runs on the caller's
     * thread at once, whatever happens to the background work.
     */
    public void markAsRead(Context context) {
        final Post post = this;
        AsyncExecutor.create().execute(
                () -> {
                    List<Attachment> attachments = post.getAttachments();

                    for (int i=attachments.size()-1; i>=0; i--) { // iterate backwards to avoid skipping items, since size changes with each removal.
                        Attachment a = attachments.get(i);
                        if (a.isRibAnchorType()) {
                            attachments.remove(i);
                        }
                    }

                    // attachments is already the cached list, so this keeps the cache and the
                    // edited list as the same object.
                    post.mAttachments = attachments;

                    String attachmentJSON = FokoudModelConverter.toDAOAttachments(attachments);
                    // A null JSON result is turned into the empty string so the converter does not
                    // skip the column, and the removal is stored.
                    if (attachmentJSON == null) {
                        attachmentJSON = "";
                    }
                    post.setAttachmentsJSON(attachmentJSON);
                    post.update(context.getContentResolver());

                    rest.mark(post.getId(), new PostMark("read"));

                    EventBus.getDefault().post(new PostMarkedAsReadEvent(post));
                }
        );

        this.setIsViewed(true);
    }

    public boolean isPinned() {
        return getFeedPosition() != null && getFeedPosition().equals(POST_POSITION_PINNED);
    }

    public boolean isSubscribed() {
        return getSubscribed() != null && getSubscribed().equals(POST_SUBSCRIBED_VALUE);
    }

    /**
     * Unread means pokedAt is later than the channel's checkpoint. It returns false when there is
     * no resolver, no stored channel, or either date is missing.
     */
    public boolean isUnread() {
        ContentResolver cr = FokoApplication.getCR();
        if (cr == null) {
            return false;
        }
        Channel channel = Channel.getChannelWithId(getPostChannelId(), FokoApplication.getCR());
        return (getPokedAt() != null && channel != null && channel.getCheckpoint() != null && getPokedAt().after(channel.getCheckpoint()));
    }

    /**
     * Needs both the "json/task" text type and a task inside the parsed meta.
     */
    public boolean isTaskPost() {
        return getTextType() != null && getTextType().equals("json/task") && getPostMeta().getTask() != null;
    }

    /**
     * The server is told first. If that call throws, the local subscribed value and the event are
     * skipped.
     */
    public void markSubscribe(Context context, final boolean subscribe) {
        final Post post = this;

        AsyncExecutor.create().execute(
                () -> {
                    rest.mark(post.getId(), new PostMark(subscribe ? "subscribe" : "unsubscribe"));
                    post.setSubscribedStringValue(subscribe);
                    post.update(context.getContentResolver());

                    EventBus.getDefault().post(new PostSubscribedEvent(post));
                }
        );
    }

    /**
     * Reloads this post's row by id and copies the stored fields into this object. A missing row
     * is logged and this object is left unchanged. viewerCount, createdAt, taskId, subscribed,
     * textType, isFeedPost and isViewed are not copied and keep their in-memory values.
     */
    public void refresh(Context context) {
        Post post = Post.getPostWithId(getId(), context.getContentResolver());
        if (post == null) {
            Logger.i("Post no longer exists");
            return;
        }
        this.type = post.type;
        this.content = post.content;
        this.hashtagsJSON = post.hashtagsJSON;
        this.mentionsJSON = post.mentionsJSON;
        this.commentCount = post.commentCount;
        this.likeCount = post.likeCount;
        this.latestLikerIds = post.latestLikerIds;
        this.updatedAt = post.updatedAt;
        this.touchedAt = post.touchedAt;
        this.communityId = post.communityId;
        this.metaJSON = post.metaJSON;
        this.ownerId = post.ownerId;
        this.commentsOpenedAt = post.commentsOpenedAt;
        this.openedAt = post.openedAt;
        this.postType = post.postType;
        this.parentPostId = post.parentPostId;
        this.ownerPostId = post.ownerPostId;
        this.containerItemCount = post.containerItemCount;
        this.localImagePath = post.localImagePath;
        this.postChannelId = post.postChannelId;
        this.privateCause = post.privateCause;
        this.channelType = post.channelType;
        this.readyAt = post.readyAt;
        this.projectId = post.projectId;
        this.placeId = post.placeId;
        this.nPlaces = post.nPlaces;
        this.isLocalOnly = post.isLocalOnly;
        this.attachmentsJSON = post.attachmentsJSON;
        this.documentsJSON = post.documentsJSON;
        this.feedPosition = post.feedPosition;
        this.pokedAt = post.pokedAt;
        this.mPostMeta = post.mPostMeta;

        this.originalPostId = post.originalPostId;

        // The caches are taken from the freshly loaded post, so anything this object had cached is
        // replaced by that post's values.
        this.media = post.media;
        this.mAttachments = post.mAttachments;
        this.mDocuments = post.mDocuments;
    }

    public void setSubscribedStringValue(boolean subscribe) {
        setSubscribed(subscribe ? POST_SUBSCRIBED_VALUE : POST_UNSUBSCRIBED_VALUE);
    }

    /**
     * Progress is kept per file id, and a new value replaces the old one for the same id.
     */
    public void setUploadProgress(String fileId, int progress) {

        if (mFileUploadProgressMap == null) {
            mFileUploadProgressMap = new HashMap<>();
        }

        mFileUploadProgressMap.put(fileId, progress);
    }

    public Map<String, Integer> getUploadProgress() {
        return mFileUploadProgressMap;
    }

    /**
     * Returns comments whose ParentPostId equals the given id, newest readyAt first, with at most
     * limit rows.
     */
    public static List<Post> getCommentWithOwnerPostId(String ownerPostId, ContentResolver cr, int limit) {
        QueryBuilder qb = new QueryBuilder().eq(PostDao.Properties.ParentPostId, ownerPostId);
        qb = qb.eq(PostDao.Properties.PostType, "comment");
        qb = qb.orderDesc(PostDao.Properties.ReadyAt);
        qb = qb.limit(limit).offset(0);
        return getPostListWithQuery(qb, cr);
    }

    public boolean isOwner() {
        return FokoSession.getInstance().getCurrentUserId().equals(getOwnerId());
    }

    /**
     * Only a user who is neither the owner nor an admin of the current community can flag.
     */
    public boolean isFlaggable() {
        return !(FokoSession.getInstance().getCurrentUserId().equals(getOwnerId()) || FokoSession.getInstance().isAdminOfCurrentCommunity());
    }

    /**
     * Owners and admins can delete, except for container items that have no task id.
     */
    public boolean isDeletable() {
        return (isOwner() || FokoSession.getInstance().isAdminOfCurrentCommunity()) && (!isContainerItemPost() || this.isTaskCompletedPost());
    }

    /**
     * Owners and admins can edit, as long as the post has no task id.
     */
    public boolean isEditable() {
        return (isOwner() || FokoSession.getInstance().isAdminOfCurrentCommunity()) && !this.isTaskCompletedPost();
    }

    // ContentValuesConverter

    public static class ContentValuesConverter implements co.eldador.app.dao.ContentValuesConverter {
        /**
         * Casts arg to Post. Every non-null field goes to its column and null fields are left out,
         * so a write never clears a column. Dates are written as DateUtils.formatDate text, which
         * populateFromContentValues parses back.
         */
        public ContentValues convert(ContentValuesConvertible arg) {
            Post entity = (Post) arg;
            ContentValues values = new ContentValues();
            if (entity.getId() != null) {
                values.put(PostDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getType() != null) {
                values.put(PostDao.Properties.Type.columnName, entity.getType());
            }
            if (entity.getContent() != null) {
                values.put(PostDao.Properties.Content.columnName, entity.getContent());
            }
            if (entity.getHashtagsJSON() != null) {
                values.put(PostDao.Properties.HashtagsJSON.columnName, entity.getHashtagsJSON());
            }
            if (entity.getMentionsJSON() != null) {
                values.put(PostDao.Properties.MentionsJSON.columnName, entity.getMentionsJSON());
            }
            if (entity.getCommentCount() != null) {
                values.put(PostDao.Properties.CommentCount.columnName, entity.getCommentCount());
            }
            if (entity.getLikeCount() != null) {
                values.put(PostDao.Properties.LikeCount.columnName, entity.getLikeCount());
            }
            if (entity.getViewerCount() != null) {
                values.put(PostDao.Properties.ViewerCount.columnName, entity.getViewerCount());
            }
            if (entity.getLatestLikerIds() != null) {
                values.put(PostDao.Properties.LatestLikerIds.columnName, entity.getLatestLikerIds());
            }
            if (entity.getCreatedAt() != null) {
                values.put(PostDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(PostDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }
            if (entity.getTouchedAt() != null) {
                values.put(PostDao.Properties.TouchedAt.columnName, DateUtils.formatDate(entity.getTouchedAt()));
            }
            if (entity.getCommunityId() != null) {
                values.put(PostDao.Properties.CommunityId.columnName, entity.getCommunityId());
            }
            if (entity.getMetaJSON() != null) {
                values.put(PostDao.Properties.MetaJSON.columnName, entity.getMetaJSON());
            }
            if (entity.getOwnerId() != null) {
                values.put(PostDao.Properties.OwnerId.columnName, entity.getOwnerId());
            }
            if (entity.getOpenedAt() != null) {
                values.put(PostDao.Properties.OpenedAt.columnName, DateUtils.formatDate(entity.getOpenedAt()));
            }
            if (entity.getCommentsOpenedAt() != null) {
                values.put(PostDao.Properties.CommentsOpenedAt.columnName, DateUtils.formatDate(entity.getCommentsOpenedAt()));
            }
            if (entity.getPostType() != null) {
                values.put(PostDao.Properties.PostType.columnName, entity.getPostType());
            }
            if (entity.getParentPostId() != null) {
                values.put(PostDao.Properties.ParentPostId.columnName, entity.getParentPostId());
            }
            if (entity.getOwnerPostId() != null) {
                values.put(PostDao.Properties.OwnerPostId.columnName, entity.getOwnerPostId());
            }
            if (entity.getContainerItemCount() != null) {
                values.put(PostDao.Properties.ContainerItemCount.columnName, entity.getContainerItemCount());
            }
            if (entity.getLocalImagePath() != null) {
                values.put(PostDao.Properties.LocalImagePath.columnName, entity.getLocalImagePath());
            }
            if (entity.getPostChannelId() != null) {
                values.put(PostDao.Properties.PostChannelId.columnName, entity.getPostChannelId());
            }
            if (entity.getPrivateCause() != null) {
                values.put(PostDao.Properties.PrivateCause.columnName, entity.getPrivateCause());
            }
            if (entity.getChannelType() != null) {
                values.put(PostDao.Properties.ChannelType.columnName, entity.getChannelType());
            }
            if (entity.getReadyAt() != null) {
                values.put(PostDao.Properties.ReadyAt.columnName, DateUtils.formatDate(entity.getReadyAt()));
            }
            if (entity.getProjectId() != null) {
                values.put(PostDao.Properties.ProjectId.columnName, entity.getProjectId());
            }
            if (entity.getTaskId() != null) {
                values.put(PostDao.Properties.TaskId.columnName, entity.getTaskId());
            }
            if (entity.getPlaceId() != null) {
                values.put(PostDao.Properties.PlaceId.columnName, entity.getPlaceId());
            }
            if (entity.getNPlaces() != null) {
                values.put(PostDao.Properties.NPlaces.columnName, entity.getNPlaces());
            }
            if (entity.getIsLocalOnly() != null) {
                // Booleans are put as Boolean values, the type populateFromContentValues casts
                // them back to.
                values.put(PostDao.Properties.IsLocalOnly.columnName, entity.getIsLocalOnly());
            }
            if (entity.getAttachmentsJSON() != null) {
                values.put(PostDao.Properties.AttachmentsJSON.columnName, entity.getAttachmentsJSON());
            }
            if (entity.getDocumentsJSON() != null) {
                values.put(PostDao.Properties.DocumentsJSON.columnName, entity.getDocumentsJSON());
            }
            if (entity.getFeedPosition() != null) {
                values.put(PostDao.Properties.FeedPosition.columnName, entity.getFeedPosition());
            }
            if (entity.getPokedAt() != null) {
                values.put(PostDao.Properties.PokedAt.columnName, DateUtils.formatDate(entity.getPokedAt()));
            }
            if (entity.getSubscribed() != null) {
                values.put(PostDao.Properties.Subscribed.columnName, entity.getSubscribed());
            }
            if (entity.getTextType() != null) {
                values.put(PostDao.Properties.TextType.columnName, entity.getTextType());
            }
            if (entity.getIsFeedPost() != null) {
                values.put(PostDao.Properties.IsFeedPost.columnName, entity.getIsFeedPost());
            }
            if (entity.getIsViewed() != null) {
                values.put(PostDao.Properties.IsViewed.columnName, entity.getIsViewed());
            }

            return values;
        }
    }
}
