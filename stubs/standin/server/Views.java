/*
 * Stand-in for the app's own REST server (NOT the real server): renders the stand-in's records as
 * the JSON the app's Gson models read (co.eldador.app.fokoud.models: User, Userlist, Channel,
 * Community with its navigation categories and binders, Post, StartData, Project, Task, Document,
 * Folder, Binder, Actor, ImageInfo). Field names, nesting and types follow those classes: lists
 * stay lists (User.emails holds Email objects, Post.latestLikerIds and Channel.userIds hold id
 * strings), dates use Json.date, members carry the "type" the Member adapter reads (normal, bot,
 * userList), and Document.type is an enum constant name (Gson reads enums by name).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** JSON views of the store's records, for one viewer where the model has per-user fields. */
final class Views {

    private final Store mStore;

    Views(Store store) {
        mStore = store;
    }

    // =============================================================================== users

    /** fokoud.models.User (type "normal" for the Member adapter); avatar is a File. */
    JsonObject userJson(Store.User u) {
        JsonArray emails = new JsonArray();
        for (String e : u.emails) {
            emails.add(Json.of("email", e, "isPrimary", e.equalsIgnoreCase(u.email), "isVerified", true,
                    "isCorporate", !StandInServer.isPublicDomain(e)));
        }
        JsonObject avatar = u.avatarId == null ? null : mStore.files.get(u.avatarId);
        return Json.of("id", u.id, "type", "normal", "email", u.email, "emails", emails, "firstName", u.firstName,
                "lastName", u.lastName, "fullName", Store.fullName(u), "name", Store.fullName(u),
                "initials", initials(u), "role", u.role, "bio", u.bio,
                "avatarId", avatar == null ? null : u.avatarId, "avatar", avatar == null ? null : avatar.deepCopy(),
                "avatarURL", url(avatar, "small"), "hasPassword", u.password != null,
                "passwordLastSetAt", u.passwordLastSetAt, "createdAt", u.createdAt, "updatedAt", u.updatedAt);
    }

    static String initials(Store.User u) {
        String s = (u.firstName == null || u.firstName.isEmpty() ? "" : u.firstName.substring(0, 1))
                + (u.lastName == null || u.lastName.isEmpty() ? "" : u.lastName.substring(0, 1));
        return s.toUpperCase(Locale.ROOT);
    }

    JsonObject userListJson(Store.UserList l) {
        return Json.of("id", l.id, "type", "userList", "name", l.name, "communityId", l.communityId,
                "userCount", l.userIds.size());
    }

    /** fokoud.models.Actor of an inbox item: id, initials, avatar as one ImageInfo. */
    JsonObject actorJson(Store.User u) {
        JsonObject avatar = u.avatarId == null ? null : mStore.files.get(u.avatarId);
        JsonElement small = avatar == null ? null : avatar.get("small");
        return Json.of("id", u.id, "initials", initials(u), "avatar", small == null ? null : small.deepCopy());
    }

    /** The URL of one size of a File JSON, or null. */
    static String url(JsonObject file, String size) {
        JsonObject info = Json.obj(file, size);
        return Json.str(info, "url");
    }

    JsonArray users(Iterable<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            if (mStore.users.containsKey(id)) {
                a.add(userJson(mStore.users.get(id)));
            }
        }
        return a;
    }

    // =============================================================================== channels, communities

    /** fokoud.models.Channel; DMs carry dmUserIds and dmUserInfos (users with readCheckpointAt). */
    JsonObject channelJson(Store.Channel ch, String viewerId) {
        JsonArray projects = new JsonArray();
        for (Store.Project p : mStore.activeProjects(ch, viewerId)) {
            projects.add(projectJson(p, viewerId));
        }
        boolean activeTask = viewerId != null && mStore.activeProjects(ch, viewerId).stream().anyMatch(p -> mStore.tasksOf(p).stream()
                .anyMatch(t -> viewerId.equals(t.userId) && !"completed".equals(t.status)));
        // A direct message nobody renamed is named after its other members, as its viewer sees it.
        List<String> others = new ArrayList<>();
        for (String uid : ch.memberIds) {
            if (!uid.equals(viewerId)) {
                others.add(Store.fullName(mStore.users.get(uid)));
            }
        }
        String name = ch.name == null && "dm".equals(ch.type) ? String.join(", ", others) : ch.name;
        JsonObject o = Json.of("id", ch.id, "name", name, "type", ch.type, "communityId", ch.communityId,
                "usage", ch.usage, "createdAt", ch.createdAt, "updatedAt", ch.updatedAt,
                "postCreatedAt", ch.postCreatedAt, "isDeleted", false, "userCount", ch.memberIds.size(),
                "userIds", ch.memberIds, "postCount", mStore.feedPosts(ch).size(), "priority", 0,
                "settings", mStore.community(ch.communityId).settings.deepCopy(), "projects", projects,
                "hasActiveTask", activeTask, "hasPriorityActivity", false);
        if ("dm".equals(ch.type)) {
            JsonArray infos = new JsonArray();
            for (String uid : ch.memberIds) {
                infos.add(Json.put(userJson(mStore.users.get(uid)), "readCheckpointAt", ch.checkpoints.get(uid)));
            }
            Json.put(o, "dmUserIds", ch.memberIds, "dmUserInfos", infos);
        }
        if (viewerId != null) {
            int unread = mStore.unreadCount(ch, viewerId);
            // A DM is not followed as a channel is: the app lists followed channels apart from DMs.
            Json.put(o, "isFollowing", "dm".equals(ch.type) ? null : ch.memberIds.contains(viewerId), "unreadPostCount", unread,
                    "hasNewActivity", unread > 0, "checkpoint", ch.checkpoints.get(viewerId));
        }
        return o;
    }

    /** fokoud.models.Community as its member viewerId sees it: followed channels, own DMs, binders. */
    JsonObject communityJson(Store.Community c, String viewerId) {
        JsonArray followed = new JsonArray();
        JsonArray dms = new JsonArray();
        boolean activity = false;
        Date postCreatedAt = null;
        for (Store.Channel ch : mStore.channels.values()) {
            if (ch.communityId.equals(c.id) && ch.memberIds.contains(viewerId)) {
                ("dm".equals(ch.type) ? dms : followed).add(channelJson(ch, viewerId));
                activity |= mStore.unreadCount(ch, viewerId) > 0;
                if (ch.postCreatedAt != null && (postCreatedAt == null || ch.postCreatedAt.after(postCreatedAt))) {
                    postCreatedAt = ch.postCreatedAt;
                }
            }
        }
        JsonArray roles = new JsonArray();
        roles.add(c.adminIds.contains(viewerId) ? "admin" : "member");
        JsonArray binders = new JsonArray();
        binders.add(binderJson(c, viewerId, "myDocs", false));
        binders.add(binderJson(c, viewerId, "myTasks", false));
        JsonArray categories = new JsonArray();
        categories.add(Json.of("name", "Binders", "binders", binders));
        return Json.of("id", c.id, "name", c.name, "uniqueName", c.uniqueName, "type", "team",
                "description", c.description, "userCount", c.memberIds.size(), "invitationCount", 0,
                "communityRoles", roles, "domains", c.domains, "settings", c.settings.deepCopy(),
                "featureFlags", c.featureFlags.deepCopy(), "categories", categories,
                "suggestedUserIds", new JsonArray(), "channels", followed, "dms", dms, "hasNewActivity", activity,
                "hasUnreadInboxItems", mStore.hasUnreadInbox(viewerId, c.id), "badge", 0, "isDeleted", false,
                "postCreatedAt", postCreatedAt, "postTouchedAt", postCreatedAt,
                "touchedAt", postCreatedAt != null ? postCreatedAt : c.updatedAt,
                "createdAt", c.createdAt, "updatedAt", c.updatedAt);
    }

    /** The body of POST /users/start and of a websocket "start" message (fokoud.models.StartData). */
    JsonObject startData(String userId, String websocketUrl) {
        Set<String> known = new LinkedHashSet<>();
        JsonArray comms = new JsonArray();
        JsonArray lists = new JsonArray();
        for (Store.Community c : mStore.communities.values()) {
            if (mStore.isMember(userId, c)) {
                known.addAll(c.memberIds);
                comms.add(communityJson(c, userId));
                for (Store.UserList l : mStore.userLists.values()) {
                    if (l.communityId.equals(c.id)) {
                        lists.add(userListJson(l));
                    }
                }
            }
        }
        return Json.of("websocketUrl", websocketUrl, "user", userJson(mStore.user(userId)), "users", users(known),
                "userLists", lists, "communities", comms, "broadcasts", broadcasts());
    }

    private JsonArray broadcasts() {
        JsonArray a = new JsonArray();
        mStore.broadcasts.forEach(b -> a.add(b.deepCopy()));
        return a;
    }

    // =============================================================================== binders

    static String binderId(String communityId, String type) {
        return communityId + "-" + type;
    }

    /**
     * fokoud.models.Binder: a header (in the community's categories) or, when full, with its
     * sections. Section base URLs are relative to the REST endpoint; task sections carry a query
     * (MyTasksService appends "&limit=..&skip=.."), document sections none (MyDocsService appends "?...").
     */
    JsonObject binderJson(Store.Community c, String viewerId, String type, boolean full) {
        String id = binderId(c.id, type);
        String base = "binders/" + id;
        JsonObject meta = Json.of("hasUpdates", false);
        String name;
        JsonArray sections = new JsonArray();
        JsonArray referenced = new JsonArray();
        if ("myDocs".equals(type)) {
            name = "My Docs";
            Json.put(meta, "rootFolderId", mStore.rootFolder(c.id, viewerId).id);
            // Documents first: the app shows the folders section as placeholders until its list arrives.
            sections.add(section(id, "documents", "Recent documents", base + "/documents"));
            sections.add(section(id, "folders", "Folders", base + "/folders"));
        } else if ("myTasks".equals(type)) {
            name = "My Tasks";
            Json.put(meta, "badges", taskBadges(c, viewerId), "hasUpdates", hasTaskUpdates(c, viewerId));
            String[][] list = {{"assignedTasks", "Assigned to me"}, {"managingTasks", "Managing"},
                    {"createdTasks", "Created by me"}, {"observingTasks", "Observing"}, {"completedTasks", "Completed"}};
            for (String[] s : list) {
                JsonObject section = section(id, s[0], s[1], base + "/tasks?section=" + s[0]);
                JsonObject badges = sectionBadges(c, viewerId, s[0]);
                if (badges != null) {
                    Json.obj(section, "meta").add("badges", badges);
                }
                sections.add(section);
            }
            referenced.add(binderJson(c, viewerId, "myArchivedTasks", full));
        } else {
            name = "Archived Tasks";
            sections.add(section(id, "archivedTasks", "Archived", base + "/tasks?section=archivedTasks"));
        }
        JsonObject o = Json.of("id", id, "name", name, "type", type, "baseUrl", base, "communityId", c.id,
                "isHidden", "myArchivedTasks".equals(type), "meta", meta, "referencedBinders", referenced);
        if (full) {
            o.add("sections", sections);
        }
        return o;
    }

    private static JsonObject section(String binderId, String type, String heading, String baseUrl) {
        return Json.of("id", binderId + "-" + type, "type", type, "heading", heading, "baseUrl", baseUrl,
                "meta", Json.of("hasUpdates", false));
    }

    /** Binder.Meta.Badges: reviews waiting, own tasks sent back, own tasks not completed. */
    private JsonObject taskBadges(Store.Community c, String viewerId) {
        int inReview = 0;
        int needsChanges = 0;
        int notCompleted = 0;
        for (Store.Project p : mStore.projects.values()) {
            if (!c.id.equals(p.communityId) || p.isTemplate || !"active".equals(p.status)) continue;
            boolean reviews = mStore.canManage(viewerId, p);
            for (Store.Task t : mStore.tasksOf(p)) {
                inReview += reviews && "inReview".equals(t.status) ? 1 : 0;
                if (viewerId.equals(t.userId)) {
                    needsChanges += "needsChanges".equals(t.status) ? 1 : 0;
                    notCompleted += "completed".equals(t.status) ? 0 : 1;
                }
            }
        }
        return Json.of("totalInReviewTasks", inReview, "totalNeedsChangesTasks", needsChanges,
                "totalNotCompletedTasks", notCompleted);
    }

    /**
     * The legend of a My Tasks section (Binder.Section.meta.badges): own tasks sent back and not
     * completed for "assignedTasks", reviews waiting for "managingTasks" and "createdTasks"; null
     * for the other sections.
     */
    private JsonObject sectionBadges(Store.Community c, String viewerId, String sectionType) {
        if (!Arrays.asList("assignedTasks", "managingTasks", "createdTasks").contains(sectionType)) {
            return null;
        }
        int inReview = 0;
        int needsChanges = 0;
        int notCompleted = 0;
        for (Store.Project p : mStore.projects.values()) {
            if (!c.id.equals(p.communityId) || p.isTemplate || !"active".equals(p.status)) continue;
            boolean created = viewerId.equals(p.userId);
            boolean managing = !created && (p.managerIds.contains(viewerId) || p.approverIds.contains(viewerId));
            for (Store.Task t : mStore.tasksOf(p)) {
                if ("assignedTasks".equals(sectionType) && viewerId.equals(t.userId)) {
                    needsChanges += "needsChanges".equals(t.status) ? 1 : 0;
                    notCompleted += "completed".equals(t.status) ? 0 : 1;
                } else if (("managingTasks".equals(sectionType) && managing) || ("createdTasks".equals(sectionType) && created)) {
                    inReview += "inReview".equals(t.status) ? 1 : 0;
                }
            }
        }
        return Json.of("totalInReviewTasks", inReview, "totalNeedsChangesTasks", needsChanges,
                "totalNotCompletedTasks", notCompleted);
    }

    private boolean hasTaskUpdates(Store.Community c, String viewerId) {
        return mStore.projects.values().stream().anyMatch(p -> c.id.equals(p.communityId) && !p.isTemplate
                && "active".equals(p.status) && mStore.isParticipant(viewerId, p) && hasUpdates(p, viewerId));
    }

    /** The project or one of its tasks changed since the user last marked it read. */
    boolean hasUpdates(Store.Project p, String userId) {
        Date read = p.readAt.get(userId);
        if (read == null) return true;
        return p.updatedAt.after(read) || mStore.tasksOf(p).stream().anyMatch(t -> t.updatedAt.after(read));
    }

    // =============================================================================== posts

    /** fokoud.models.Post; per-viewer fields (isLiked, isViewed, subscribed) when viewerId is set. */
    JsonObject postJson(Store.Post p, String viewerId) {
        Store.Channel ch = mStore.channels.get(p.channelId);
        Store.User owner = mStore.users.get(p.ownerId);
        List<String> likers = new ArrayList<>(p.likerIds);
        JsonArray media = new JsonArray();
        for (String fid : p.fileIds) {
            media.add(mStore.files.get(fid).deepCopy());
        }
        JsonObject place = p.placeId == null ? null : mStore.places.get(p.placeId);
        JsonObject o = Json.of("id", p.id, "type", p.type, "content", p.content, "textType", p.textType,
                "postType", p.postType, "channelId", p.channelId, "communityId", p.communityId,
                "channelType", ch == null ? null : ch.type, "ownerId", p.ownerId,
                "owner", owner == null ? null : userJson(owner), "ownerPostId", p.ownerPostId,
                "parentPostId", p.parentPostId, "createdAt", p.createdAt,
                "updatedAt", p.updatedAt, "touchedAt", p.updatedAt, "readyAt", p.createdAt, "pokedAt", p.pokedAt,
                "likeCount", likers.size(), "latestLikerIds", likers.subList(Math.max(0, likers.size() - 10), likers.size()),
                "commentCount", mStore.comments(p).size(), "viewerCount", p.viewedAt.size(),
                "hashtags", p.hashtags.deepCopy(), "mentions", p.mentions.deepCopy(), "fileIds", p.fileIds,
                "media", media, "placeId", p.placeId, "place", place == null ? null : place.deepCopy(),
                "nPlaces", place == null ? null : 1, "attachments", new JsonArray(), "documents", documentsJson(p.documentIds),
                "meta", p.meta.deepCopy(), "pinned", p.pinned, "feedPosition", p.pinned ? "pinned" : "normal",
                "projectId", p.projectId, "taskId", p.taskId);
        if ("container".equals(p.type)) {
            JsonArray items = new JsonArray();
            mStore.containerItems(p).forEach(item -> items.add(postJson(item, viewerId)));
            Json.put(o, "containerItemCount", items.size(), "containerItems", items);
        }
        Store.Project project = p.projectId == null ? null : mStore.projects.get(p.projectId);
        if (project != null && "project".equals(p.type)) {
            o.add("project", projectJson(project, viewerId));
        }
        if (viewerId != null) {
            Json.put(o, "isLiked", p.likerIds.contains(viewerId), "isViewed", p.viewedAt.containsKey(viewerId),
                    "subscribed", p.subscriberIds.contains(viewerId) ? "subscribed" : "unsubscribed");
        }
        return o;
    }

    // =============================================================================== projects

    private JsonArray documentsJson(List<String> documentIds) {
        JsonArray a = new JsonArray();
        documentIds.forEach(id -> a.add(documentJson(mStore.documents.get(id))));
        return a;
    }

    /** fokoud.models.Project; tasks are the viewer's own tasks, roles the viewer's roles. */
    JsonObject projectJson(Store.Project p, String viewerId) {
        JsonArray tasks = new JsonArray();
        for (Store.Task t : mStore.tasksOf(p)) {
            if (viewerId != null && viewerId.equals(t.userId)) {
                tasks.add(taskJson(t, false));
            }
        }
        JsonArray roles = new JsonArray();
        mStore.rolesOf(p, viewerId).forEach(roles::add);
        return Json.of("id", p.id, "name", p.name, "description", p.description, "type", p.type, "status", p.status,
                "communityId", p.communityId, "channelId", p.channelId, "postId", p.postId, "userId", p.userId,
                "templateId", p.templateId, "parentProjectId", p.parentProjectId, "structureName", p.structureName,
                "projectPrivacy", p.projectPrivacy, "requireApproval", p.requireApproval,
                "isMultiComplete", p.isMultiComplete, "recurrence", copy(p.recurrence), "reminders", copy(p.reminders),
                "dueAt", p.dueAt, "startAt", p.startAt, "steps", p.steps.deepCopy(), "tasks", tasks,
                "documents", copy(p.documents), "hashtags", copy(p.hashtags), "mentions", copy(p.mentions),
                "resultContext", p.resultContext, "resultHashtags", copy(p.resultHashtags),
                "statusDetails", statusDetails(p), "version", p.version, "roles", roles,
                "createdAt", p.createdAt, "updatedAt", p.updatedAt);
    }

    private static JsonElement copy(JsonElement e) {
        return e == null ? null : e.deepCopy();
    }

    /** Project.ProjectStatusDetails: the assignees' tasks counted by status. */
    JsonObject statusDetails(Store.Project p) {
        List<Store.Task> tasks = mStore.tasksOf(p);
        Set<String> assignees = new LinkedHashSet<>(p.assigneeIds);
        tasks.forEach(t -> assignees.add(t.userId));
        int notStarted = 0;
        for (String uid : assignees) {
            boolean started = tasks.stream().anyMatch(t -> uid.equals(t.userId) && !"active".equals(t.status));
            notStarted += started ? 0 : 1;
        }
        int completed = count(tasks, "completed");
        return Json.of("totalTasks", tasks.size(), "totalAssignees", assignees.size(), "totalNotStartedAssignees", notStarted,
                "totalInProgressTasks", count(tasks, "inProgress"), "totalInReviewTasks", count(tasks, "inReview"),
                "totalNeedsChangesTasks", count(tasks, "needsChanges"), "totalCompletedTasks", completed,
                "totalApprovedTasks", (int) tasks.stream().filter(t -> "completed".equals(t.status) && t.approvedAt != null).count(),
                "totalNotCompletedTasks", tasks.size() - completed);
    }

    private static int count(List<Store.Task> tasks, String status) {
        return (int) tasks.stream().filter(t -> status.equals(t.status)).count();
    }

    /** fokoud.models.Task; result steps carry their uploaded File; user embedded when asked. */
    JsonObject taskJson(Store.Task t, boolean withUser) {
        JsonArray steps = new JsonArray();
        for (JsonElement e : t.resultSteps) {
            JsonObject rs = e.getAsJsonObject().deepCopy();
            JsonObject file = Json.str(rs, "fileId") == null ? null : mStore.files.get(Json.str(rs, "fileId"));
            if (file != null) {
                rs.add("file", file.deepCopy());
            }
            steps.add(rs);
        }
        Store.User u = mStore.users.get(t.userId);
        return Json.of("id", t.id, "userId", t.userId, "user", withUser && u != null ? userJson(u) : null,
                "invitationId", t.invitationId, "status", t.status, "projectId", t.projectId,
                "communityId", t.communityId, "postId", t.postId, "label", t.label, "resultSteps", steps,
                "firstSeenAt", t.firstSeenAt, "startedAt", t.startedAt, "version", 7,
                "createdAt", t.createdAt, "updatedAt", t.updatedAt);
    }

    // =============================================================================== documents

    /** fokoud.models.Folder: avatar is an image URL; folderPath runs from the root down to this folder. */
    JsonObject folderJson(Store.Folder f) {
        List<JsonObject> path = new ArrayList<>();
        for (Store.Folder x = f; x != null; x = x.parentId == null ? null : mStore.folders.get(x.parentId)) {
            path.add(0, Json.of("id", x.id, "name", x.name));
        }
        JsonArray a = new JsonArray();
        path.forEach(a::add);
        return Json.of("id", f.id, "name", f.name, "avatar", f.avatar, "folderPath", a, "lastUploadedAt", f.lastUploadedAt,
                "createdAt", f.createdAt, "updatedAt", f.updatedAt);
    }

    /** fokoud.models.Document: type is a DocumentType constant name, displayType its lower-case text. */
    JsonObject documentJson(Store.Document d) {
        JsonObject file = mStore.files.get(d.fileId);
        String type = documentType(Json.str(file, "mimeType"), d.name);
        JsonArray covers = new JsonArray();
        if ("IMAGE".equals(type) && file != null) {
            covers.add(file.deepCopy());
        }
        Store.Channel ch = d.channelId == null ? null : mStore.channels.get(d.channelId);
        Store.Folder folder = d.folderId == null ? null : mStore.folders.get(d.folderId);
        Store.User owner = mStore.users.get(d.ownerId);
        byte[] bytes = mStore.fileBytes.get(d.fileId);
        return Json.of("id", d.id, "name", d.name, "url", url(file, "original"), "fileId", d.fileId,
                "channelId", d.channelId, "channelType", ch == null ? null : ch.type, "communityId", d.communityId,
                "userId", d.ownerId, "type", type, "displayType", type.toLowerCase(Locale.ROOT),
                "displaySize", displaySize(bytes == null ? 0 : bytes.length), "viewerCount", d.viewedAt.size(),
                "coverImages", covers, "isDisabled", false, "lastUploadedAt", d.lastUploadedAt,
                "description", d.description, "revision", d.revision, "hashtagContent", d.hashtagContent,
                "owner", owner == null ? null : userJson(owner), "folder", folder == null ? null : folderJson(folder),
                "createdAt", d.createdAt, "updatedAt", d.updatedAt);
    }

    /** Document.DocumentType constant name for a MIME type or file name. */
    static String documentType(String mimeType, String name) {
        String m = mimeType == null ? "" : mimeType.toLowerCase(Locale.ROOT);
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
        if (m.equals("application/pdf") || ext.equals("pdf")) return "PDF";
        if (m.startsWith("image/")) return "IMAGE";
        if (m.startsWith("audio/")) return "AUDIO";
        if (m.startsWith("video/")) return "VIDEO";
        if (m.contains("spreadsheet") || m.contains("excel") || ext.matches("xlsx?|csv|ods|numbers")) return "SPREADSHEET";
        if (m.contains("presentation") || m.contains("powerpoint") || ext.matches("pptx?|key|odp")) return "SLIDESHOW";
        if (m.contains("zip") || m.contains("compressed") || ext.matches("zip|rar|7z|tar|gz")) return "ARCHIVE";
        if (m.startsWith("text/") || m.contains("word") || ext.matches("docx?|txt|rtf|odt|pages")) return "DOCUMENT";
        return "OTHER";
    }

    static String displaySize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return Math.round(bytes / 1024.0) + " KB";
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
