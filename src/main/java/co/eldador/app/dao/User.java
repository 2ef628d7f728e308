package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoDataManager;
import co.eldador.app.FokoSession;
import co.eldador.app.events.SaveSettingExceptionEvent;
import co.eldador.app.events.UserUpdatedEvent;
import co.eldador.app.fokoud.FileService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit.mime.TypedFile;

/**
 * A user (or a user list) as stored through the content provider at uri(). The avatar is a FILE
 * row named by avatarId; passwordLastSetAt keeps the server's date as DateUtils text.
 */
public class User extends EntityWithServerId implements ContentValuesConvertible {

    private String id;
    private String type;
    private String firstName;
    private String lastName;
    private String fullName;
    private String initials;
    private String role;
    private String bio;
    private String firstEmail;
    private String avatarId;
    private String avatarURL;
    private String passwordLastSetAt;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.User";

    /** type of a user list member; ordinary users are "normal". */
    public static final String TYPE_USER_LIST = "userList";

    /** Path segment of the URI that avatar changes are notified on. */
    private static final String URI_AVATAR = "avatar";
    // KEEP FIELDS END

    public User() {
    }

    public User(String id) {
        this.id = id;
    }

    /** Full constructor */
    public User(
        String id,
        String type,
        String firstName,
        String lastName,
        String fullName,
        String initials,
        String role,
        String bio,
        String firstEmail,
        String avatarId,
        String avatarURL,
        String passwordLastSetAt,
        java.util.Date createdAt,
        java.util.Date updatedAt) {
        this.id = id;
        this.type = type;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fullName = fullName;
        this.initials = initials;
        this.role = role;
        this.bio = bio;
        this.firstEmail = firstEmail;
        this.avatarId = avatarId;
        this.avatarURL = avatarURL;
        this.passwordLastSetAt = passwordLastSetAt;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getFirstEmail() {
        return firstEmail;
    }

    public void setFirstEmail(String firstEmail) {
        this.firstEmail = firstEmail;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getPasswordLastSetAt() {
        return passwordLastSetAt;
    }

    public void setPasswordLastSetAt(String passwordLastSetAt) {
        this.passwordLastSetAt = passwordLastSetAt;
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
            User entity = (User) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(UserDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getType() != null) {
                values.put(UserDao.Properties.Type.columnName, entity.getType());
            }
            if (entity.getFirstName() != null) {
                values.put(UserDao.Properties.FirstName.columnName, entity.getFirstName());
            }
            if (entity.getLastName() != null) {
                values.put(UserDao.Properties.LastName.columnName, entity.getLastName());
            }
            if (entity.getFullName() != null) {
                values.put(UserDao.Properties.FullName.columnName, entity.getFullName());
            }
            if (entity.getInitials() != null) {
                values.put(UserDao.Properties.Initials.columnName, entity.getInitials());
            }
            if (entity.getRole() != null) {
                values.put(UserDao.Properties.Role.columnName, entity.getRole());
            }
            if (entity.getBio() != null) {
                values.put(UserDao.Properties.Bio.columnName, entity.getBio());
            }
            if (entity.getFirstEmail() != null) {
                values.put(UserDao.Properties.FirstEmail.columnName, entity.getFirstEmail());
            }
            if (entity.getAvatarId() != null) {
                values.put(UserDao.Properties.AvatarId.columnName, entity.getAvatarId());
            }
            if (entity.getAvatarURL() != null) {
                values.put(UserDao.Properties.AvatarURL.columnName, entity.getAvatarURL());
            }
            if (entity.getPasswordLastSetAt() != null) {
                values.put(UserDao.Properties.PasswordLastSetAt.columnName, entity.getPasswordLastSetAt());
            }
            if (entity.getCreatedAt() != null) {
                values.put(UserDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(UserDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path USER.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("USER");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    /**
     * fullName, else the first and last names, else the e-mail; null when none is known.
     */
    public String getName() {
        if (fullName != null && !fullName.trim().isEmpty()) {
            return fullName;
        }
        String joined = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        if (!joined.isEmpty()) {
            return joined;
        }
        return firstEmail;
    }

    public boolean isUserList() {
        return TYPE_USER_LIST.equals(type);
    }

    /**
     * The avatar's FILE row. When that row is not stored but an avatar URL is known, a file that
     * is not stored carries the URL in every size, so the screens can still show it. Null when the
     * user has no avatar.
     */
    public File getAvatar() {
        if (avatarId != null && !avatarId.isEmpty()) {
            ContentResolver contentResolver = FokoApplication.getCR();
            File file = contentResolver == null ? null : File.getFileWithId(avatarId, contentResolver);
            if (file != null) {
                return file;
            }
        }
        if (avatarURL != null && !avatarURL.isEmpty()) {
            File file = new File(avatarId);
            file.setUserId(id);
            file.setType("image");
            file.setThumbnailUrl(avatarURL);
            file.setSmallUrl(avatarURL);
            file.setMediumUrl(avatarURL);
            file.setLargeUrl(avatarURL);
            file.setOriginalUrl(avatarURL);
            return file;
        }
        return null;
    }

    /**
     * The first of the user's communities by name, or null when the user is in none.
     */
    public Community getFirstCommunity(ContentResolver contentResolver) {
        List<Community> communities = Community.communitiesOfUser(getId(), contentResolver);
        return communities.isEmpty() ? null : communities.get(0);
    }

    public void insert(ContentResolver contentResolver) {
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }

    /**
     * Updates the row with this id, or inserts it when there is none.
     */
    public void insertOrUpdate(ContentResolver contentResolver) {
        if (getId() != null && getUserWithId(getId(), contentResolver) != null) {
            update(contentResolver);
        } else {
            insert(contentResolver);
        }
    }

    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(UserDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    /**
     * Stores the edited names, role and bio at once, then sends them to the server in the
     * background. UserUpdatedEvent is posted once the server has them; a failure is posted as
     * SaveSettingExceptionEvent.
     */
    public void save(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        String joined = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        if (!joined.isEmpty()) {
            setFullName(joined);
        }
        update(contentResolver);

        final co.eldador.app.fokoud.models.User body = new co.eldador.app.fokoud.models.User();
        body.setId(getId());
        body.setFirstName(getFirstName());
        body.setLastName(getLastName());
        body.setFullName(getFullName());
        body.setRole(getRole());
        body.setBio(getBio());
        AsyncExecutor.builder().failureEventType(SaveSettingExceptionEvent.class).build().execute(() -> {
            RestAPIFactory.create(UserService.class).update(getId(), body);
            EventBus.getDefault().post(new UserUpdatedEvent(User.this));
        });
    }

    /**
     * Uploads the image at path as the avatar, points the user at it on the server, stores the
     * new FILE row and avatarId, and notifies avatarUpdateUri(). Runs in the background; a failure
     * is logged and leaves the old avatar.
     */
    public void saveAvatar(Context context, final String path) {
        final ContentResolver contentResolver = context.getContentResolver();
        AsyncExecutor.create().execute(() -> {
            try {
                java.io.File image = new java.io.File(path);
                co.eldador.app.fokoud.models.File uploaded = RestAPIFactory.create(FileService.class).uploadImage(
                        FileService.UploadType.MULTIPART.getValue(),
                        FileService.Usage.AVATAR.getValue(),
                        new TypedFile(File.mimeTypeForPath(path), image));

                co.eldador.app.fokoud.models.User body = new co.eldador.app.fokoud.models.User();
                body.setId(getId());
                body.setAvatarId(uploaded.getId());
                RestAPIFactory.create(UserService.class).update(getId(), body);

                uploaded.setUserId(getId());
                FokoudModelConverter.toDAOFile(uploaded).insertOrUpdate(contentResolver);
                setAvatarId(uploaded.getId());
                setAvatarURL(null);
                update(contentResolver);
                contentResolver.notifyChange(avatarUpdateUri(), null, false);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        });
    }

    /**
     * Clears the avatar on the server (avatarId sent as null), then removes the FILE row and the
     * avatar columns locally and notifies avatarUpdateUri(). Runs in the background; a failure is
     * logged and leaves the avatar.
     */
    public void deleteAvatar(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        AsyncExecutor.create().execute(() -> {
            try {
                co.eldador.app.fokoud.models.User body = new co.eldador.app.fokoud.models.User();
                RestAPIFactory.createSerializeNulls(UserService.class, fieldsOtherThan("avatarId")).update(getId(), body);

                File avatar = avatarId == null || avatarId.isEmpty() ? null : File.getFileWithId(avatarId, contentResolver);
                if (avatar != null) {
                    avatar.delete(contentResolver);
                }
                // Empty rather than null: the converter skips null fields, so null would keep the
                // stored values.
                setAvatarId("");
                setAvatarURL("");
                update(contentResolver);
                contentResolver.notifyChange(avatarUpdateUri(), null, false);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        });
    }

    /**
     * Names of the REST user's fields except keep, for a serialize-nulls body that sends only
     * keep.
     */
    private static List<String> fieldsOtherThan(String keep) {
        List<String> names = new ArrayList<>();
        for (Class<?> c = co.eldador.app.fokoud.models.User.class; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals(keep)) {
                    names.add(field.getName());
                }
            }
        }
        return names;
    }

    /**
     * ProfileFragment observes this URI; it is notified whenever a user's avatar is stored or
     * removed.
     */
    public static Uri avatarUpdateUri() {
        return uriWithId(uri(), URI_AVATAR);
    }

    public static User getUserWithId(String userId, ContentResolver contentResolver) {
        if (userId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(UserDao.Properties.Id, userId);
        return getUserWithQuery(queryBuilder, contentResolver);
    }

    public static User getUserWithEmail(String email, ContentResolver contentResolver) {
        if (email == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(UserDao.Properties.FirstEmail, email);
        return getUserWithQuery(queryBuilder, contentResolver);
    }

    /**
     * The user the App row names as signed in, or null when there is none.
     */
    public static User getCurrentUser(ContentResolver contentResolver) {
        App app = App.getInstance(contentResolver);
        if (app == null) {
            return null;
        }
        return getUserWithId(app.getCurrentUserId(), contentResolver);
    }

    /**
     * The stored users among ids; ids with no row are left out. A null list gives an empty one.
     */
    public static List<User> getUserWithManyId(List<String> ids, ContentResolver contentResolver) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.in(UserDao.Properties.Id, ids);
        return getUserListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * Up to limit stored members of the community (users, not user lists), by name regardless
     * of case. Membership comes from the USER_COMMUNITY rows written when users are synced.
     */
    public static List<User> usersInCommunity(String communityId, ContentResolver contentResolver, int limit) {
        List<String> userIds = new ArrayList<>();
        if (communityId == null) {
            return new ArrayList<>();
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(UserCommunityDao.Properties.CommunityId, communityId);
        Cursor cursor = getCursorForQuery(UserCommunity.uri(), queryBuilder, contentResolver);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    UserCommunity membership = UserCommunityDao.staticReadEntity(cursor, 0);
                    if (membership.getUserId() != null && !userIds.contains(membership.getUserId())) {
                        userIds.add(membership.getUserId());
                    }
                }
            } finally {
                cursor.close();
            }
        }

        List<User> users = new ArrayList<>();
        for (User user : getUserWithManyId(userIds, contentResolver)) {
            if (!user.isUserList()) {
                users.add(user);
            }
        }
        Collections.sort(users, (a, b) -> {
            String nameA = a.getName() == null ? "" : a.getName().toLowerCase(Locale.ROOT);
            String nameB = b.getName() == null ? "" : b.getName().toLowerCase(Locale.ROOT);
            return nameA.compareTo(nameB);
        });
        if (limit >= 0 && users.size() > limit) {
            return new ArrayList<>(users.subList(0, limit));
        }
        return users;
    }

    /**
     * Stores each user, replacing the stored values, with its avatar file.
     */
    public static void insertOrUpdate(List<co.eldador.app.fokoud.models.User> users, Context context) {
        storeUsers(users, context, true);
    }

    /**
     * Stores only the users that are not stored yet, with their avatar files.
     */
    public static void insertIfDoesNotExist(List<co.eldador.app.fokoud.models.User> users, Context context) {
        storeUsers(users, context, false);
    }

    /**
     * Stores one user from the server with its avatar file, and notifies avatarUpdateUri() when
     * the avatar is another one than before.
     */
    public static void syncUser(co.eldador.app.fokoud.models.User fokoudUser, Context context) {
        if (fokoudUser == null || fokoudUser.getId() == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        User existing = getUserWithId(fokoudUser.getId(), contentResolver);
        User user = FokoudModelConverter.toDAOUser(fokoudUser);
        storeAvatar(fokoudUser, contentResolver);
        if (existing == null) {
            user.insert(contentResolver);
        } else {
            user.update(contentResolver);
        }
        String oldAvatar = existing == null ? null : existing.getAvatarId();
        String newAvatar = user.getAvatarId();
        if (existing != null && (oldAvatar == null ? newAvatar != null : !oldAvatar.equals(newAvatar))) {
            contentResolver.notifyChange(avatarUpdateUri(), null, false);
        }
    }

    /**
     * Null entries and users without an id are skipped. Each stored user other than the session's
     * own is also recorded as a member of the session's current community, when there is one.
     */
    private static void storeUsers(List<co.eldador.app.fokoud.models.User> users, Context context, boolean overwrite) {
        if (users == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String communityId = currentCommunityIdOrNull();
        String currentUserId = currentUserIdOrNull();
        for (co.eldador.app.fokoud.models.User fokoudUser : users) {
            if (fokoudUser == null || fokoudUser.getId() == null) {
                continue;
            }
            boolean exists = getUserWithId(fokoudUser.getId(), contentResolver) != null;
            if (exists && !overwrite) {
                continue;
            }
            User user = FokoudModelConverter.toDAOUser(fokoudUser);
            storeAvatar(fokoudUser, contentResolver);
            if (exists) {
                user.update(contentResolver);
            } else {
                user.insert(contentResolver);
            }
            // The session user's own membership, with its admin flag, is written by the start
            // sync; other members are recorded as non-admins.
            if (communityId != null && !user.getId().equals(currentUserId)
                    && UserCommunity.getByUserIdCommunityId(user.getId(), communityId, contentResolver) == null) {
                new UserCommunity(null, user.getId(), communityId, false).insert(contentResolver);
            }
        }
    }

    private static void storeAvatar(co.eldador.app.fokoud.models.User fokoudUser, ContentResolver contentResolver) {
        co.eldador.app.fokoud.models.File avatar = fokoudUser.getAvatar();
        if (avatar != null && avatar.getId() != null) {
            avatar.setUserId(fokoudUser.getId());
            FokoudModelConverter.toDAOFile(avatar).insertOrUpdate(contentResolver);
        }
    }

    private static String currentCommunityIdOrNull() {
        try {
            return FokoSession.getInstance().getCurrentCommunityId();
        } catch (RuntimeException noSession) {
            return null;
        }
    }

    private static String currentUserIdOrNull() {
        try {
            return FokoSession.getInstance().getCurrentUserId();
        } catch (RuntimeException noSession) {
            return null;
        }
    }

    private static User getUserWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<User> users = getUserListWithQuery(queryBuilder.limit(1), contentResolver);
        return users.isEmpty() ? null : users.get(0);
    }

    private static List<User> getUserListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<User> users = new ArrayList<>();
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return users;
        }
        try {
            while (cursor.moveToNext()) {
                users.add(UserDao.staticReadEntity(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    @Override
    public String toString() {
        return getName();
    }
    // KEEP METHODS END
}
