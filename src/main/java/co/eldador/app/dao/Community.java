/*
 * Maps one community row of the content provider to an object and back: toContentValues writes
 * only the non-null fields, rows are read through getCommunityListWithQuery, and insert, update
 * and delete go through the given ContentResolver. Settings, feature flags and categories are
 * parsed lazily from their JSON columns and cached on the instance; their JSON setters drop the
 * cache so the next getter parses the new text. Binder lookups walk the cached categories, and
 * updateBinder writes edited categories back to the row. Lookups by user go through UserCommunity
 * memberships, taking the user from the session or else from the App row.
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
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.AdminSettings;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Category;
import co.eldador.app.fokoud.models.FeatureFlags;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.Logger;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A community (team) as stored through the content provider at uri(). Its settings, feature
 * flags, navigation categories (with their binders) and DM list are JSON columns, parsed on first
 * use and cached on the instance.
 */
public class Community extends EntityWithServerId implements ContentValuesConvertible {

    /**
     * Server id of the community; update and delete match the row on it.
     */
    private String id;
    private String name;
    private String uniqueName;
    private String type;
    private String description;
    /**
     * Counts and flags are boxed so that null can mean unset; the converter leaves such fields out
     * of the values it builds.
     */
    private Integer badge;
    private Integer userCount;
    private Integer invitationCount;
    private String communityRolesJSON;
    private Boolean hasNewActivity;
    private Boolean hasUnreadInboxItems;
    private Boolean isDeleted;
    /**
     * Dates are stored as strings made by DateUtils.formatDate.
     */
    private java.util.Date touchedAt;
    private java.util.Date postCreatedAt;
    private java.util.Date postTouchedAt;
    private String lastPostSeenId;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    /**
     * settingsJSON, featureFlagsJSON and categoriesJSON are parsed into the cached fields below,
     * dmsJSON is parsed anew on each getDMs call, and the other JSON columns are only stored and
     * returned as text.
     */
    private String settingsJSON;
    private String featureFlagsJSON;
    private String categoriesJSON;
    private String dmsJSON;
    private String suggestedUserIdsJSON;
    private String domainsJSON;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.Community";

    /**
     * Matched with equals against a binder's type, so case must agree exactly.
     */
    public static final String BINDER_TYPE_MY_DOCS = "myDocs";

    /**
     * Parsed forms of the JSON columns, filled on the first getter call and cleared by the
     * matching JSON setter; they are not written to the provider.
     */
    private AdminSettings mSettings;
    private FeatureFlags mFeatureFlags;
    private List<Category> mCategories;
    // KEEP FIELDS END

    public Community() {
    }

    /**
     * Only the id is set; every other field stays null and is left out of toContentValues.
     */
    public Community(String id) {
        this.id = id;
    }

    /** Full constructor */
    public Community(
        String id,
        String name,
        String uniqueName,
        String type,
        String description,
        Integer badge,
        Integer userCount,
        Integer invitationCount,
        String communityRolesJSON,
        Boolean hasNewActivity,
        Boolean hasUnreadInboxItems,
        Boolean isDeleted,
        java.util.Date touchedAt,
        java.util.Date postCreatedAt,
        java.util.Date postTouchedAt,
        String lastPostSeenId,
        java.util.Date createdAt,
        java.util.Date updatedAt,
        String settingsJSON,
        String featureFlagsJSON,
        String categoriesJSON,
        String dmsJSON,
        String suggestedUserIdsJSON,
        String domainsJSON) {
        // Fields are assigned directly; the caches start null, so the getters parse these JSON
        // values on first use.
        this.id = id;
        this.name = name;
        this.uniqueName = uniqueName;
        this.type = type;
        this.description = description;
        this.badge = badge;
        this.userCount = userCount;
        this.invitationCount = invitationCount;
        this.communityRolesJSON = communityRolesJSON;
        this.hasNewActivity = hasNewActivity;
        this.hasUnreadInboxItems = hasUnreadInboxItems;
        this.isDeleted = isDeleted;
        this.touchedAt = touchedAt;
        this.postCreatedAt = postCreatedAt;
        this.postTouchedAt = postTouchedAt;
        this.lastPostSeenId = lastPostSeenId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.settingsJSON = settingsJSON;
        this.featureFlagsJSON = featureFlagsJSON;
        this.categoriesJSON = categoriesJSON;
        this.dmsJSON = dmsJSON;
        this.suggestedUserIdsJSON = suggestedUserIdsJSON;
        this.domainsJSON = domainsJSON;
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

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getBadge() {
        return badge;
    }

    public void setBadge(Integer badge) {
        this.badge = badge;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getInvitationCount() {
        return invitationCount;
    }

    public void setInvitationCount(Integer invitationCount) {
        this.invitationCount = invitationCount;
    }

    public String getCommunityRolesJSON() {
        return communityRolesJSON;
    }

    public void setCommunityRolesJSON(String communityRolesJSON) {
        this.communityRolesJSON = communityRolesJSON;
    }

    public Boolean getHasNewActivity() {
        return hasNewActivity;
    }

    public void setHasNewActivity(Boolean hasNewActivity) {
        this.hasNewActivity = hasNewActivity;
    }

    public Boolean getHasUnreadInboxItems() {
        return hasUnreadInboxItems;
    }

    public void setHasUnreadInboxItems(Boolean hasUnreadInboxItems) {
        this.hasUnreadInboxItems = hasUnreadInboxItems;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public java.util.Date getTouchedAt() {
        return touchedAt;
    }

    public void setTouchedAt(java.util.Date touchedAt) {
        this.touchedAt = touchedAt;
    }

    public java.util.Date getPostCreatedAt() {
        return postCreatedAt;
    }

    public void setPostCreatedAt(java.util.Date postCreatedAt) {
        this.postCreatedAt = postCreatedAt;
    }

    public java.util.Date getPostTouchedAt() {
        return postTouchedAt;
    }

    public void setPostTouchedAt(java.util.Date postTouchedAt) {
        this.postTouchedAt = postTouchedAt;
    }

    public String getLastPostSeenId() {
        return lastPostSeenId;
    }

    public void setLastPostSeenId(String lastPostSeenId) {
        this.lastPostSeenId = lastPostSeenId;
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

    public String getSettingsJSON() {
        return settingsJSON;
    }

    public void setSettingsJSON(String settingsJSON) {
        this.settingsJSON = settingsJSON;
        // Drops the parsed settings so getSettings parses the new JSON on its next call; without
        // this it would keep returning the object parsed from the old text.
        mSettings = null;
    }

    public String getFeatureFlagsJSON() {
        return featureFlagsJSON;
    }

    public void setFeatureFlagsJSON(String featureFlagsJSON) {
        this.featureFlagsJSON = featureFlagsJSON;
        // Same as for settings: the next getFeatureFlags parses the new JSON.
        mFeatureFlags = null;
    }

    public String getCategoriesJSON() {
        return categoriesJSON;
    }

    public void setCategoriesJSON(String categoriesJSON) {
        this.categoriesJSON = categoriesJSON;
        // The next getCategories parses the new JSON; updateBinder depends on this and restores
        // the cache right after.
        mCategories = null;
    }

    public String getDmsJSON() {
        return dmsJSON;
    }

    public void setDmsJSON(String dmsJSON) {
        // No cache to clear, since getDMs parses dmsJSON on every call.
        this.dmsJSON = dmsJSON;
    }

    public String getSuggestedUserIdsJSON() {
        return suggestedUserIdsJSON;
    }

    public void setSuggestedUserIdsJSON(String suggestedUserIdsJSON) {
        this.suggestedUserIdsJSON = suggestedUserIdsJSON;
    }

    public String getDomainsJSON() {
        return domainsJSON;
    }

    public void setDomainsJSON(String domainsJSON) {
        this.domainsJSON = domainsJSON;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValuesConverter converter = new ContentValuesConverter();
        return converter.convert(this);
    }

    /**
     * Null fields are left out rather than written as null, so an update built from these values
     * never clears a column. Dates are written as strings through DateUtils.formatDate.
     */
    public static class ContentValuesConverter implements co.eldador.app.dao.ContentValuesConverter {
        @Override
        public ContentValues convert(ContentValuesConvertible obj) {
            Community entity = (Community) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(CommunityDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getName() != null) {
                values.put(CommunityDao.Properties.Name.columnName, entity.getName());
            }
            if (entity.getUniqueName() != null) {
                values.put(CommunityDao.Properties.UniqueName.columnName, entity.getUniqueName());
            }
            if (entity.getType() != null) {
                values.put(CommunityDao.Properties.Type.columnName, entity.getType());
            }
            if (entity.getDescription() != null) {
                values.put(CommunityDao.Properties.Description.columnName, entity.getDescription());
            }
            if (entity.getBadge() != null) {
                values.put(CommunityDao.Properties.Badge.columnName, entity.getBadge());
            }
            if (entity.getUserCount() != null) {
                values.put(CommunityDao.Properties.UserCount.columnName, entity.getUserCount());
            }
            if (entity.getInvitationCount() != null) {
                values.put(CommunityDao.Properties.InvitationCount.columnName, entity.getInvitationCount());
            }
            if (entity.getCommunityRolesJSON() != null) {
                values.put(CommunityDao.Properties.CommunityRolesJSON.columnName, entity.getCommunityRolesJSON());
            }
            if (entity.getHasNewActivity() != null) {
                values.put(CommunityDao.Properties.HasNewActivity.columnName, entity.getHasNewActivity());
            }
            if (entity.getHasUnreadInboxItems() != null) {
                values.put(CommunityDao.Properties.HasUnreadInboxItems.columnName, entity.getHasUnreadInboxItems());
            }
            if (entity.getIsDeleted() != null) {
                values.put(CommunityDao.Properties.IsDeleted.columnName, entity.getIsDeleted());
            }
            if (entity.getTouchedAt() != null) {
                values.put(CommunityDao.Properties.TouchedAt.columnName, DateUtils.formatDate(entity.getTouchedAt()));
            }
            if (entity.getPostCreatedAt() != null) {
                values.put(CommunityDao.Properties.PostCreatedAt.columnName, DateUtils.formatDate(entity.getPostCreatedAt()));
            }
            if (entity.getPostTouchedAt() != null) {
                values.put(CommunityDao.Properties.PostTouchedAt.columnName, DateUtils.formatDate(entity.getPostTouchedAt()));
            }
            if (entity.getLastPostSeenId() != null) {
                values.put(CommunityDao.Properties.LastPostSeenId.columnName, entity.getLastPostSeenId());
            }
            if (entity.getCreatedAt() != null) {
                values.put(CommunityDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(CommunityDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }
            if (entity.getSettingsJSON() != null) {
                values.put(CommunityDao.Properties.SettingsJSON.columnName, entity.getSettingsJSON());
            }
            if (entity.getFeatureFlagsJSON() != null) {
                values.put(CommunityDao.Properties.FeatureFlagsJSON.columnName, entity.getFeatureFlagsJSON());
            }
            if (entity.getCategoriesJSON() != null) {
                values.put(CommunityDao.Properties.CategoriesJSON.columnName, entity.getCategoriesJSON());
            }
            if (entity.getDmsJSON() != null) {
                values.put(CommunityDao.Properties.DmsJSON.columnName, entity.getDmsJSON());
            }
            if (entity.getSuggestedUserIdsJSON() != null) {
                values.put(CommunityDao.Properties.SuggestedUserIdsJSON.columnName, entity.getSuggestedUserIdsJSON());
            }
            if (entity.getDomainsJSON() != null) {
                values.put(CommunityDao.Properties.DomainsJSON.columnName, entity.getDomainsJSON());
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path COMMUNITY.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("COMMUNITY");
        return builder.build();
    }

    /**
     * Every instance gives the same URI; rows are told apart by id in the selection, not by path.
     */
    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    /**
     * Parsed from settingsJSON; invalid or missing JSON gives the default settings. Never null.
     */
    public AdminSettings getSettings() {
        // A cached object wins, including a default built after a parse failure, so bad JSON is
        // logged once and not parsed again until setSettingsJSON.
        if (mSettings != null) {
            return mSettings;
        }
        // An empty string is treated like null and gives the defaults without parsing.
        if (settingsJSON != null && !settingsJSON.isEmpty()) {
            try {
                mSettings = FokoudModelConverter.toFokoudAdminSettings(settingsJSON);
            } catch (JsonSyntaxException exception) {
                // Only a JsonSyntaxException is caught; mSettings then stays null and the default
                // is built below.
                Logger.e("Invalid JSON:", exception);
            }
        }
        if (mSettings == null) {
            mSettings = new AdminSettings();
        }
        return mSettings;
    }

    /**
     * Parsed from featureFlagsJSON; invalid or missing JSON gives all flags off. Never null.
     */
    public FeatureFlags getFeatureFlags() {
        // Same caching as getSettings: a parse failure leaves the field null and a default
        // FeatureFlags is cached in its place.
        if (mFeatureFlags != null) {
            return mFeatureFlags;
        }
        if (featureFlagsJSON != null && !featureFlagsJSON.isEmpty()) {
            try {
                mFeatureFlags = FokoudModelConverter.fromJSON(featureFlagsJSON, FeatureFlags.class);
            } catch (JsonSyntaxException exception) {
                Logger.e("Invalid JSON:", exception);
            }
        }
        if (mFeatureFlags == null) {
            mFeatureFlags = new FeatureFlags();
        }
        return mFeatureFlags;
    }

    /**
     * The navigation categories, each with its binders. Never null.
     */
    public List<Category> getCategories() {
        // The cached list itself is returned, not a copy, so changes made to it, as updateBinder
        // makes, are seen by later calls until setCategoriesJSON clears it.
        if (mCategories != null) {
            return mCategories;
        }
        // Null or empty JSON, or a syntax error, ends in an empty list that is cached like a
        // parsed one.
        if (categoriesJSON != null && !categoriesJSON.isEmpty()) {
            try {
                mCategories = FokoudModelConverter.toFokoudCategories(categoriesJSON);
            } catch (JsonSyntaxException exception) {
                Logger.e("Invalid JSON:", exception);
            }
        }
        if (mCategories == null) {
            mCategories = new ArrayList<>();
        }
        return mCategories;
    }

    /**
     * The DM channels as the server last sent them with the community. Never null.
     */
    public List<co.eldador.app.fokoud.models.Channel> getDMs() {
        // Not cached: each call parses dmsJSON again and returns a new list, so changing that list
        // does nothing to the entity; setDMs is needed to keep a change.
        List<co.eldador.app.fokoud.models.Channel> dms = null;
        if (dmsJSON != null && !dmsJSON.isEmpty()) {
            try {
                dms = FokoudModelConverter.toFokoudChannels(dmsJSON);
            } catch (JsonSyntaxException exception) {
                Logger.e("Invalid JSON:", exception);
            }
        }
        return dms == null ? new ArrayList<>() : dms;
    }

    /**
     * Keeps the DM channels in dmsJSON; stored by the next insert or update.
     */
    public void setDMs(List<co.eldador.app.fokoud.models.Channel> dms) {
        // A null list becomes the text of an empty JSON array, which is non-null and so is written
        // by the converter, replacing the stored DMs on the next update.
        setDmsJSON(dms == null ? "[]" : FokoudModelConverter.toJSON(dms));
    }

    /**
     * The binder with this id among the categories' binders and the binders they reference, or
     * null (also for a null id).
     */
    public Binder getBinder(String binderId) {
        if (binderId == null) {
            return null;
        }
        // Category binders come before referenced ones, so when both carry the same id the
        // category's binder is returned.
        for (Binder binder : allBinders(true)) {
            if (binderId.equals(binder.getId())) {
                return binder;
            }
        }
        return null;
    }

    /**
     * The "myDocs" binders of the categories; with includeReferenced, also those the category
     * binders reference. Each binder is listed once. Never null.
     */
    public List<Binder> getMyDocsBinders(boolean includeReferenced) {
        List<Binder> myDocs = new ArrayList<>();
        // Filtering happens after de-duplication by id, so a myDocs binder held by two categories
        // appears once.
        for (Binder binder : allBinders(includeReferenced)) {
            if (BINDER_TYPE_MY_DOCS.equals(binder.getType())) {
                myDocs.add(binder);
            }
        }
        return myDocs;
    }

    /**
     * The binders of every category, then (with includeReferenced) the binders they reference,
     * without repeating an id.
     */
    private List<Binder> allBinders(boolean includeReferenced) {
        // ids records every id already taken, binders holds the result in order, and referenced
        // gathers the references met on the first pass.
        List<Binder> binders = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<Binder> referenced = new ArrayList<>();
        for (Category category : getCategories()) {
            if (category == null || category.getBinders() == null) {
                continue;
            }
            for (Binder binder : category.getBinders()) {
                // A null binder is skipped; the first binder with a null id is taken and later
                // null-id binders are dropped, since ids then holds null.
                if (binder == null || ids.contains(binder.getId())) {
                    continue;
                }
                ids.add(binder.getId());
                binders.add(binder);
                // Only one level of references is gathered: references of referenced binders are
                // not followed.
                if (binder.getReferencedBinders() != null) {
                    referenced.addAll(binder.getReferencedBinders());
                }
            }
        }
        // Example: category A holds b1 referencing b2 and b3, category B holds b2; the first pass
        // gives b1, b2 and this pass adds only b3, giving b1, b2, b3.
        if (includeReferenced) {
            for (Binder binder : referenced) {
                if (binder != null && !ids.contains(binder.getId())) {
                    ids.add(binder.getId());
                    binders.add(binder);
                }
            }
        }
        return binders;
    }

    /**
     * Replaces the category binder with the same id by binder and stores the categories. A binder
     * that no category holds changes nothing.
     */
    public void updateBinder(Binder binder, ContentResolver contentResolver) {
        // Without an id there is nothing to match, so nothing changes.
        if (binder == null || binder.getId() == null) {
            return;
        }
        // Works on the cached list from getCategories, replacing entries in the lists that
        // category.getBinders() returns.
        List<Category> categories = getCategories();
        boolean replaced = false;
        for (Category category : categories) {
            if (category == null || category.getBinders() == null) {
                continue;
            }
            List<Binder> binders = category.getBinders();
            for (int i = 0; i < binders.size(); i++) {
                // Every match is replaced, in all categories, not only the first one found.
                if (binders.get(i) != null && binder.getId().equals(binders.get(i).getId())) {
                    binders.set(i, binder);
                    replaced = true;
                }
            }
        }
        if (replaced) {
            // setCategoriesJSON clears mCategories, so the next line puts the edited list back as
            // the cache; swapping the two lines would drop it and force a reparse.
            setCategoriesJSON(FokoudModelConverter.toJSON(categories));
            mCategories = categories;
            // update writes every non-null field of this entity, not only the categories.
            update(contentResolver);
        }
    }

    /**
     * Sets the inbox badge flag and stores it.
     */
    public void updateHasUnreadInboxItems(boolean hasUnreadInboxItems) {
        setHasUnreadInboxItems(hasUnreadInboxItems);
        // Stores every non-null field through the application's ContentResolver, not only this
        // flag, so other unsaved changes on the instance are written too.
        update(FokoApplication.getCR());
    }

    /**
     * The followed channel of general usage, else the first followed channel by name, else null.
     */
    public Channel getDefaultChannel(Context context) {
        // Channel here is this package's entity, not the server model that getDMs returns.
        List<Channel> channels = Channel.channelsOfCurrentUser(context, getId());
        if (channels == null || channels.isEmpty()) {
            return null;
        }
        for (Channel channel : channels) {
            // The first general-usage channel in list order wins; with none, the list's first
            // channel is returned.
            if (channel.isGeneralUsage()) {
                return channel;
            }
        }
        return channels.get(0);
    }

    public void insert(ContentResolver contentResolver) {
        // The id is taken from the last segment of the URI the provider returns, so after insert
        // getId names the stored row.
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        // Matches the row by ID; columns whose fields are null keep their stored values.
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }

    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // Deletes the row with this id through the shared query helper.
        queryBuilder.eq(CommunityDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    public static Community getCommunityWithId(String communityId, ContentResolver contentResolver) {
        // A null id returns null without a query.
        if (communityId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(CommunityDao.Properties.Id, communityId);
        List<Community> found = getCommunityListWithQuery(queryBuilder, contentResolver);
        // If several rows share the id, the first the cursor gives is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The communities the user is a member of (USER_COMMUNITY rows), by name regardless of case.
     */
    public static List<Community> communitiesOfUser(String userId, ContentResolver contentResolver) {
        List<String> communityIds = new ArrayList<>();
        for (UserCommunity membership : UserCommunity.getByUserId(userId, contentResolver)) {
            // Memberships without a community id are skipped and repeated ids kept once, so each
            // community is fetched once.
            if (membership.getCommunityId() != null && !communityIds.contains(membership.getCommunityId())) {
                communityIds.add(membership.getCommunityId());
            }
        }
        // No ids means no query: an empty list is returned at once.
        if (communityIds.isEmpty()) {
            return new ArrayList<>();
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.in(CommunityDao.Properties.Id, communityIds);
        List<Community> communities = getCommunityListWithQuery(queryBuilder, contentResolver);
        // Names are lower-cased with Locale.ROOT so the order does not depend on the device's
        // language; a null name sorts as the empty string, e.g. names null, "beta", "Alpha" end up
        // as null, Alpha, beta.
        Collections.sort(communities, (a, b) -> {
            String nameA = a.getName() == null ? "" : a.getName().toLowerCase(Locale.ROOT);
            String nameB = b.getName() == null ? "" : b.getName().toLowerCase(Locale.ROOT);
            return nameA.compareTo(nameB);
        });
        return communities;
    }

    /**
     * The communities of the session's user, else of the user the App row names.
     */
    public static List<Community> communitiesOfCurrentUser(ContentResolver contentResolver) {
        String userId = null;
        // A RuntimeException from the session lookup is logged and treated as no session.
        try {
            userId = FokoSession.getInstance().getCurrentUserId();
        } catch (RuntimeException noSession) {
            Logger.d(TAG, "no session");
        }
        // Falls back to the stored App row; with no row, or no user id in it, the result is an
        // empty list.
        if (userId == null) {
            App app = App.getInstance(contentResolver);
            userId = app == null ? null : app.getCurrentUserId();
        }
        return userId == null ? new ArrayList<>() : communitiesOfUser(userId, contentResolver);
    }

    /**
     * Fetches the member from the server and stores it as a user. Runs on the calling thread.
     */
    public static void syncMember(String communityId, String userId, Context context) {
        // Missing ids return without any request.
        if (communityId == null || userId == null) {
            return;
        }
        // A blocking REST call; anything it throws reaches the caller and nothing is stored.
        co.eldador.app.fokoud.models.User member = RestAPIFactory.create(CommunityService.class).getMember(communityId, userId);
        User.syncUser(member, context);
    }

    private static List<Community> getCommunityListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<Community> list = new ArrayList<>();
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        // A null cursor gives an empty list instead of failing.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // Each row is read from column 0 of the cursor into a new entity.
                list.add(CommunityDao.staticReadEntity(cursor, 0));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    @Override
    public String toString() {
        // Gives the name as stored, which is null when unset.
        return getName();
    }
    // KEEP METHODS END
}
