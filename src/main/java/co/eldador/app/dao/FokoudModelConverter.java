/*
 * Maps each REST model (user, channel, community, post, file, place, project) to the matching
 * local entity and back, and turns nested lists and objects into the JSON text that entities keep
 * in columns. The toDAO methods fill entity constructors by position or through setters, storing
 * nested values through toJSON and its typed wrappers; the toFokoud methods rebuild REST objects
 * and read those columns back through the fromJSON wrappers. Every method is static and shares
 * only one Gson instance, so calls need no order. Each single-model converter returns null for
 * null input, and each list converter returns an empty list for a null list and skips null
 * entries.
 */
package co.eldador.app.dao;

import co.eldador.app.fokoud.models.AdminSettings;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.fokoud.models.Category;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Email;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.ImageInfo;
import co.eldador.app.fokoud.models.Location;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.fokoud.models.Project.ProjectStatusDetails;
import co.eldador.app.fokoud.models.Project.ProjectStep;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.utilities.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Converts between the REST models (co.eldador.app.fokoud.models) and the local entities, and
 * reads and writes the JSON text columns of the entities. Every conversion keeps each field both
 * sides have; a REST value that is absent becomes null on the entity, so an update made from it
 * keeps the stored column. JSON columns use Gson with the app's date format (DateUtils).
 */
public class FokoudModelConverter {

    public static final String TAG = "DAO.FokoudModelConverter";

    /**
     * Gson for the JSON columns; dates use the same text form as the REST API and DateUtils.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat(DateUtils.DATETIME_FORMAT).create();

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private FokoudModelConverter() {
    }

    // region JSON columns

    /**
     * The JSON text of value, or null for null.
     */
    public static String toJSON(Object value) {
        // An empty list is not null, so it is written as "[]" rather than null. Empty and absent
        // therefore stay distinct in the column, and absent keeps the stored value on update.
        return value == null ? null : GSON.toJson(value);
    }

    /**
     * Null or empty text gives null; invalid JSON throws JsonSyntaxException.
     */
    public static <T> T fromJSON(String json, Class<T> type) throws JsonSyntaxException {
        // The empty-text check returns null instead of handing "" to Gson, so a column that was
        // blanked reads the same as one never written.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Because the Class form cannot carry type arguments, a generic list read this way would
        // not come back as the element type; generic targets use the Type overload below.
        return GSON.fromJson(json, type);
    }

    /**
     * Same as fromJSON(String, Class) for a generic type, such as a TypeToken's.
     */
    public static <T> T fromJSON(String json, Type type) throws JsonSyntaxException {
        // Same null and empty handling as the Class overload, so every typed wrapper below treats
        // a missing column as null.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // The Type comes from an anonymous TypeToken subclass, which keeps the element type at run
        // time, so Gson builds typed elements such as Attachment rather than generic maps.
        return GSON.fromJson(json, type);
    }

    /**
     * The JSON mention, hashtag, attachment, document and step wrappers here only fix the element
     * type for toJSON; their result is what the matching toFokoud reader parses back.
     */
    public static String toDAOMentions(List<Mention> mentions) {
        return toJSON(mentions);
    }

    public static String toDAOHashtags(List<Hashtag> hashtags) {
        return toJSON(hashtags);
    }

    public static String toDAOAttachments(List<Attachment> attachments) {
        return toJSON(attachments);
    }

    public static String toDAODocuments(List<Document> documents) {
        return toJSON(documents);
    }

    public static String toDAOProjectSteps(List<ProjectStep> steps) {
        return toJSON(steps);
    }

    public static String toDAOProjectStatusDetails(ProjectStatusDetails statusDetails) {
        return toJSON(statusDetails);
    }

    public static AdminSettings toFokoudAdminSettings(String json) throws JsonSyntaxException {
        return fromJSON(json, AdminSettings.class);
    }

    public static List<Attachment> toFokoudAttachments(String json) throws JsonSyntaxException {
        // The trailing braces create the anonymous TypeToken subclass that records
        // List<Attachment>; the same pattern repeats in each reader below.
        return fromJSON(json, new TypeToken<List<Attachment>>() { }.getType());
    }

    public static List<Document> toFokoudDocuments(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<Document>>() { }.getType());
    }

    public static List<Hashtag> toFokoudHashtags(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<Hashtag>>() { }.getType());
    }

    public static List<Mention> toFokoudMentions(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<Mention>>() { }.getType());
    }

    public static List<ProjectStep> toFokoudProjectSteps(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<ProjectStep>>() { }.getType());
    }

    public static List<Task> toFokoudTasks(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<Task>>() { }.getType());
    }

    /**
     * Task lists keyed by status, as Project keeps its assigned tasks.
     */
    public static Map<String, List<Task>> toFokoudTaskLists(String json) throws JsonSyntaxException {
        // A null or empty column gives null, not an empty map, so callers must check before
        // iterating the statuses.
        return fromJSON(json, new TypeToken<Map<String, List<Task>>>() { }.getType());
    }

    public static List<Category> toFokoudCategories(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<Category>>() { }.getType());
    }

    public static List<co.eldador.app.fokoud.models.Channel> toFokoudChannels(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<co.eldador.app.fokoud.models.Channel>>() { }.getType());
    }

    /**
     * The values are typed Object, so Gson picks plain types for them; numbers come back as
     * Double, for example 3 reads as 3.0.
     */
    public static Map<String, Object> toFokoudMap(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<Map<String, Object>>() { }.getType());
    }

    public static List<Map<String, Object>> toFokoudMapList(String json) throws JsonSyntaxException {
        return fromJSON(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    /**
     * The ids of a JSON array such as ["a","b"]. Text that is not a JSON array is read as a comma
     * separated list. Null or empty text gives an empty list; never null.
     */
    public static List<String> toFokoudList(String json) {
        // The list is created first so that every path returns a non-null list that callers can
        // add to.
        List<String> ids = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return ids;
        }
        try {
            // Text that parses but is not an array, such as a bare number, skips this branch and
            // reaches the comma split below.
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    // JSON nulls are dropped, so ["a",null,"b"] gives [a, b] with two entries.
                    if (!item.isJsonNull()) {
                        // An item that is an object has no string form and throws here; the catch
                        // then discards the ids gathered so far, and the whole text is split by
                        // commas instead.
                        ids.add(item.getAsString());
                    }
                }
                return ids;
            }
        } catch (RuntimeException notJson) {
            // Falls back to the comma form below.
        }
        // Reached both for text that is not valid JSON and for valid JSON that is not an array.
        return ListUtils.splitIntoStrings(json);
    }

    // endregion

    // region users

    public static User toDAOUser(co.eldador.app.fokoud.models.User user) {
        // The arguments that follow are positional, so they must keep the order of the User
        // constructor; a new column needs a matching argument in the same position.
        if (user == null) {
            return null;
        }
        // A user with no full name falls back to the plain name, so fullName is null only when
        // both are null.
        String fullName = user.getFullName() != null ? user.getFullName() : user.getName();
        String avatarId = user.getAvatarId();
        // The avatar id may come either as a field or inside an embedded avatar file; the field
        // wins when both are present.
        if (avatarId == null && user.getAvatar() != null) {
            avatarId = user.getAvatar().getId();
        }
        // The initials prefer the server's value and are only derived when it sends none;
        // passwordLastSetAt is stored as text formatted by DateUtils.
        return new User(
            user.getId(),
            user.getType(),
            user.getFirstName(),
            user.getLastName(),
            fullName,
            user.getInitials() != null ? user.getInitials() : initialsOf(user.getFirstName(), user.getLastName(), fullName),
            user.getRole(),
            user.getBio(),
            user.getFirstEmail(),
            avatarId,
            user.getAvatarURL(),
            user.getPasswordLastSetAt() == null ? null : DateUtils.formatDate(user.getPasswordLastSetAt()),
            user.getCreatedAt(),
            user.getUpdatedAt());
    }

    /**
     * Null users are skipped, so the result can be shorter than the input and its indexes need not
     * match.
     */
    public static List<User> toDAOUsers(List<co.eldador.app.fokoud.models.User> users) {
        List<User> daoUsers = new ArrayList<>();
        if (users != null) {
            for (co.eldador.app.fokoud.models.User user : users) {
                if (user != null) {
                    daoUsers.add(toDAOUser(user));
                }
            }
        }
        return daoUsers;
    }

    public static co.eldador.app.fokoud.models.User toFokoudUser(User user) {
        if (user == null) {
            return null;
        }
        co.eldador.app.fokoud.models.User fokoudUser = new co.eldador.app.fokoud.models.User();
        fokoudUser.setId(user.getId());
        fokoudUser.setType(user.getType());
        fokoudUser.setFirstName(user.getFirstName());
        fokoudUser.setLastName(user.getLastName());
        fokoudUser.setFullName(user.getFullName());
        fokoudUser.setInitials(user.getInitials());
        fokoudUser.setRole(user.getRole());
        fokoudUser.setBio(user.getBio());
        // Only the one stored address is carried back, as a single-element list marked primary;
        // any other addresses the server had are not in the entity.
        if (user.getFirstEmail() != null) {
            Email email = new Email(user.getFirstEmail());
            email.setIsPrimary(true);
            fokoudUser.setEmails(new ArrayList<>(Arrays.asList(email)));
        }
        // An empty avatar id is treated like a missing one, so the REST user keeps whatever
        // avatarId its constructor gives rather than "".
        if (user.getAvatarId() != null && !user.getAvatarId().isEmpty()) {
            fokoudUser.setAvatarId(user.getAvatarId());
        }
        File avatar = user.getAvatar();
        if (avatar != null) {
            // The avatar goes through toFokoudFile, so it carries URLs but not image sizes or
            // colours.
            fokoudUser.setAvatar(toFokoudFile(avatar));
        }
        // The stored text is turned back into a date through DateUtils, the reverse of the
        // formatting in toDAOUser.
        fokoudUser.setPasswordLastSetAt(DateUtils.parseDate(user.getPasswordLastSetAt()));
        fokoudUser.setCreatedAt(user.getCreatedAt());
        fokoudUser.setUpdatedAt(user.getUpdatedAt());
        return fokoudUser;
    }

    /**
     * First letters of the first and last names, else of the first two words of the full name;
     * null when there are none.
     */
    private static String initialsOf(String firstName, String lastName, String fullName) {
        // Worked example: first name "mary" and last name "smith" give "ms", returned as "MS". If
        // only one of them is present, the result is that single letter, and the full name is not
        // consulted.
        StringBuilder initials = new StringBuilder();
        if (firstName != null && !firstName.trim().isEmpty()) {
            initials.append(firstName.trim().charAt(0));
        }
        if (lastName != null && !lastName.trim().isEmpty()) {
            initials.append(lastName.trim().charAt(0));
        }
        // The full name is used only when neither name yields a letter; "jane anne doe" gives "ja"
        // and then "JA", since the length check stops at two.
        if (initials.length() == 0 && fullName != null) {
            for (String word : fullName.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.append(word.charAt(0));
                }
            }
        }
        // Upper-casing with Locale.ROOT keeps the result independent of the device language.
        return initials.length() == 0 ? null : initials.toString().toUpperCase(java.util.Locale.ROOT);
    }

    // endregion

    // region channels and communities

    /**
     * A DM keeps its member ids as a JSON array in dmMemberIds. The checkpoints, and isFollowing
     * when the server sends none, are left null, so an update keeps the stored ones.
     */
    public static Channel toDAOChannel(co.eldador.app.fokoud.models.Channel channel) {
        // The arguments that follow are positional and must keep the order of the Channel
        // constructor.
        if (channel == null) {
            return null;
        }
        // The settings object becomes JSON text; a null settings value stays a null column.
        return new Channel(
            channel.getId(),
            channel.getName(),
            channel.getType(),
            channel.getCommunityId(),
            channel.getHasNewActivity(),
            channel.getCreatedAt(),
            channel.getUpdatedAt(),
            channel.getPostCreatedAt(),
            channel.getIsDeleted(),
            channel.getDmUserIds() == null ? null : toJSON(channel.getDmUserIds()),
            channel.getUsage(),
            channel.getPostCount(),
            channel.getPriority(),
            toJSON(channel.getSettings()),
            channel.getHasPriorityActivity(),
            channel.getHasActiveTask(),
            null,
            null,
            channel.getUnreadPostCount(),
            channel.getIsFollowing());
    }

    /**
     * Null channels are skipped, so the result can be shorter than the input.
     */
    public static List<Channel> toDAOChannels(List<co.eldador.app.fokoud.models.Channel> channels) {
        List<Channel> daoChannels = new ArrayList<>();
        if (channels != null) {
            for (co.eldador.app.fokoud.models.Channel channel : channels) {
                if (channel != null) {
                    daoChannels.add(toDAOChannel(channel));
                }
            }
        }
        return daoChannels;
    }

    public static Community toDAOCommunity(co.eldador.app.fokoud.models.Community community) {
        // Roles, settings, feature flags, categories, DMs, suggested user ids and domains are each
        // stored as JSON text; any that the server leaves out become null columns.
        if (community == null) {
            return null;
        }
        // The arguments are positional and must follow the Community constructor.
        return new Community(
            community.getId(),
            community.getName(),
            community.getUniqueName(),
            community.getType(),
            community.getDescription(),
            community.getBadge(),
            community.getUserCount(),
            community.getInvitationCount(),
            toJSON(community.getCommunityRoles()),
            community.hasNewActivity(),
            community.hasUnreadInboxItems(),
            community.isDeleted(),
            community.getTouchedAt(),
            community.getPostCreatedAt(),
            community.getPostTouchedAt(),
            null,
            community.getCreatedAt(),
            community.getUpdatedAt(),
            toJSON(community.getSettings()),
            toJSON(community.getFeatureFlags()),
            toJSON(community.getCategories()),
            toJSON(community.getDms()),
            toJSON(community.getSuggestedUserIds()),
            toJSON(community.getDomains()));
    }

    // endregion

    // region posts

    /**
     * latestLikerIds becomes the comma list dao.Post reads. A feed post gets the feed position
     * pinned or normal; a post that is not marked as a feed post keeps the stored flag and
     * position (they are left null).
     */
    public static Post toDAOPost(co.eldador.app.fokoud.models.Post post) {
        if (post == null) {
            return null;
        }
        // Pinned wins over any position the server sends: a pinned post with a server position
        // gives POST_POSITION_PINNED. A feed post with no position and not pinned gives
        // POST_POSITION_NORMAL, and otherwise the server's position, possibly null, is kept.
        String feedPosition = post.getFeedPosition();
        if (post.isPinned()) {
            feedPosition = Post.POST_POSITION_PINNED;
        } else if (feedPosition == null && post.getIsFeedPost()) {
            feedPosition = Post.POST_POSITION_NORMAL;
        }
        // The owner, project and place ids each come from the id field first and, when that is
        // absent, from the embedded object's id.
        String ownerId = post.getOwnerId();
        if (ownerId == null && post.getOwner() != null) {
            ownerId = post.getOwner().getId();
        }
        String projectId = post.getProjectId();
        if (projectId == null && post.getProject() != null) {
            projectId = post.getProject().getId();
        }
        String placeId = post.getPlaceId();
        if (placeId == null && post.getPlace() != null) {
            placeId = post.getPlace().getId();
        }
        // The arguments are positional and must follow the Post constructor. Hashtags, mentions,
        // meta, attachments and documents become JSON columns, and isFeedPost is TRUE or null, so
        // a false from the server never overwrites a stored true.
        return new Post(
            post.getId(),
            post.getType(),
            post.getContent(),
            toDAOHashtags(post.getHashtags()),
            toDAOMentions(post.getMentions()),
            post.getCommentCount(),
            post.getLikeCount(),
            post.getViewerCount(),
            post.getLatestLikerIds() == null ? null : ListUtils.joinIntoString(post.getLatestLikerIds()),
            post.getCreatedAt(),
            post.getUpdatedAt(),
            post.getTouchedAt(),
            post.getCommunityId(),
            toJSON(post.getMeta()),
            ownerId,
            post.getOpenedAt(),
            post.getCommentsOpenedAt(),
            post.getPostType(),
            post.getParentPostId(),
            post.getOwnerPostId(),
            post.getContainerItemCount(),
            null,
            post.getChannelId(),
            post.getPrivateCause(),
            post.getChannelType(),
            post.getReadyAt(),
            projectId,
            post.getTaskId(),
            placeId,
            post.getNPlaces(),
            false,
            toDAOAttachments(post.getAttachments()),
            toDAODocuments(post.getDocuments()),
            feedPosition,
            post.getPokedAt(),
            post.getSubscribed(),
            post.getTextType(),
            post.getIsFeedPost() ? Boolean.TRUE : null,
            post.getIsViewed());
    }

    /**
     * Null posts are skipped, so the result can be shorter than the input.
     */
    public static List<Post> toDAOPosts(List<co.eldador.app.fokoud.models.Post> posts) {
        List<Post> daoPosts = new ArrayList<>();
        if (posts != null) {
            for (co.eldador.app.fokoud.models.Post post : posts) {
                if (post != null) {
                    daoPosts.add(toDAOPost(post));
                }
            }
        }
        return daoPosts;
    }

    /**
     * The post as the server takes it in an update. Media and file ids are not set; callers that
     * change the files set them.
     */
    public static co.eldador.app.fokoud.models.Post toFokoudPost(Post post) {
        if (post == null) {
            return null;
        }
        co.eldador.app.fokoud.models.Post fokoudPost = new co.eldador.app.fokoud.models.Post();
        fokoudPost.setId(post.getId());
        fokoudPost.setCreatedAt(post.getCreatedAt());
        fokoudPost.setUpdatedAt(post.getUpdatedAt());
        fokoudPost.setType(post.getType());
        fokoudPost.setContent(post.getContent());
        fokoudPost.setTextType(post.getTextType());
        // The JSON columns are parsed back through the typed readers; a malformed hashtags or
        // mentions column throws JsonSyntaxException out of this method.
        fokoudPost.setHashtags(toFokoudHashtags(post.getHashtagsJSON()));
        fokoudPost.setMentions(toFokoudMentions(post.getMentionsJSON()));
        fokoudPost.setCommentCount(post.getCommentCount());
        fokoudPost.setLikeCount(post.getLikeCount());
        fokoudPost.setViewerCount(post.getViewerCount());
        // The comma list stored by toDAOPost is split back into separate ids.
        fokoudPost.setLatestLikerIds(post.getLatestLikerIds() == null ? null : ListUtils.splitIntoStrings(post.getLatestLikerIds()));
        fokoudPost.setCommunityId(post.getCommunityId());
        // The channel id is read through getPostChannelId rather than a plain channel getter.
        fokoudPost.setChannelId(post.getPostChannelId());
        fokoudPost.setChannelType(post.getChannelType());
        fokoudPost.setPrivateCause(post.getPrivateCause());
        fokoudPost.setOwnerId(post.getOwnerId());
        fokoudPost.setPostType(post.getPostType());
        fokoudPost.setParentPostId(post.getParentPostId());
        fokoudPost.setOwnerPostId(post.getOwnerPostId());
        fokoudPost.setContainerItemCount(post.getContainerItemCount());
        // Meta, attachments and documents are set only when their JSON column is non-null, so an
        // absent column stays null on the REST post instead of whatever the entity's parsed getter
        // returns.
        fokoudPost.setMeta(post.getMetaJSON() == null ? null : post.getPostMeta());
        fokoudPost.setProjectId(post.getProjectId());
        fokoudPost.setTaskId(post.getTaskId());
        fokoudPost.setPlaceId(post.getPlaceId());
        fokoudPost.setNPlaces(post.getNPlaces());
        fokoudPost.setAttachments(post.getAttachmentsJSON() == null ? null : post.getAttachments());
        fokoudPost.setDocuments(post.getDocumentsJSON() == null ? null : post.getDocuments());
        fokoudPost.setFeedPosition(post.getFeedPosition());
        fokoudPost.setSubscribed(post.getSubscribed());
        fokoudPost.setTouchedAt(post.getTouchedAt());
        fokoudPost.setOpenedAt(post.getOpenedAt());
        fokoudPost.setCommentsOpenedAt(post.getCommentsOpenedAt());
        fokoudPost.setReadyAt(post.getReadyAt());
        fokoudPost.setPokedAt(post.getPokedAt());
        fokoudPost.setIsViewed(post.getIsViewed());
        // A null stored flag becomes false, because the REST post takes a plain true or false.
        fokoudPost.setIsFeedPost(Boolean.TRUE.equals(post.getIsFeedPost()));
        fokoudPost.setPinned(post.isPinned());
        return fokoudPost;
    }

    // endregion

    // region files

    /**
     * Each image variant becomes a URL, width and height; the colours become opaque ARGB ints.
     */
    public static File toDAOFile(co.eldador.app.fokoud.models.File file) {
        // Each sized variant (original, small, medium, large) keeps its URL, width and height; the
        // thumbnail and the two square variants keep only their URL.
        if (file == null) {
            return null;
        }
        File daoFile = new File(file.getId());
        daoFile.setUserId(file.getUserId());
        daoFile.setType(file.getType());
        daoFile.setUsage(file.getUsage());
        daoFile.setMime(file.getMimeType());
        ImageInfo original = file.getOriginal();
        daoFile.setOriginalUrl(urlOf(original));
        daoFile.setOriginalWidth(original == null ? null : original.getWidth());
        daoFile.setOriginalHeight(original == null ? null : original.getHeight());
        daoFile.setThumbnailUrl(urlOf(file.getThumbnail()));
        ImageInfo small = file.getSmall();
        daoFile.setSmallUrl(urlOf(small));
        daoFile.setSmallWidth(small == null ? null : small.getWidth());
        daoFile.setSmallHeight(small == null ? null : small.getHeight());
        ImageInfo medium = file.getMedium();
        daoFile.setMediumUrl(urlOf(medium));
        daoFile.setMediumWidth(medium == null ? null : medium.getWidth());
        daoFile.setMediumHeight(medium == null ? null : medium.getHeight());
        ImageInfo large = file.getLarge();
        daoFile.setLargeUrl(urlOf(large));
        daoFile.setLargeWidth(large == null ? null : large.getWidth());
        daoFile.setLargeHeight(large == null ? null : large.getHeight());
        daoFile.setSmallSquareUrl(urlOf(file.getSmallSquare()));
        daoFile.setMediumSquareUrl(urlOf(file.getMediumSquare()));
        // Colours come as three-value lists and are stored as ints by colorOf; a missing or short
        // list gives a null column.
        daoFile.setDominantColor(colorOf(file.getDominantColor()));
        daoFile.setAdjustedDominantColor(colorOf(file.getAdjustedDominantColor()));
        daoFile.setDocumentInfoJSON(toJSON(file.getDocumentInfo()));
        daoFile.setCreatedAt(file.getCreatedAt());
        daoFile.setUpdatedAt(file.getUpdatedAt());
        return daoFile;
    }

    /**
     * Null files are skipped, so the result can be shorter than the input.
     */
    public static List<File> toDAOFiles(List<co.eldador.app.fokoud.models.File> files) {
        List<File> daoFiles = new ArrayList<>();
        if (files != null) {
            for (co.eldador.app.fokoud.models.File file : files) {
                if (file != null) {
                    daoFiles.add(toDAOFile(file));
                }
            }
        }
        return daoFiles;
    }

    /**
     * The file's URLs as image variants (sizes and colours are not carried back).
     */
    public static co.eldador.app.fokoud.models.File toFokoudFile(File file) {
        if (file == null) {
            return null;
        }
        co.eldador.app.fokoud.models.File fokoudFile = new co.eldador.app.fokoud.models.File();
        fokoudFile.setId(file.getId());
        fokoudFile.setUserId(file.getUserId());
        fokoudFile.setType(file.getType());
        fokoudFile.setUsage(file.getUsage());
        fokoudFile.setMimeType(file.getMime());
        // Each stored URL becomes a bare ImageInfo; a null URL leaves that variant null on the
        // REST file.
        fokoudFile.setOriginal(imageOf(file.getOriginalUrl()));
        fokoudFile.setThumbnail(imageOf(file.getThumbnailUrl()));
        fokoudFile.setSmall(imageOf(file.getSmallUrl()));
        fokoudFile.setMedium(imageOf(file.getMediumUrl()));
        fokoudFile.setLarge(imageOf(file.getLargeUrl()));
        fokoudFile.setSmallSquare(imageOf(file.getSmallSquareUrl()));
        fokoudFile.setMediumSquare(imageOf(file.getMediumSquareUrl()));
        // Document info is parsed as a Document, so a malformed column throws JsonSyntaxException
        // out of this method.
        if (file.getDocumentInfoJSON() != null && !file.getDocumentInfoJSON().isEmpty()) {
            fokoudFile.setDocumentInfo(fromJSON(file.getDocumentInfoJSON(), Document.class));
        }
        fokoudFile.setCreatedAt(file.getCreatedAt());
        fokoudFile.setUpdatedAt(file.getUpdatedAt());
        return fokoudFile;
    }

    /**
     * Null-safe reader used by toDAOFile for every variant the server may leave out.
     */
    private static String urlOf(ImageInfo image) {
        return image == null ? null : image.getUrl();
    }

    /**
     * Only the URL is set, so the widths and heights from toDAOFile are lost in a round trip.
     */
    private static ImageInfo imageOf(String url) {
        if (url == null) {
            return null;
        }
        ImageInfo image = new ImageInfo();
        image.setUrl(url);
        return image;
    }

    /**
     * [r, g, b] (each 0..255) as an opaque ARGB int; null when fewer than three values are given.
     */
    private static Integer colorOf(List<Integer> rgb) {
        // Each of the first three entries must be non-null; extra entries beyond three are
        // ignored.
        if (rgb == null || rgb.size() < 3 || rgb.get(0) == null || rgb.get(1) == null || rgb.get(2) == null) {
            return null;
        }
        // Worked example: [255, 128, 0] gives 0xFF000000 | 0xFF0000 | 0x8000 | 0x00 = 0xFFFF8000.
        // The & 0xFF keeps each value to eight bits, so 256 becomes 0 and -1 becomes 255, and the
        // alpha byte makes the int negative as a signed value.
        return 0xFF000000 | ((rgb.get(0) & 0xFF) << 16) | ((rgb.get(1) & 0xFF) << 8) | (rgb.get(2) & 0xFF);
    }

    // endregion

    // region places

    public static Place toDAOPlace(co.eldador.app.fokoud.models.Place place) {
        if (place == null) {
            return null;
        }
        // A place without a location gets null latitude and longitude rather than zero.
        Location location = place.getLocation();
        return new Place(
            place.getId(),
            place.getName(),
            place.getAddress(),
            place.getForeignId(),
            place.getForeignService(),
            place.getCommunityId(),
            location == null ? null : location.lat,
            location == null ? null : location.lng,
            place.getCreatedAt(),
            place.getUpdatedAt());
    }

    public static co.eldador.app.fokoud.models.Place toFokoudPlace(Place place) {
        if (place == null) {
            return null;
        }
        co.eldador.app.fokoud.models.Place fokoudPlace = new co.eldador.app.fokoud.models.Place();
        fokoudPlace.setId(place.getId());
        fokoudPlace.setName(place.getName());
        fokoudPlace.setAddress(place.getAddress());
        fokoudPlace.setForeignId(place.getForeignId());
        fokoudPlace.setForeignService(place.getForeignService());
        fokoudPlace.setCommunityId(place.getCommunityId());
        // A location is built only when both coordinates are stored; a half-filled pair gives no
        // location at all.
        if (place.getLat() != null && place.getLng() != null) {
            fokoudPlace.setLocation(new Location(place.getLat(), place.getLng()));
        }
        fokoudPlace.setCreatedAt(place.getCreatedAt());
        fokoudPlace.setUpdatedAt(place.getUpdatedAt());
        return fokoudPlace;
    }

    // endregion

    // region projects

    /**
     * Lists and counts become the project's JSON columns; the assigned tasks are not part of a
     * REST project and stay null (an update keeps the stored ones).
     */
    public static Project toDAOProject(co.eldador.app.fokoud.models.Project project) {
        // The arguments that follow are positional and must keep the order of the Project
        // constructor.
        if (project == null) {
            return null;
        }
        // Recurrence, reminders, tasks and roles become JSON text through toJSON; steps,
        // documents, tags, mentions and status details go through their typed wrappers. Each null
        // value becomes a null column.
        return new Project(
            project.getId(),
            project.getName(),
            project.getDescription(),
            project.getType(),
            project.getStatus(),
            project.getCommunityId(),
            project.getChannelId(),
            project.getPostId(),
            project.getUserId(),
            project.getTemplateId(),
            project.getParentProjectId(),
            project.getStructureName(),
            project.getProjectPrivacy(),
            project.getRequireApproval(),
            project.getIsMultiComplete(),
            project.getVersion(),
            toJSON(project.getRecurrence()),
            toJSON(project.getReminders()),
            project.getDueAt(),
            project.getStartAt(),
            project.getCreatedAt(),
            project.getUpdatedAt(),
            toDAOProjectSteps(project.getSteps()),
            toJSON(project.getTasks()),
            null,
            toDAODocuments(project.getDocuments()),
            toDAOHashtags(project.getHashtags()),
            toDAOMentions(project.getMentions()),
            project.getResultContext(),
            toDAOHashtags(project.getResultHashtags()),
            toDAOProjectStatusDetails(project.getStatusDetails()),
            toJSON(project.getRoles()));
    }

    /**
     * The project as the server takes it when creating or updating one: its fields, steps,
     * documents, tags and status counts. Tasks and roles are the server's and are not sent.
     */
    public static co.eldador.app.fokoud.models.Project toFokoudProject(Project project) {
        if (project == null) {
            return null;
        }
        co.eldador.app.fokoud.models.Project fokoudProject = new co.eldador.app.fokoud.models.Project();
        fokoudProject.setId(project.getId());
        fokoudProject.setCreatedAt(project.getCreatedAt());
        fokoudProject.setUpdatedAt(project.getUpdatedAt());
        fokoudProject.setName(project.getName());
        fokoudProject.setDescription(project.getDescription());
        fokoudProject.setType(project.getType());
        fokoudProject.setStatus(project.getStatus());
        fokoudProject.setCommunityId(project.getCommunityId());
        fokoudProject.setChannelId(project.getChannelId());
        fokoudProject.setPostId(project.getPostId());
        fokoudProject.setUserId(project.getUserId());
        fokoudProject.setTemplateId(project.getTemplateId());
        fokoudProject.setParentProjectId(project.getParentProjectId());
        fokoudProject.setStructureName(project.getStructureName());
        fokoudProject.setProjectPrivacy(project.getProjectPrivacy());
        // The approval and multi-complete flags are read through requireApproval and
        // isMultiComplete rather than the plain getters.
        fokoudProject.setRequireApproval(project.requireApproval());
        fokoudProject.setIsMultiComplete(project.isMultiComplete());
        fokoudProject.setVersion(project.getVersion());
        fokoudProject.setRecurrence(project.getRecurrence());
        fokoudProject.setReminders(project.getReminders());
        fokoudProject.setDueAt(project.getDueAt());
        fokoudProject.setStartAt(project.getStartAt());
        // Steps and documents are taken straight from the entity's getters, with no check on their
        // JSON columns.
        fokoudProject.setSteps(project.getSteps());
        fokoudProject.setDocuments(project.getDocuments());
        // Hashtags, mentions, result hashtags and status details are set only when their JSON
        // column is non-null, so an absent column stays null instead of whatever the entity's
        // parsed getter returns.
        fokoudProject.setHashtags(project.getHashtagsJSON() == null ? null : project.getHashtags());
        fokoudProject.setMentions(project.getMentionsJSON() == null ? null : project.getMentions());
        fokoudProject.setResultContext(project.getResultContext());
        fokoudProject.setResultHashtags(project.getResultHashtagsJSON() == null ? null : project.getResultHashtags());
        fokoudProject.setStatusDetails(project.getStatusDetailsJSON() == null ? null : project.getStatusDetails());
        return fokoudProject;
    }

    // endregion
}
