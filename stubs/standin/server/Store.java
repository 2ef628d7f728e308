/*
 * Stand-in for the app's own REST server (NOT the real server): the in-memory data store of the
 * stand-in. It holds users, access tokens, magic-link hashes, communities, channels (public,
 * private, DMs) with their followers and read checkpoints, posts with comments, likes and pins,
 * inbox items, places, user lists and files, and renders each of them as the JSON the
 * app's models read. Callers hold the store's monitor while they use it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/** In-memory records, lookups, visibility rules and JSON views. Not thread-safe by itself. */
final class Store {

    static final class User {
        String id, email, password, firstName, lastName, role, bio;
        final List<String> emails = new ArrayList<>();
        Date createdAt, updatedAt, passwordLastSetAt;
        boolean magicLinkAllowed = true;
        /** Created by sign-up or invitation and never logged in yet. */
        boolean pending;
        JsonObject salesMeta;
        final JsonObject communitySettings = new JsonObject();
    }

    static final class Token {
        String id, userId, installationId;
        Date created;
        int ttl = 1209600;
    }

    static final class Community {
        String id, name, uniqueName, ownerId, description;
        Date createdAt, updatedAt;
        final Set<String> memberIds = new LinkedHashSet<>();
        final Set<String> adminIds = new LinkedHashSet<>();
        final List<String> domains = new ArrayList<>();
        final JsonObject settings = new JsonObject();
        final JsonObject featureFlags = new JsonObject();
        int maxItemsPerAlbum = 50;
        boolean disableMentionEveryone;
    }

    static final class Channel {
        String id, communityId, name, type, usage, createdBy;
        Date createdAt, updatedAt, postCreatedAt;
        /** Followers; for private channels and DMs also the only users who can see it. */
        final Set<String> memberIds = new LinkedHashSet<>();
        final Map<String, Date> checkpoints = new HashMap<>();
    }

    static final class Post {
        String id, channelId, communityId, ownerId, type, content, textType, postType;
        String ownerPostId, placeId;
        Date createdAt, updatedAt, pokedAt;
        boolean pinned, deleted;
        final Set<String> likerIds = new LinkedHashSet<>();
        final Map<String, Date> likedAt = new HashMap<>();
        final Map<String, Date> viewedAt = new LinkedHashMap<>();
        final Set<String> subscriberIds = new LinkedHashSet<>();
        final Set<String> flaggedBy = new LinkedHashSet<>();
        final List<String> fileIds = new ArrayList<>();
        JsonArray mentions = new JsonArray();
        JsonArray hashtags = new JsonArray();
        JsonObject meta = new JsonObject();
    }

    static final class UserList {
        String id, communityId, name;
        final Set<String> userIds = new LinkedHashSet<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    /** One-time magic-link hashes (also used for password reset links) to user ids. */
    final Map<String, String> magicHashes = new LinkedHashMap<>();
    /** Reusable "fokode" hashes to user ids. */
    final Map<String, String> fokodeHashes = new HashMap<>();
    final Map<String, Community> communities = new LinkedHashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    /** Inbox items as sent (InboxItem JSON plus the recipient's "userId"). */
    final Map<String, JsonObject> inbox = new LinkedHashMap<>();
    /** Places and files as sent (Place and File JSON). */
    final Map<String, JsonObject> places = new LinkedHashMap<>();
    final Map<String, UserList> userLists = new LinkedHashMap<>();
    final Map<String, JsonObject> files = new LinkedHashMap<>();
    final Map<String, JsonObject> installations = new LinkedHashMap<>();
    /** E-mail domain to {ssoUrl, enforced, id}. */
    final Map<String, JsonObject> ssoDomains = new HashMap<>();
    final List<JsonObject> demoRequests = new ArrayList<>();
    boolean requestDemoForNewUsers;

    private long mLastTime;
    private long mNextId = 1;

    /** Strictly increasing clock, so no two records share a timestamp (feed paging relies on it). */
    Date now() {
        mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
        return new Date(mLastTime);
    }

    /** A 24-hex-digit id, in the style of the server's object ids, unique within this store. */
    String newId() {
        return String.format(Locale.ROOT, "5f%06x%016x", mNextId++, Math.abs(UUID.randomUUID().getLeastSignificantBits()) >>> 8);
    }

    static String newSecret() {
        return (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "");
    }

    // ----------------------------------------------------------------------------- lookups

    User userByEmail(String email) {
        if (email == null) return null;
        String e = email.trim().toLowerCase(Locale.ROOT);
        for (User u : users.values()) {
            for (String ue : u.emails) {
                if (ue.equalsIgnoreCase(e)) return u;
            }
        }
        return null;
    }

    static <T> T find(Map<String, T> map, String what, String id) {
        T t = id == null ? null : map.get(id);
        Json.failIf(t == null, () -> Json.notFound(what, id));
        return t;
    }

    User user(String id) {
        return find(users, "user", id);
    }

    Community community(String id) {
        return find(communities, "community", id);
    }

    Channel channel(String id) {
        return find(channels, "channel", id);
    }

    Post post(String id) {
        Post p = find(posts, "post", id);
        Json.failIf(p.deleted, () -> Json.notFound("post", id));
        return p;
    }

    Community communityByUniqueName(String uniqueName) {
        for (Community c : communities.values()) {
            if (c.uniqueName != null && c.uniqueName.equalsIgnoreCase(uniqueName)) return c;
        }
        return null;
    }

    // ----------------------------------------------------------------------------- rules

    boolean isMember(String userId, Community c) {
        return c.memberIds.contains(userId);
    }

    /** Public channels are seen by every member of the community; the others only by members. */
    boolean canSee(String userId, Channel ch) {
        Community c = communities.get(ch.communityId);
        if (c == null || !isMember(userId, c)) return false;
        return "public".equals(ch.type) ? true : ch.memberIds.contains(userId);
    }

    Community requireMember(String userId, String communityId) {
        Community c = community(communityId);
        Json.failIf(!isMember(userId, c), () -> Json.forbidden("You are not a member of this community."));
        return c;
    }

    Channel requireVisible(String userId, String channelId) {
        Channel ch = channel(channelId);
        Json.failIf(!canSee(userId, ch), () -> Json.forbidden("You can't see this channel."));
        return ch;
    }

    Post requireVisiblePost(String userId, String postId) {
        Post p = post(postId);
        requireVisible(userId, p.channelId);
        return p;
    }

    /** Users who can see the channel (they receive its live updates). */
    List<String> viewersOf(Channel ch) {
        Community c = communities.get(ch.communityId);
        return c == null ? new ArrayList<>() : c.memberIds.stream().filter(uid -> canSee(uid, ch)).collect(Collectors.toList());
    }

    /** Feed items of a channel (no comments, no deleted posts), newest first by pokedAt. */
    List<Post> feedPosts(Channel ch) {
        return posts.values().stream().filter(p -> !p.deleted && ch.id.equals(p.channelId) && "feedItem".equals(p.postType))
                .sorted((a, b) -> b.pokedAt.compareTo(a.pokedAt)).collect(Collectors.toList());
    }

    /** Comments of a post, in creation order. */
    List<Post> comments(Post parent) {
        return posts.values().stream().filter(p -> !p.deleted && parent.id.equals(p.ownerPostId)).collect(Collectors.toList());
    }

    /** Feed posts by others after the user's read checkpoint (all of them without a checkpoint). */
    int unreadCount(Channel ch, String userId) {
        Date checkpoint = ch.checkpoints.get(userId);
        return (int) feedPosts(ch).stream().filter(p -> !userId.equals(p.ownerId) && (checkpoint == null || p.pokedAt.after(checkpoint))).count();
    }

    boolean hasUnreadInbox(String userId, String communityId) {
        return inbox.values().stream().anyMatch(i -> userId.equals(Json.str(i, "userId")) && communityId.equals(Json.str(i, "communityId"))
                && "false".equals(Json.str(i, "hasBeenRead")));
    }

    // ----------------------------------------------------------------------------- JSON views

    static String fullName(User u) {
        String s = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return s.isEmpty() ? u.email : s;
    }

    /** fokoud.models.User (type "normal" for the Member adapter). */
    JsonObject userJson(User u) {
        JsonArray emails = new JsonArray();
        for (String e : u.emails) {
            emails.add(Json.of("email", e, "isPrimary", e.equalsIgnoreCase(u.email), "isVerified", true,
                    "isCorporate", !StandInServer.isPublicDomain(e)));
        }
        String initials = (u.firstName == null || u.firstName.isEmpty() ? "" : u.firstName.substring(0, 1))
                + (u.lastName == null || u.lastName.isEmpty() ? "" : u.lastName.substring(0, 1));
        return Json.of("id", u.id, "type", "normal", "email", u.email, "emails", emails, "firstName", u.firstName,
                "lastName", u.lastName, "fullName", fullName(u), "name", fullName(u),
                "initials", initials.toUpperCase(Locale.ROOT), "role", u.role, "bio", u.bio,
                "hasPassword", u.password != null, "passwordLastSetAt", u.passwordLastSetAt,
                "createdAt", u.createdAt, "updatedAt", u.updatedAt);
    }

    JsonObject userListJson(UserList l) {
        return Json.of("id", l.id, "type", "userList", "name", l.name, "communityId", l.communityId,
                "userCount", l.userIds.size());
    }

    /** fokoud.models.Channel; DMs carry dmUserIds and dmUserInfos (users with readCheckpointAt). */
    JsonObject channelJson(Channel ch, String viewerId) {
        JsonObject o = Json.of("id", ch.id, "name", ch.name, "type", ch.type, "communityId", ch.communityId,
                "usage", ch.usage, "createdAt", ch.createdAt, "updatedAt", ch.updatedAt,
                "postCreatedAt", ch.postCreatedAt, "isDeleted", false, "userCount", ch.memberIds.size(),
                "userIds", ch.memberIds, "postCount", feedPosts(ch).size(), "priority", 0,
                "settings", new JsonObject(), "projects", new JsonArray(), "hasActiveTask", false,
                "hasPriorityActivity", false);
        if ("dm".equals(ch.type)) {
            JsonArray infos = new JsonArray();
            for (String uid : ch.memberIds) {
                infos.add(Json.put(userJson(users.get(uid)), "readCheckpointAt", ch.checkpoints.get(uid)));
            }
            Json.put(o, "dmUserIds", ch.memberIds, "dmUserInfos", infos);
        }
        if (viewerId != null) {
            int unread = unreadCount(ch, viewerId);
            Json.put(o, "isFollowing", ch.memberIds.contains(viewerId), "unreadPostCount", unread,
                    "hasNewActivity", unread > 0, "checkpoint", ch.checkpoints.get(viewerId));
        }
        return o;
    }

    /** fokoud.models.Community as its member viewerId sees it: followed channels and own DMs. */
    JsonObject communityJson(Community c, String viewerId) {
        JsonArray followed = new JsonArray();
        JsonArray dms = new JsonArray();
        boolean activity = false;
        Date postCreatedAt = null;
        for (Channel ch : channels.values()) {
            if (ch.communityId.equals(c.id) && ch.memberIds.contains(viewerId)) {
                ("dm".equals(ch.type) ? dms : followed).add(channelJson(ch, viewerId));
                activity |= unreadCount(ch, viewerId) > 0;
                if (ch.postCreatedAt != null && (postCreatedAt == null || ch.postCreatedAt.after(postCreatedAt))) {
                    postCreatedAt = ch.postCreatedAt;
                }
            }
        }
        JsonArray roles = new JsonArray();
        roles.add(c.adminIds.contains(viewerId) ? "admin" : "member");
        return Json.of("id", c.id, "name", c.name, "uniqueName", c.uniqueName, "type", "team",
                "description", c.description, "userCount", c.memberIds.size(), "invitationCount", 0,
                "communityRoles", roles, "domains", c.domains, "settings", c.settings.deepCopy(),
                "featureFlags", c.featureFlags.deepCopy(), "categories", new JsonArray(),
                "suggestedUserIds", new JsonArray(), "channels", followed, "dms", dms, "hasNewActivity", activity,
                "hasUnreadInboxItems", hasUnreadInbox(viewerId, c.id), "badge", 0, "isDeleted", false,
                "postCreatedAt", postCreatedAt, "postTouchedAt", postCreatedAt,
                "touchedAt", postCreatedAt != null ? postCreatedAt : c.updatedAt,
                "createdAt", c.createdAt, "updatedAt", c.updatedAt);
    }

    /** fokoud.models.Post; per-viewer fields (isLiked, isViewed, subscribed) when viewerId is set. */
    JsonObject postJson(Post p, String viewerId) {
        Channel ch = channels.get(p.channelId);
        User owner = users.get(p.ownerId);
        List<String> likers = new ArrayList<>(p.likerIds);
        JsonArray media = new JsonArray();
        for (String fid : p.fileIds) {
            media.add(files.get(fid).deepCopy());
        }
        JsonObject place = p.placeId == null ? null : places.get(p.placeId);
        JsonObject o = Json.of("id", p.id, "type", p.type, "content", p.content, "textType", p.textType,
                "postType", p.postType, "channelId", p.channelId, "communityId", p.communityId,
                "channelType", ch == null ? null : ch.type, "ownerId", p.ownerId,
                "owner", owner == null ? null : userJson(owner), "ownerPostId", p.ownerPostId,
                "createdAt", p.createdAt,
                "updatedAt", p.updatedAt, "touchedAt", p.updatedAt, "readyAt", p.createdAt, "pokedAt", p.pokedAt,
                "likeCount", likers.size(), "latestLikerIds", likers.subList(Math.max(0, likers.size() - 10), likers.size()),
                "commentCount", comments(p).size(), "viewerCount", p.viewedAt.size(),
                "hashtags", p.hashtags.deepCopy(), "mentions", p.mentions.deepCopy(), "fileIds", p.fileIds,
                "media", media, "placeId", p.placeId, "place", place == null ? null : place.deepCopy(),
                "nPlaces", place == null ? null : 1, "attachments", new JsonArray(), "documents", new JsonArray(),
                "meta", p.meta.deepCopy(), "pinned", p.pinned, "feedPosition", p.pinned ? "pinned" : "normal");
        if (viewerId != null) {
            Json.put(o, "isLiked", p.likerIds.contains(viewerId), "isViewed", p.viewedAt.containsKey(viewerId),
                    "subscribed", p.subscriberIds.contains(viewerId) ? "subscribed" : "unsubscribed");
        }
        return o;
    }

    /** The body of POST /users/start and of a websocket "start" message (fokoud.models.StartData). */
    JsonObject startData(String userId, String websocketUrl) {
        Set<String> known = new LinkedHashSet<>();
        JsonArray comms = new JsonArray();
        JsonArray lists = new JsonArray();
        for (Community c : communities.values()) {
            if (isMember(userId, c)) {
                known.addAll(c.memberIds);
                comms.add(communityJson(c, userId));
                for (UserList l : userLists.values()) {
                    if (l.communityId.equals(c.id)) {
                        lists.add(userListJson(l));
                    }
                }
            }
        }
        JsonArray us = new JsonArray();
        for (String id : known) {
            us.add(userJson(users.get(id)));
        }
        return Json.of("websocketUrl", websocketUrl, "user", userJson(user(userId)), "users", us, "userLists", lists,
                "communities", comms, "broadcasts", new JsonArray());
    }
}
