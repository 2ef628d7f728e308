/*
 * Stand-in for the app's own REST server (NOT the real server): the in-memory data store of the
 * stand-in. It holds users, access tokens, magic-link hashes, communities, channels (public,
 * private, DMs) with their followers and read checkpoints, posts with comments, album items, likes,
 * views and pins, projects with their assignees' tasks, folders and documents, inbox items,
 * places, user lists, uploaded files and what the app sent that has no other effect (questions,
 * geofence reports, download requests). It also holds the visibility rules. The JSON views are in
 * Views. Callers hold the store's monitor while they use it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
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

/** In-memory records, lookups and visibility rules. Not thread-safe by itself. */
final class Store {

    static final class User {
        String id, email, password, firstName, lastName, role, bio, avatarId;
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
        /** Bot members as sent ({id, type: "bot", name, avatarURL}). */
        final List<JsonObject> bots = new ArrayList<>();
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
        /** ownerPostId: the post a comment or album item belongs to; parentPostId: the album. */
        String ownerPostId, parentPostId, placeId, projectId, taskId;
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
        /** The post's attachments: documents shared in its channel. */
        final List<String> documentIds = new ArrayList<>();
        JsonObject meta = new JsonObject();
    }

    static final class UserList {
        String id, communityId, name;
        final Set<String> userIds = new LinkedHashSet<>();
    }

    /** A project (task list); a template when isTemplate (listed by GET .../projectTemplates). */
    static final class Project {
        String id, communityId, channelId, postId, userId, name, description, type, status, templateId;
        String parentProjectId, structureName, projectPrivacy, resultContext;
        boolean requireApproval, isMultiComplete, isTemplate;
        int version = 7;
        JsonObject recurrence;
        JsonArray reminders, documents, hashtags, mentions, resultHashtags;
        JsonArray steps = new JsonArray();
        Date dueAt, startAt, createdAt, updatedAt, endedAt;
        final Set<String> assigneeIds = new LinkedHashSet<>();
        final Set<String> managerIds = new LinkedHashSet<>();
        final Set<String> approverIds = new LinkedHashSet<>();
        final Set<String> observerIds = new LinkedHashSet<>();
        /** When each user last marked the project read. */
        final Map<String, Date> readAt = new HashMap<>();
    }

    /** One assignee's answer to a project: status active, inProgress, inReview, needsChanges or completed. */
    static final class Task {
        String id, projectId, communityId, userId, invitationId, status, postId, label;
        JsonArray resultSteps = new JsonArray();
        Date firstSeenAt, startedAt, approvedAt, createdAt, updatedAt;
    }

    static final class Folder {
        String id, communityId, ownerId, parentId, name, avatar;
        Date createdAt, updatedAt, lastUploadedAt;
    }

    static final class Document {
        String id, communityId, ownerId, folderId, fileId, channelId, name, description, revision, hashtagContent;
        Date createdAt, updatedAt, lastUploadedAt;
        final Map<String, Date> viewedAt = new LinkedHashMap<>();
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
    final Map<String, Project> projects = new LinkedHashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final Map<String, Folder> folders = new LinkedHashMap<>();
    final Map<String, Document> documents = new LinkedHashMap<>();
    /** Inbox items as sent (InboxItem JSON plus the recipient's "userId" and "communityId"). */
    final Map<String, JsonObject> inbox = new LinkedHashMap<>();
    /** Places and files as sent (Place and File JSON); the uploaded bytes by file id. */
    final Map<String, JsonObject> places = new LinkedHashMap<>();
    final Map<String, UserList> userLists = new LinkedHashMap<>();
    final Map<String, JsonObject> files = new LinkedHashMap<>();
    final Map<String, byte[]> fileBytes = new HashMap<>();
    final Map<String, JsonObject> installations = new LinkedHashMap<>();
    /** E-mail domain to {ssoUrl, enforced, id}. */
    final Map<String, JsonObject> ssoDomains = new HashMap<>();
    final List<JsonObject> demoRequests = new ArrayList<>();
    /** Bodies received that only get stored: support questions, geofence reports, report/download requests. */
    final List<JsonObject> questions = new ArrayList<>();
    final List<JsonObject> geotifications = new ArrayList<>();
    final List<JsonObject> downloadRequests = new ArrayList<>();
    /** Server-wide notices sent with every start data (Broadcast JSON, e.g. type "forceUpgrade"). */
    final List<JsonObject> broadcasts = new ArrayList<>();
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

    Project project(String id) {
        return find(projects, "project", id);
    }

    Task task(String id) {
        return find(tasks, "task", id);
    }

    Community communityByUniqueName(String uniqueName) {
        for (Community c : communities.values()) {
            if (c.uniqueName != null && c.uniqueName.equalsIgnoreCase(uniqueName)) return c;
        }
        return null;
    }

    /** The user's root "My Docs" folder in the community, made on first use. */
    Folder rootFolder(String communityId, String userId) {
        for (Folder f : folders.values()) {
            if (f.parentId == null && f.communityId.equals(communityId) && f.ownerId.equals(userId)) return f;
        }
        Folder f = new Folder();
        f.id = newId();
        f.communityId = communityId;
        f.ownerId = userId;
        f.name = "My Docs";
        f.createdAt = f.updatedAt = now();
        folders.put(f.id, f);
        return f;
    }

    // ----------------------------------------------------------------------------- rules

    boolean isMember(String userId, Community c) {
        return c.memberIds.contains(userId);
    }

    /** Public channels are seen by every member of the community; the others only by members. */
    boolean canSee(String userId, Channel ch) {
        Community c = ch == null ? null : communities.get(ch.communityId);
        if (c == null || !isMember(userId, c)) return false;
        return "public".equals(ch.type) || ch.memberIds.contains(userId);
    }

    /** A post is seen with its channel; a project's posts also need the project to be seen. */
    boolean canSeePost(String userId, Post p) {
        Project pr = p.projectId == null ? null : projects.get(p.projectId);
        return !p.deleted && canSee(userId, channels.get(p.channelId)) && (pr == null || canSeeProject(userId, pr));
    }

    boolean isParticipant(String userId, Project p) {
        return userId.equals(p.userId) || p.assigneeIds.contains(userId) || p.managerIds.contains(userId)
                || p.approverIds.contains(userId) || p.observerIds.contains(userId)
                || tasksOf(p).stream().anyMatch(t -> userId.equals(t.userId));
    }

    /** Templates: every member; public projects: who sees the channel; private ones: participants. */
    boolean canSeeProject(String userId, Project p) {
        Community c = communities.get(p.communityId);
        if (c == null || !isMember(userId, c)) return false;
        if (p.isTemplate) return true;
        return canSee(userId, channels.get(p.channelId)) && (!"private".equals(p.projectPrivacy) || isParticipant(userId, p));
    }

    /** The creator, managers and approvers review tasks and edit the project. */
    boolean canManage(String userId, Project p) {
        Community c = communities.get(p.communityId);
        return userId.equals(p.userId) || p.managerIds.contains(userId) || p.approverIds.contains(userId)
                || (c != null && c.adminIds.contains(userId));
    }

    /** The current user's roles: creator, manager, approver, observer, assignee. */
    List<String> rolesOf(Project p, String userId) {
        List<String> roles = new ArrayList<>();
        if (userId == null) return roles;
        if (userId.equals(p.userId)) roles.add("creator");
        if (p.managerIds.contains(userId)) roles.add("manager");
        if (p.approverIds.contains(userId) || (p.requireApproval && userId.equals(p.userId))) roles.add("approver");
        if (p.observerIds.contains(userId)) roles.add("observer");
        if (p.assigneeIds.contains(userId) || tasksOf(p).stream().anyMatch(t -> userId.equals(t.userId))) roles.add("assignee");
        return roles;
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
        Json.failIf(!canSeePost(userId, p), () -> Json.forbidden("You can't see this post."));
        return p;
    }

    Project requireVisibleProject(String userId, String projectId) {
        Project p = project(projectId);
        Json.failIf(!canSeeProject(userId, p), () -> Json.forbidden("You can't see this project."));
        return p;
    }

    /** Users who can see the channel (they receive its live updates). */
    List<String> viewersOf(Channel ch) {
        Community c = communities.get(ch.communityId);
        return c == null ? new ArrayList<>() : c.memberIds.stream().filter(uid -> canSee(uid, ch)).collect(Collectors.toList());
    }

    /** Users who can see the project. */
    List<String> viewersOf(Project p) {
        Community c = communities.get(p.communityId);
        return c == null ? new ArrayList<>() : c.memberIds.stream().filter(uid -> canSeeProject(uid, p)).collect(Collectors.toList());
    }

    /** Feed items of a channel (no comments, album items or deleted posts), newest first by pokedAt. */
    List<Post> feedPosts(Channel ch) {
        return posts.values().stream().filter(p -> !p.deleted && ch.id.equals(p.channelId) && "feedItem".equals(p.postType))
                .sorted((a, b) -> b.pokedAt.compareTo(a.pokedAt)).collect(Collectors.toList());
    }

    /** Comments of a post, oldest first. */
    List<Post> comments(Post parent) {
        return posts.values().stream().filter(p -> !p.deleted && parent.id.equals(p.ownerPostId) && "comment".equals(p.postType))
                .collect(Collectors.toList());
    }

    /** Items of an album post, in album order (meta.containerIndex). */
    List<Post> containerItems(Post album) {
        return posts.values().stream().filter(p -> !p.deleted && album.id.equals(p.ownerPostId) && "containerItem".equals(p.postType))
                .sorted(Comparator.comparingDouble(p -> containerIndex(p))).collect(Collectors.toList());
    }

    static double containerIndex(Post p) {
        Double d = Json.num(p.meta, "containerIndex");
        return d == null ? 0 : d;
    }

    /** The feed post a comment or album item belongs to (the post itself for a feed post). */
    Post rootOf(Post p) {
        Post root = p;
        while (root.ownerPostId != null && posts.containsKey(root.ownerPostId)) {
            root = posts.get(root.ownerPostId);
        }
        return root;
    }

    /** Feed posts by others after the user's read checkpoint (all of them without a checkpoint). */
    int unreadCount(Channel ch, String userId) {
        Date checkpoint = ch.checkpoints.get(userId);
        return (int) feedPosts(ch).stream().filter(p -> !userId.equals(p.ownerId) && canSeePost(userId, p)
                && (checkpoint == null || p.pokedAt.after(checkpoint))).count();
    }

    boolean hasUnreadInbox(String userId, String communityId) {
        return inbox.values().stream().anyMatch(i -> userId.equals(Json.str(i, "userId")) && communityId.equals(Json.str(i, "communityId"))
                && "false".equals(Json.str(i, "hasBeenRead")));
    }

    List<Task> tasksOf(Project p) {
        return tasks.values().stream().filter(t -> p.id.equals(t.projectId)).collect(Collectors.toList());
    }

    /** Active projects of the channel that the user can see. */
    List<Project> activeProjects(Channel ch, String userId) {
        return projects.values().stream().filter(p -> !p.isTemplate && ch.id.equals(p.channelId) && "active".equals(p.status)
                && (userId == null || canSeeProject(userId, p))).collect(Collectors.toList());
    }

    /** The result step of a task with this id, or null. */
    static JsonObject resultStep(Task t, String resultStepId) {
        for (JsonElement e : t.resultSteps) {
            if (resultStepId != null && resultStepId.equals(Json.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    static String fullName(User u) {
        String s = ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
        return s.isEmpty() ? u.email : s;
    }
}
