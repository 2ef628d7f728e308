/*
 * Models a chat channel as a row in the app's content provider and keeps it in step with the
 * remote ChannelService. Fields go to the table through the nested ContentValuesConverter and come
 * back through populateFromContentValues or ChannelDao.staticReadEntity. All queries build a
 * QueryBuilder, run it against uri() and turn the cursor into Channel objects. Read state has two
 * steps: processCheckpoint stores the server's unread count and dates, and sendCheckpoint later
 * pushes nextCheckpoint to the server when it is newer. After pushing, sendCheckpoint clears the
 * activity flags, saves the row and posts a ChannelCheckpointedEvent.
 */
package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoDataManager;
import co.eldador.app.FokoSession;
import co.eldador.app.events.channel.ChannelCheckpointedEvent;
import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.AdminSettings;
import co.eldador.app.tasks.Task;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.DummyBody;
import co.eldador.app.utilities.Logger;

import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Every column field is a boxed type so that null can mean "not set"; the converter skips null
 * fields when writing a row.
 */
public class Channel
    extends EntityWithServerId
    implements Cloneable, ContentValuesConvertible {

    public static final String TAG = "DAO.Channel";

    /**
     * Used by channelUri as both the query parameter name and its value, giving per-channel change
     * notification URIs.
     */
    public static final String URI_CHANGE = "change";

    /**
     * Shared client used by syncChannel; follow and sendCheckpoint create their own ChannelService
     * instances instead.
     */
    public static ChannelService rest = RestAPIFactory.create(ChannelService.class);

    private String id;
    private String name;
    private String type;
    private String communityId;
    private Boolean hasNewActivity;
    private Date createdAt;
    private Date updatedAt;
    private Date postCreatedAt;
    private Boolean isDeleted;
    /**
     * Holds the member ids as a JSON array string; getOtherDMUserIds parses it with JSONArray, and
     * the DM matching code reads it through FokoudModelConverter.toFokoudList.
     */
    private String dmMemberIds;
    private String usage;
    private Integer postCount;
    private Integer priority;
    private String settingsJSON;
    private Boolean hasPriorityActivity;
    private Boolean hasActiveTask;

    // Checkpoint related properties
    // checkpoint: date up to which the current user has read the posts.
    // nextCheckpoint: checkpoint that will be sent to the server as the latest one by sendCheckpoint.
    private Date checkpoint;
    private Date nextCheckpoint;

    /**
     * Written by processCheckpoint and set to 0 by sendCheckpoint once the checkpoint has been
     * pushed.
     */
    private Integer unreadPostCount;

    private Boolean isFollowing;


    public Channel() {
    }

    /**
     * Only the id is set, so toContentValues on such an object yields a single column.
     */
    public Channel( String id ) {
        this.id = id;
    }

    /** Full constructor */
    public Channel(
        String id,
        String name,
        String type,
        String communityId,
        Boolean hasNewActivity,
        Date createdAt,
        Date updatedAt,
        Date postCreatedAt,
        Boolean isDeleted,
        String dmMemberIds,
        String usage,
        Integer postCount,
        Integer priority,
        String settings,
        Boolean hasPriorityActivity,
        Boolean hasActiveTask,
        Date checkpoint,
        Date nextCheckpoint,
        Integer unreadPostCount,
        Boolean isFollowing
        ) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.communityId = communityId;
        this.hasNewActivity = hasNewActivity;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.postCreatedAt = postCreatedAt;
        this.isDeleted = isDeleted;
        this.dmMemberIds = dmMemberIds;
        this.usage = usage;
        this.postCount = postCount;
        this.priority = priority;
        // The parameter called settings is the raw JSON string that getSettings parses later.
        this.settingsJSON = settings;
        this.hasPriorityActivity = hasPriorityActivity;
        this.hasActiveTask = hasActiveTask;
        this.checkpoint = checkpoint;
        this.nextCheckpoint = nextCheckpoint;
        this.unreadPostCount = unreadPostCount;
        this.isFollowing = isFollowing;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public Boolean getHasNewActivity() {
        return hasNewActivity;
    }

    public void setHasNewActivity(Boolean hasNewActivity) {
        this.hasNewActivity = hasNewActivity;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getPostCreatedAt() {
        return postCreatedAt;
    }

    public void setPostCreatedAt(Date postCreatedAt) {
        this.postCreatedAt = postCreatedAt;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getDmMemberIds() {
        return dmMemberIds;
    }

    public void setDmMemberIds(String dmMemberIds) {
        this.dmMemberIds = dmMemberIds;
    }

    public String getUsage() { return usage; }

    public void setUsage(String usage) { this.usage = usage; }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getSettingsJSON() {
        return settingsJSON;
    }

    public void setSettingsJSON(String string) {
        this.settingsJSON = string;
    }

    public Boolean getHasPriorityActivity() {
        return hasPriorityActivity;
    }

    public void setHasPriorityActivity(Boolean hasPriorityActivity) {
        this.hasPriorityActivity = hasPriorityActivity;
    }

    public Boolean getHasActiveTask() {
        return hasActiveTask;
    }

    public void setHasActiveTask(Boolean hasActiveTask) {
        this.hasActiveTask = hasActiveTask;
    }

    public Date getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(Date checkpoint) {
        this.checkpoint = checkpoint;
    }

    public Date getNextCheckpoint() {
        return nextCheckpoint;
    }

    public void setNextCheckpoint(Date nextCheckpoint) {
        this.nextCheckpoint = nextCheckpoint;
    }

    public Integer getUnreadPostCount() {
        return unreadPostCount;
    }

    public void setUnreadPostCount(Integer unreadPostCount) {
        this.unreadPostCount = unreadPostCount;
    }

    public Boolean getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(Boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Delegates to the nested converter so that single-row writes and bulkInsertOrUpdate use
     * exactly the same column mapping.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValuesConverter converter = new ContentValuesConverter();
        return converter.convert(this);
    }

    /**
     * Maps each non-null field to its ChannelDao column; null fields are left out, so an update
     * through update() rewrites only the columns that are set and cannot clear a stored value back
     * to null.
     */
    public static class ContentValuesConverter implements co.eldador.app.dao.ContentValuesConverter {
        @Override
        public ContentValues convert(ContentValuesConvertible obj) {
            // The cast means any other ContentValuesConvertible passed here throws
            // ClassCastException.
            Channel channel = (Channel) obj;
            ContentValues values = new ContentValues();

            if (channel.getId() != null) {
                values.put(ChannelDao.Properties.Id.columnName, channel.getId());
            }
            if (channel.getName() != null) {
                values.put(ChannelDao.Properties.Name.columnName, channel.getName());
            }
            if (channel.getType() != null) {
                values.put(ChannelDao.Properties.Type.columnName, channel.getType());
            }
            if (channel.getCommunityId() != null) {
                values.put(ChannelDao.Properties.CommunityId.columnName, channel.getCommunityId());
            }
            if (channel.getHasNewActivity() != null) {
                values.put(ChannelDao.Properties.HasNewActivity.columnName, channel.getHasNewActivity());
            }
            if (channel.getCreatedAt() != null) {
                // Dates are stored as strings from DateUtils.formatDate; populateFromContentValues
                // reads them back with DateUtils.parseDate, so the two formats must stay in
                // agreement.
                values.put(ChannelDao.Properties.CreatedAt.columnName, DateUtils.formatDate(channel.getCreatedAt()));
            }
            if (channel.getUpdatedAt() != null) {
                values.put(ChannelDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(channel.getUpdatedAt()));
            }
            if (channel.getPostCreatedAt() != null) {
                values.put(ChannelDao.Properties.PostCreatedAt.columnName, DateUtils.formatDate(channel.getPostCreatedAt()));
            }
            if (channel.getIsDeleted() != null) {
                values.put(ChannelDao.Properties.IsDeleted.columnName, channel.getIsDeleted());
            }
            if (channel.getDmMemberIds() != null) {
                values.put(ChannelDao.Properties.DmMemberIds.columnName, channel.getDmMemberIds());
            }
            if (channel.getUsage() != null) {
                values.put(ChannelDao.Properties.Usage.columnName, channel.getUsage());
            }
            if (channel.getPostCount() != null) {
                values.put(ChannelDao.Properties.PostCount.columnName, channel.getPostCount());
            }
            if (channel.getPriority() != null) {
                values.put(ChannelDao.Properties.Priority.columnName, channel.getPriority());
            }
            if (channel.getSettingsJSON() != null) {
                values.put(ChannelDao.Properties.SettingsJSON.columnName, channel.getSettingsJSON());
            }
            if (channel.getHasPriorityActivity() != null) {
                values.put(ChannelDao.Properties.HasPriorityActivity.columnName, channel.getHasPriorityActivity());
            }
            if (channel.getHasActiveTask() != null) {
                values.put(ChannelDao.Properties.HasActiveTask.columnName, channel.getHasActiveTask());
            }

            if (channel.getCheckpoint() != null) {
                values.put(ChannelDao.Properties.Checkpoint.columnName, DateUtils.formatDate(channel.getCheckpoint()));
            }
            if (channel.getNextCheckpoint() != null) {
                values.put(ChannelDao.Properties.NextCheckpoint.columnName, DateUtils.formatDate(channel.getNextCheckpoint()));
            }

            if (channel.getUnreadPostCount() != null) {
                values.put(ChannelDao.Properties.UnreadPostCount.columnName, channel.getUnreadPostCount());
            }
            if (channel.getIsFollowing() != null) {
                values.put(ChannelDao.Properties.IsFollowing.columnName, channel.getIsFollowing());
            }

            return values;
        }
    }

    /**
     * Applies only the keys present in values, leaving other fields as they were. Each value is
     * cast to the type the converter writes (String, Boolean, Integer, or a date string), so a
     * value stored as another type, for instance a Long post count, throws ClassCastException.
     */
    public void populateFromContentValues(ContentValues values) {
        if (values.containsKey(ChannelDao.Properties.Id.columnName)) {
            setId((String) values.get(ChannelDao.Properties.Id.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.Name.columnName)) {
            setName((String) values.get(ChannelDao.Properties.Name.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.Type.columnName)) {
            setType((String) values.get(ChannelDao.Properties.Type.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.CommunityId.columnName)) {
            setCommunityId((String) values.get(ChannelDao.Properties.CommunityId.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.HasNewActivity.columnName)) {
            setHasNewActivity((Boolean) values.get(ChannelDao.Properties.HasNewActivity.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.CreatedAt.columnName)) {
            setCreatedAt(DateUtils.parseDate((String) values.get(ChannelDao.Properties.CreatedAt.columnName)));
        }
        if (values.containsKey(ChannelDao.Properties.UpdatedAt.columnName)) {
            setUpdatedAt(DateUtils.parseDate((String) values.get(ChannelDao.Properties.UpdatedAt.columnName)));
        }
        if (values.containsKey(ChannelDao.Properties.PostCreatedAt.columnName)) {
            setPostCreatedAt(DateUtils.parseDate((String) values.get(ChannelDao.Properties.PostCreatedAt.columnName)));
        }
        if (values.containsKey(ChannelDao.Properties.IsDeleted.columnName)) {
            setIsDeleted((Boolean) values.get(ChannelDao.Properties.IsDeleted.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.DmMemberIds.columnName)) {
            setDmMemberIds((String) values.get(ChannelDao.Properties.DmMemberIds.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.Usage.columnName)) {
            setUsage((String) values.get(ChannelDao.Properties.Usage.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.PostCount.columnName)) {
            setPostCount((Integer) values.get(ChannelDao.Properties.PostCount.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.Priority.columnName)) {
            setPriority((Integer) values.get(ChannelDao.Properties.Priority.columnName));
        }

        if (values.containsKey(ChannelDao.Properties.SettingsJSON.columnName)) {
            setSettingsJSON((String) values.get(ChannelDao.Properties.SettingsJSON.columnName));
        }

        if (values.containsKey(ChannelDao.Properties.HasPriorityActivity.columnName)) {
            setHasPriorityActivity((Boolean) values.get(ChannelDao.Properties.HasPriorityActivity.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.HasActiveTask.columnName)) {
            setHasActiveTask((Boolean) values.get(ChannelDao.Properties.HasActiveTask.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.Checkpoint.columnName)) {
            setCheckpoint(DateUtils.parseDate((String) values.get(ChannelDao.Properties.Checkpoint.columnName)));
        }
        if (values.containsKey(ChannelDao.Properties.NextCheckpoint.columnName)) {
            setNextCheckpoint(DateUtils.parseDate((String) values.get(ChannelDao.Properties.NextCheckpoint.columnName)));
        }
        if (values.containsKey(ChannelDao.Properties.UnreadPostCount.columnName)) {
            setUnreadPostCount((Integer) values.get(ChannelDao.Properties.UnreadPostCount.columnName));
        }
        if (values.containsKey(ChannelDao.Properties.IsFollowing.columnName)) {
            setIsFollowing((Boolean) values.get(ChannelDao.Properties.IsFollowing.columnName));
        }
    }

    /**
     * Builds the table URI from the data manager's scheme and authority plus the path "CHANNEL";
     * every query, insert, update and delete in this class targets it.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("CHANNEL");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    /**
     * Extracts the id from the item URI and looks it up; returns null when no row has that id.
     */
    public static Channel getUsingUriWithId(Uri uri, ContentResolver contentResolver) {
        return Channel.getChannelWithId(getIdFromUri(uri), contentResolver);
    }

    /**
     * The id is replaced with the last path segment of the URI the provider returns, so afterwards
     * the object carries the id the provider reports.
     */
    public void insert(ContentResolver contentResolver) {
        Uri insertUri = contentResolver.insert(Channel.uri(), this.toContentValues());
        this.setId(insertUri.getLastPathSegment());
    }

    /**
     * Matches the row on the ID column and writes every non-null field; no change notification is
     * sent from here.
     */
    public void update(ContentResolver contentResolver) {
        contentResolver.update(
            Channel.uri(),
            this.toContentValues(),
            "ID = ?",
            new String[]{getId().toString()});
    }

    /**
     * A null id short-circuits to null without touching the provider.
     */
    public static Channel getChannelWithId(String channelId, ContentResolver contentResolver) {
        if (channelId == null) {
            return null;
        }

        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.Id, channelId);
        return Channel.getChannelWithQuery(queryBuilder, contentResolver);
    }

    /**
     * Returns every channel of the community with no limit; the overload taking a limit caps the
     * result.
     */
    public static List<Channel> getChannelWithCommunityId(String communityId, ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.CommunityId, communityId);
        return Channel.getChannelListWithQuery(queryBuilder, contentResolver);
    }

    public static List<Channel> getChannelWithDmMemberIds(String dmMemberIds, ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.DmMemberIds, dmMemberIds);
        return Channel.getChannelListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * Get a list of Channels with the provided Ids from the content resolver.
     *
     * @param ids to find
     * @param contentResolver
     * @return List of Channels corresponding to the provided Ids
     */
    public static List<Channel> getChannelWithManyId(String ids, ContentResolver contentResolver) {
        // The string is split into ids by ListUtils.splitIntoStrings and passed to the list
        // overload.
        List<String> parsedIds = ListUtils.splitIntoStrings(ids);
        return getChannelWithManyId(parsedIds, contentResolver);
    }

    public static List<Channel> getChannelWithManyId(List<String> ids, ContentResolver contentResolver) {
        // A null list becomes an empty list, so the IN filter still gets a list rather than null.
        if (ids == null) {
            ids = new ArrayList<>();
        }

        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.in(ChannelDao.Properties.Id, ids);
        return Channel.getChannelListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * Returns the first matching row or null; the cursor is closed in finally even if reading the
     * row throws.
     */
    private static Channel getChannelWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        try {
            return buildChannelFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads at most one row: an empty cursor gives null and any further rows are ignored.
     */
    private static Channel buildChannelFromCursor(Cursor cursor) {
        Channel foundChannel = null;
        if (cursor.moveToNext()) {
            foundChannel = ChannelDao.staticReadEntity(cursor, 0);
        }
        return foundChannel;
    }

    /**
     * The helper it calls closes the cursor, so callers get a plain list and hold no open cursor.
     */
    protected static List<Channel> getChannelListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        return buildChannelListFromCursor(getCursorForQuery(uri(), queryBuilder, contentResolver));
    }

    private static List<Channel> buildChannelListFromCursor(Cursor cursor) {
        // A size of -1 means no cap; every row is read.
        return buildChannelListFromCursor(cursor, -1);
    }

    private static List<Channel> buildChannelListFromCursor(Cursor cursor, int listSize) {
        ArrayList<Channel> channelList = new ArrayList<Channel>();
        try {
            // moveToNext runs before the size check, so with a cap of 2 and five rows the loop
            // reads rows one and two, advances to row three, sees size 2 is not below 2 and stops.
            while (cursor.moveToNext()
                && (listSize < 0 || (listSize >= 0 && channelList.size() < listSize))) {
                Channel channel = ChannelDao.staticReadEntity(cursor, 0);
                channelList.add(channel);
            }
        } finally {
            cursor.close();
        }
        return channelList;
    }

    /**
     * The converter passed here casts each item it converts to Channel, so the list must contain
     * Channel objects; rows are matched on the Id property.
     */
    public static void bulkInsertOrUpdate(
        List<? extends EntityWithServerId> channelList,
        ContentResolver contentResolver) {
        ContentResolverUtils.bulkInsertOrUpdate(channelList, uri(), new Channel.ContentValuesConverter(), ChannelDao.Properties.Id, contentResolver);
    }

    @Override
    public String toString() {
        // Prefixes the name with '#', e.g. name "general" gives "#general"; a null name gives
        // "#null".
        return String.format("#%s", this.getName());
    }

    /**
     * Same filter as the two-argument overload, with the row count capped by the query's limit.
     */
    public static List<Channel> getChannelWithCommunityId(String communityId, ContentResolver contentResolver, int limit) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.CommunityId, communityId);
        queryBuilder.limit(limit);
        return Channel.getChannelListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * Query for the direct message channels of a community, ordered by priority and then by latest post date.
     *
     * @param communityId            Community ID.
     * @param contentResolverOptional content resolver used for the query.
     * @return List of direct message channels.
     */
    public static List<Channel> getDirectMessagesWithCommunityId(String communityId, ContentResolver contentResolverOptional) {
        // Filters on community and type "dm" (exact match in the query), then sorts by priority
        // descending and, among equal priorities, by latest post date descending; e.g. priorities
        // 2, 2, 1 with post dates Mon, Tue, Wed come back as the Tue channel, then Mon, then Wed.
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.CommunityId, communityId);
        queryBuilder.eq(ChannelDao.Properties.Type, "dm");
        queryBuilder.orderDesc(ChannelDao.Properties.Priority);
        queryBuilder.orderDesc(ChannelDao.Properties.PostCreatedAt);

        return Channel.getChannelListWithQuery(queryBuilder, contentResolverOptional);
    }

    /**
     *
     * @param communityId the community's ID.
     * @param userIds the users' ids that we'd like to find the dm channel for.
     * @param contentResolver
     * @return A Channel that contains the same user IDs passed in the array or null if no channels exist.
     */
    public static Channel getDirectMessageWithUserIds(String communityId, String[] userIds, ContentResolver contentResolver) {
        // An empty or null id array is rejected with IllegalArgumentException rather than
        // returning null.
        if (userIds == null || userIds.length == 0) {
            throw new IllegalArgumentException("you must pass an array of userIds to find the right channel.");
        }

        // Candidates come in the priority and post-date order above, so when several channels
        // match, the first in that order is returned.
        List<Channel> availableDirectMessages = getDirectMessagesWithCommunityId(communityId, contentResolver);
        if (availableDirectMessages != null) {
            for (Channel channel : availableDirectMessages) {

                // A channel matches when its member list has the same length as userIds and
                // contains each of the given ids; e.g. userIds [a, b] matches members [b, a] but
                // not [a, b, c].
                if (userIds.length == FokoudModelConverter.toFokoudList(channel.getDmMemberIds()).size()
                    && channel.getDmMemberIds() != null) {
                    boolean allUsersMatch = true;

                    for (String userId : userIds) {
                        if (!FokoudModelConverter.toFokoudList(channel.getDmMemberIds()).contains(userId)) {
                            allUsersMatch = false;
                        }
                    }

                    if (allUsersMatch) {
                        return channel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Booleans are stored as 1 and 0, so HasNewActivity is compared with 1; this overload searches
     * every community.
     */
    public static List<Channel> getDmsWithActivity(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.HasNewActivity, 1);
        queryBuilder.eq(ChannelDao.Properties.Type, "dm");
        return Channel.getChannelListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * True when at least one DM channel in any community has new activity.
     */
    public static boolean dmWithActivityExists(ContentResolver contentResolver) {
        List<Channel> channels = getDmsWithActivity(contentResolver);
        return channels != null && !channels.isEmpty();
    }

    /**
     * As the overload above, but restricted to one community.
     */
    public static List<Channel> getDmsWithActivity(ContentResolver contentResolver, String communityId) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.HasNewActivity, 1);
        queryBuilder.eq(ChannelDao.Properties.CommunityId, communityId);
        queryBuilder.eq(ChannelDao.Properties.Type, "dm");
        return Channel.getChannelListWithQuery(queryBuilder, contentResolver);
    }

    public static boolean dmWithActivityExists(ContentResolver contentResolver, String communityId) {
        List<Channel> channels = getDmsWithActivity(contentResolver, communityId);
        return channels != null && !channels.isEmpty();
    }

    /**
     * Fetches the channel through the shared rest client on the calling thread, converts it to
     * this DAO type and stores it; a null response leaves local data unchanged.
     */
    public static void syncChannel(String channelID, ContentResolver contentResolver) {
        co.eldador.app.fokoud.models.Channel channel = rest.get(channelID);
        if (channel != null) {
            Channel localChannel = FokoudModelConverter.toDAOChannel(channel);
            localChannel.insertOrUpdate(contentResolver);
        }
    }

    /**
     * Looks the id up first: a missing row is inserted, an existing one is updated and then a
     * change is notified on the per-channel URI. Only the update branch sends that notification
     * here.
     */
    public void insertOrUpdate(ContentResolver contentResolver) {
        Channel existingChannel = getChannelWithId(getId(), contentResolver);
        if (existingChannel == null) {
            insert(contentResolver);
        } else {
            update(contentResolver);
            notifyUpdated(contentResolver);
        }
    }

    /**
     * Builds the item URI for the id and appends the query parameter "change" with value "change",
     * giving observers a URI distinct from the table URI.
     */
    public static Uri channelUri(String id) {
        Uri uri = uriWithId(uri(), id);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(URI_CHANGE, URI_CHANGE);
        return builder.build();
    }

    private void notifyUpdated(ContentResolver contentResolver) {
        Uri uri = channelUri(getId());
        // No observer is excluded (null) and syncToNetwork is false.
        contentResolver.notifyChange(uri, null, false);
    }

    /**
     * Case-sensitive match on "general", unlike isRandomUsage, which lowercases first.
     */
    public boolean isGeneralUsage() {
        return usage != null && usage.equals("general");
    }

    /**
     * Returns followed channels in every community; the query sorts by name, and sortChannels then
     * re-sorts in memory without regard to case, e.g. "alpha", "Beta", "gamma".
     */
    public static List<Channel> channelsOfCurrentUser(Context context) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.IsFollowing, 1);
        queryBuilder.orderAsc(ChannelDao.Properties.Name);
        List<Channel> channels = Channel.getChannelListWithQuery(queryBuilder, context.getContentResolver());
        sortChannels(channels);
        return channels;
    }

    public static List<Channel> channelsOfCurrentUser(Context context, String communityId) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.IsFollowing, 1);
        queryBuilder.eq(ChannelDao.Properties.CommunityId, communityId);
        queryBuilder.orderAsc(ChannelDao.Properties.Name);
        List<Channel> channels = Channel.getChannelListWithQuery(queryBuilder, context.getContentResolver());
        sortChannels(channels);
        return channels;
    }

    /**
     * Sorts in place with compareToIgnoreCase; the comparator returns -1 whenever either channel
     * or either name is null.
     */
    private static void sortChannels(List<Channel> channels) {
        Collections.sort(channels, (o1, o2) -> {
            if (o1 == null || o2 == null || o1.getName() == null || o2.getName() == null) {
                return -1;
            }
            return o1.getName().compareToIgnoreCase(o2.getName());
        });
    }

    public boolean isDMChannel() {
        // Lowercasing with Locale.ROOT keeps the comparison independent of the device language, so
        // "DM" always matches.
        return type != null && type.toLowerCase(Locale.ROOT).equals("dm");
    }

    public boolean isGroupDm() {
        // More than two member ids counts as a group, e.g. three ids give true and two give false.
        return isDMChannel() && FokoudModelConverter.toFokoudList(getDmMemberIds()).size() > 2;
    }

    public boolean isPrivateChannel() {
        return type != null && type.toLowerCase(Locale.ROOT).equals("private");
    }

    public boolean isRandomUsage() {
        return usage != null && usage.toLowerCase(Locale.ROOT).equals("random");
    }

    /**
     * Returns the ids of the dm members, excluding the current user.
     */
    public List<String> getOtherDMUserIds(Context context) {
        List<String> dmNames = new ArrayList<>();
        try {
            JSONArray dmMembers = new JSONArray(dmMemberIds);
            User user = FokoSession.getInstance().getCurrentUser();
            for (int i = 0; i < dmMembers.length(); i++) {
                if (!dmMembers.get(i).equals(user.getId())) {
                    dmNames.add((String) dmMembers.get(i));
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, e);
        }

        return dmNames;
    }

    /**
     * Marks the channel followed and saves it locally first, then sends the follow request on a
     * new single-thread executor so the caller does not wait for the network.
     */
    public void follow(Context context) {
        setIsFollowing(true);
        update(context.getContentResolver());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Task(null, context) {
            @Override
            public Object go() {
                ChannelService channelService = RestAPIFactory.create(ChannelService.class);
                channelService.follow(Channel.this.getId(), new DummyBody());
                return null;
            }
        });
        // shutdown lets the queued task run to completion and then releases the thread.
        executor.shutdown();
    }

    /**
     * Clears the flag and saves the row locally; no request is made to the server here.
     */
    public void unfollow(Context context) {
        setIsFollowing(false);
        update(context.getContentResolver());
    }

    /**
     * Deletes the row matching this object's id.
     */
    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ChannelDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    /**
     * Returns a new list, in the original order, of the channels whose id is not found in
     * channelsToRemove; e.g. [A, B, C] minus [B] gives [A, C]. If either list is null the result
     * is empty, even when channels itself is not null.
     */
    public static List<Channel> removeChannels(List<Channel> channels, List<Channel> channelsToRemove) {
        List<Channel> newList = new ArrayList<>();

        if (channels == null || channelsToRemove == null) {
            return newList;
        }

        for (Channel channel : channels) {
            boolean match = false;
            for (Channel c : channelsToRemove) {
                if (channel.getId().equals(c.getId())) {
                    match = true;
                }
            }

            if (!match) {
                newList.add(channel);
            }
        }

        return newList;
    }

    /**
     * Returns the first id from getOtherDMUserIds, or null when there are none.
     */
    public String getFirstOtherDmMemberId(Context context) {
        List<String> matchedMembers = getOtherDMUserIds(context);

        if (matchedMembers != null && matchedMembers.size() >= 1) {
            return matchedMembers.get(0);
        }

        return null;
    }

    /**
     * Cache for the parsed settings; it is not a column and is not written by the converter.
     */
    private AdminSettings mSettings = null;

    /**
     * Helper function that instantiates a settings object from the settingsJSON property. An empty settings object is
     * created if the JSON is missing or invalid.
     *
     * @return the settings object.
     */
    public AdminSettings getSettings () {
        // Once built, the cached object is returned on every later call without reparsing
        // settingsJSON.
        if (mSettings != null) {
            return mSettings;
        }

        if (settingsJSON != null) {
            try {
                // Invalid JSON is logged and leaves mSettings null, so the empty-settings fallback
                // below takes over.
                mSettings = FokoudModelConverter.toFokoudAdminSettings(settingsJSON);
            } catch (JsonSyntaxException exception) {
                Logger.e("Invalid JSON:", exception);
            }
        }

        // Guarantees a non-null result when the JSON is missing or could not be parsed.
        if (mSettings == null) {
            mSettings = new AdminSettings();
        }


        return mSettings;
    }

    /**
     * Stores the server's unread count, last-seen date and prospective date, and saves the row;
     * nothing is sent to the server until sendCheckpoint runs.
     */
    public void processCheckpoint(Context context, Integer unreadPostCount, Date lastSeen, Date prospectiveLastSeen) {
        setUnreadPostCount(unreadPostCount);
        setCheckpoint(lastSeen);
        setNextCheckpoint(prospectiveLastSeen);

        update(context.getContentResolver());
    }

    public void sendCheckpoint(Context context) {
        // Sends only when there is a next checkpoint and either no current checkpoint or one
        // strictly earlier; e.g. checkpoint 10:00 and next 10:05 sends, while equal dates send
        // nothing.
        if ((getNextCheckpoint() != null && getCheckpoint() == null)
                || (getCheckpoint() != null && getNextCheckpoint() != null && getNextCheckpoint().after(getCheckpoint()))) {
            ChannelService channelService = RestAPIFactory.create(ChannelService.class);
            // The request runs on the calling thread; local state is changed only after it
            // returns, so if it throws, the row keeps its previous checkpoint.
            channelService.checkpoint(getId(), new ChannelService.CheckpointRequest(getNextCheckpoint()));

            setHasPriorityActivity(false);
            setHasNewActivity(false);
            // Copying next into checkpoint makes the two equal, so a repeated call sends nothing
            // until processCheckpoint sets a newer next checkpoint.
            setCheckpoint(getNextCheckpoint());
            setUnreadPostCount(0);
            update(context.getContentResolver());

            // Posted after the row is saved, so subscribers that reload the channel see the
            // cleared flags and zero unread count.
            EventBus.getDefault().post(new ChannelCheckpointedEvent(this));
        }
    }

    /**
     * A null post count is reported as 0.
     */
    public int getPostCountAsInt() {
        return getPostCount() == null ? 0 : getPostCount();
    }

    /**
     * A null flag is reported as not following.
     */
    public boolean isFollowing() {
        return isFollowing == null ? false : isFollowing;
    }
}
