/*
 * Stand-in for the app's own REST server (NOT the real server). The real server can't be had on
 * this machine, so this small working replacement serves the same LoopBack-style REST surface
 * under http://127.0.0.1:<port>/api/v15 and the live-update websocket at ws://127.0.0.1:<port>/ws,
 * both on one port, bound to 127.0.0.1 only. This class holds the HTTP and websocket plumbing, the
 * seed API, the raw bytes of uploaded files (GET /files/{id}/{size}, no token needed, as a file
 * host serves them) and main(); the endpoints are in Api, ProjectApi and LibraryApi, the JSON
 * shapes in Views, the data in Store. Every answer is computed from the in-memory data: log in
 * checks the password, a created post is then listed in its channel's feed, a like is counted, a
 * submitted task moves to the inReview list, and changes are pushed to the connected clients of
 * the users who can see them (websocket messages of the types the app reads: post, channel,
 * start, inbox, project, task, pull, typing).
 */
package standin.server;

import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoWSD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The stand-in server. Construct it with a port (0 picks a free one), call start(), read
 * getBaseUrl(), add data with the seed methods, and stop() when done.
 */
public class StandInServer extends NanoWSD {

    static final String API = "/api/v15";

    final Store mStore = new Store();
    final Views mViews = new Views(mStore);
    final Api mApi = new Api(this, mStore, mViews);
    private final Map<String, Set<Socket>> mSockets = new ConcurrentHashMap<>();
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-ws-sender");
        t.setDaemon(true);
        return t;
    });

    /** Binds 127.0.0.1 on the given port when started; 0 means any free port. */
    public StandInServer(int port) {
        super("127.0.0.1", port);
    }

    /** Starts with no socket read timeout (so idle websockets stay open), on daemon threads, and no map places. */
    @Override
    public void start() throws IOException {
        PlacesClient.clearPlaces();
        start(0, true);
    }

    @Override
    public void stop() {
        super.stop();
        mSender.shutdownNow();
    }

    /** The bound port; valid after start(). */
    public int getPort() {
        return getListeningPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    public String getWebsocketUrl(String token) {
        return "ws://127.0.0.1:" + getPort() + "/ws?access_token=" + token;
    }

    static boolean isPublicDomain(String email) {
        return Api.PUBLIC_DOMAINS.contains(Api.domainOf(email));
    }

    // =============================================================================== seed API

    private <T> T locked(Supplier<T> op) {
        synchronized (mStore) {
            return op.get();
        }
    }

    /** Adds an active user (a null password means only magic links log in). Returns the id. */
    public String addUser(String email, String password, String firstName, String lastName) {
        return locked(() -> {
            if (mStore.userByEmail(email) != null) {
                throw new IllegalArgumentException("e-mail already used: " + email);
            }
            Store.User u = mApi.createUser(email, firstName, lastName);
            u.password = password;
            u.passwordLastSetAt = password == null ? null : u.createdAt;
            return u.id;
        });
    }

    /** Adds a community owned and administered by the user, with a public "general" channel. */
    public String addCommunity(String name, String uniqueName, String ownerUserId) {
        return locked(() -> mApi.createCommunity(name, uniqueName, mStore.user(ownerUserId)).id);
    }

    /** Makes the user a member of the community (and a follower of its general channel). */
    public void addMember(String communityId, String userId, boolean admin) {
        locked(() -> mApi.joinCommunity(mStore.community(communityId), mStore.user(userId).id, admin));
    }

    /** New users with this e-mail domain are offered the community and join it on first login. */
    public void addCommunityDomain(String communityId, String domain) {
        locked(() -> mStore.community(communityId).domains.add(domain.toLowerCase(Locale.ROOT)));
    }

    /** Adds a channel of type "public", "private" or "dm"; the creator and users are its members. */
    public String addChannel(String communityId, String name, String type, String creatorUserId, String... memberUserIds) {
        Set<String> members = new LinkedHashSet<>();
        members.add(creatorUserId);
        members.addAll(Arrays.asList(memberUserIds));
        return locked(() -> mApi.createChannel(mStore.community(communityId), name, type, null, creatorUserId, members).id);
    }

    /** Adds a text post to a channel's feed as the user. Returns the post id. */
    public String addPost(String channelId, String userId, String text) {
        return locked(() -> mApi.mPosts.createPost(mStore.user(userId), Json.of("channelId", channelId, "content", text), null).id);
    }

    /**
     * Adds a feed post of the given type ("image" with the files of uploadFile or addFile,
     * "container" with an album item for each file, "document", ...) to a channel as the user.
     * Returns the post id.
     */
    public String addPost(String channelId, String userId, String type, String text, String... fileIds) {
        return locked(() -> {
            boolean album = "container".equals(type);
            Store.User u = mStore.user(userId);
            Store.Post p = mApi.mPosts.createPost(u, Json.of("channelId", channelId, "type", type,
                    "content", text, "fileIds", album ? Collections.emptyList() : Arrays.asList(fileIds)), null);
            for (int i = 0; album && i < fileIds.length; i++) {
                mApi.mPosts.createPost(u, Json.of("postType", "containerItem", "type", "image",
                        "fileIds", Collections.singletonList(fileIds[i])), p);
            }
            return p.id;
        });
    }

    public String addComment(String postId, String userId, String text) {
        return locked(() -> mApi.mPosts.createPost(mStore.user(userId), Json.of("content", text), mStore.post(postId)).id);
    }

    public void likePost(String postId, String userId) {
        locked(() -> mApi.mPosts.like(mStore.post(postId), userId, true));
    }

    /** Records that the user opened the post (a viewer), as POST /posts/{id}/mark {type: read} does. */
    public void viewPost(String postId, String userId) {
        locked(() -> mStore.post(postId).viewedAt.putIfAbsent(mStore.user(userId).id, mStore.now()));
    }

    /** Records that the user opened the document (a viewer), as POST /documents/{id}/mark does. */
    public void viewDocument(String documentId, String userId) {
        locked(() -> Store.find(mStore.documents, "document", documentId).viewedAt.putIfAbsent(mStore.user(userId).id, mStore.now()));
    }

    public void setPinned(String postId, boolean pinned) {
        locked(() -> {
            Store.Post p = mStore.post(postId);
            p.pinned = pinned;
            pushPost(p, pinned ? "pin" : "unpin");
            return null;
        });
    }

    /** Adds an image file (all sizes at the given URL) that posts may name in fileIds. Returns its id. */
    public String addFile(String userId, String url, String mimeType) {
        return locked(() -> {
            JsonObject f = Json.of("id", mStore.newId(), "type", mimeType.startsWith("image/") ? "image" : "document",
                    "usage", "post", "mimeType", mimeType, "userId", userId, "createdAt", mStore.now());
            for (String size : new String[] {"thumbnail", "small", "medium", "large", "original", "small-square", "medium-square"}) {
                f.add(size, Json.of("url", url));
            }
            mStore.files.put(Json.str(f, "id"), f);
            return Json.str(f, "id");
        });
    }

    /** Adds a place of the community (GET /communities/{id}/places finds it by text or nearness). */
    public String addPlace(String communityId, String name, String address, double lat, double lng) {
        return locked(() -> {
            JsonObject p = Json.of("id", mStore.newId(), "name", name, "address", address, "foreignService", "foko",
                    "communityId", mStore.community(communityId).id, "location", Json.of("lat", lat, "lng", lng));
            mStore.places.put(Json.str(p, "id"), p);
            return Json.str(p, "id");
        });
    }

    /** A place that the map service knows, outside any team: the Places stand-in suggests it. */
    public String addMapPlace(String name, String address) {
        String id = locked(() -> mStore.newId());
        PlacesClient.addPlace(id, name, address);
        return id;
    }

    public String addUserList(String communityId, String name, String... userIds) {
        return locked(() -> {
            Store.UserList l = new Store.UserList();
            l.id = mStore.newId();
            l.communityId = mStore.community(communityId).id;
            l.name = name;
            l.userIds.addAll(Arrays.asList(userIds));
            mStore.userLists.put(l.id, l);
            return l.id;
        });
    }

    /** Adds a bot member (listed by GET /communities/{id}/members with type "bot"). Returns its id. */
    public String addBot(String communityId, String name, String avatarURL) {
        return locked(() -> {
            JsonObject bot = Json.of("id", mStore.newId(), "type", "bot", "name", name, "avatarURL", avatarURL);
            mStore.community(communityId).bots.add(bot);
            return Json.str(bot, "id");
        });
    }

    /** Stores bytes as if the user had uploaded them (images get their size variants). Returns the file id. */
    public String uploadFile(String userId, String name, String mimeType, byte[] bytes) {
        return locked(() -> {
            try {
                return Json.str(mApi.mLibrary.storeFile(mStore.user(userId).id, name, mimeType, bytes, "post"), "id");
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    /** The stored bytes of a file as GET /files/{id}/original serves them, or null. */
    public byte[] getFileBytes(String fileId) {
        return locked(() -> mStore.fileBytes.get(fileId));
    }

    /** Adds a folder under the parent folder (null: the owner's root "My Docs" folder). Returns its id. */
    public String addFolder(String communityId, String ownerUserId, String parentFolderId, String name) {
        return locked(() -> mApi.mLibrary.addFolder(mStore.community(communityId).id, mStore.user(ownerUserId).id, parentFolderId, name).id);
    }

    /** Adds a document with these bytes to the folder (null: the owner's root folder). Returns its id. */
    public String addDocument(String communityId, String ownerUserId, String folderId, String name, String mimeType, byte[] bytes) {
        String fileId = uploadFile(ownerUserId, name, mimeType, bytes);
        return locked(() -> mApi.mLibrary.addDocument(mStore.community(communityId).id, ownerUserId, folderId, fileId, name, null).id);
    }

    public JsonObject getDocumentJson(String documentId) {
        return locked(() -> mViews.documentJson(Store.find(mStore.documents, "document", documentId)));
    }

    /**
     * Adds an active project in the channel, as POST /projects would: one required text step ("What
     * did you do?"), a task for each assignee and a project post. Returns the project id.
     */
    public String addProject(String channelId, String creatorUserId, String name, boolean requireApproval, String... assigneeUserIds) {
        JsonArray invitees = new JsonArray();
        for (String uid : assigneeUserIds) {
            invitees.add(Json.of("type", "user", "id", uid, "cause", "existingCommunity"));
        }
        JsonArray steps = new JsonArray();
        steps.add(Json.of("type", "text", "description", "What did you do?", "required", true));
        return locked(() -> mApi.mProjects.create(mStore.user(creatorUserId), Json.of("name", name, "channelId", channelId,
                "requireApproval", requireApproval, "steps", steps, "invitees", invitees), false).id);
    }

    /** Appends a step (action, attachment, image, select or text; select steps take choices). Returns the step id. */
    public String addProjectStep(String projectId, String type, String description, boolean required, String... choices) {
        return locked(() -> {
            Store.Project p = mStore.project(projectId);
            JsonObject step = Json.of("id", mStore.newId(), "type", type, "description", description, "required", required);
            if (choices.length > 0) {
                JsonArray a = new JsonArray();
                for (int i = 0; i < choices.length; i++) {
                    a.add(Json.of("id", mStore.newId(), "description", choices[i], "color", "#4CAF50"));
                }
                step.add("choices", a);
            }
            p.steps.add(step);
            p.updatedAt = mStore.now();
            pushProject(p);
            return Json.str(step, "id");
        });
    }

    /** Sets a step's subType ("multi" for a select step, "numeric" for a text step). */
    public void setProjectStepSubType(String projectId, String stepId, String subType) {
        locked(() -> {
            Store.Project p = mStore.project(projectId);
            for (JsonElement e : p.steps) {
                if (stepId.equals(Json.str(e.getAsJsonObject(), "id"))) e.getAsJsonObject().add("subType", Json.of("type", subType));
            }
            return null;
        });
    }

    /**
     * The assignee submits the task, as PUT /tasks/{id} would (it is then inReview when the project
     * needs approval, else completed): answers[i] answers step i (a text or
     * value, the description of a chosen choice, any text for an action; null skips the step).
     */
    public void submitTask(String taskId, String... answers) {
        locked(() -> {
            Store.Task t = mStore.task(taskId);
            Store.Project p = mStore.project(t.projectId);
            JsonArray resultSteps = new JsonArray();
            for (int i = 0; i < p.steps.size(); i++) {
                JsonObject step = p.steps.get(i).getAsJsonObject();
                String answer = i < answers.length ? answers[i] : null;
                JsonObject rs = Json.of("stepId", Json.str(step, "id"), "skipped", answer == null);
                if (answer != null && Json.arr(step, "choices") != null) {
                    JsonObject chosen = new JsonObject();
                    for (JsonElement c : Json.arr(step, "choices")) {
                        if (answer.equals(Json.str(c.getAsJsonObject(), "description"))) chosen.addProperty(Json.str(c.getAsJsonObject(), "id"), true);
                    }
                    rs.add("choices", chosen);
                } else if (answer != null && "text".equals(Json.str(step, "type"))) {
                    rs.addProperty("value", answer);
                }
                resultSteps.add(rs);
            }
            return mApi.mProjects.updateTask(mStore.user(t.userId), p, t, Json.of("status", "inReview", "resultSteps", resultSteps));
        });
    }

    /** Makes the project multi-complete (an assignee may complete it several times) or not. */
    public void setProjectMultiComplete(String projectId, boolean multiComplete) {
        locked(() -> mStore.project(projectId).isMultiComplete = multiComplete);
    }

    /**
     * Makes the project recurring (e.g. "weekly"), its first round starting when it was created:
     * ending it starts the next round; terminate ends the series.
     */
    public void setProjectRecurrence(String projectId, String frequency) {
        locked(() -> {
            Store.Project p = mStore.project(projectId);
            p.startAt = p.createdAt;
            return p.recurrence = Json.of("frequency", frequency);
        });
    }

    /** Gives the user a role on the project: manager, approver, observer, or assignee (who also gets a task). */
    public void setProjectRole(String projectId, String userId, String role) {
        locked(() -> {
            Store.Project p = mStore.project(projectId);
            String uid = mStore.user(userId).id;
            switch (role) {
                case "manager": return p.managerIds.add(uid);
                case "approver": return p.approverIds.add(uid);
                case "observer": return p.observerIds.add(uid);
                case "assignee": return mApi.mProjects.assign(mStore.user(p.userId), p, uid);
                default: throw new IllegalArgumentException("unknown role " + role);
            }
        });
    }

    /** Adds a project template of the team (GET /communities/{id}/projectTemplates) with one text step. Returns its id. */
    public String addProjectTemplate(String communityId, String creatorUserId, String name, String description) {
        JsonArray steps = new JsonArray();
        steps.add(Json.of("type", "text", "description", "What did you do?", "required", true));
        return locked(() -> mApi.mProjects.create(mStore.user(creatorUserId), Json.of("name", name, "description", description,
                "communityId", communityId, "steps", steps), true).id);
    }

    /** The project as GET /projects/{id} shows it to the viewer (tasks: the viewer's own). */
    public JsonObject getProjectJson(String projectId, String viewerUserId) {
        return locked(() -> mViews.projectJson(mStore.project(projectId), viewerUserId));
    }

    /** Ids of all tasks of the project (every assignee's). */
    public List<String> getTaskIds(String projectId) {
        return locked(() -> mStore.tasksOf(mStore.project(projectId)).stream().map(t -> t.id).collect(Collectors.toList()));
    }

    /** The task as GET /tasks/{id} shows it (status, resultSteps with their approval status, postId). */
    public JsonObject getTaskJson(String taskId) {
        return locked(() -> mViews.taskJson(mStore.task(taskId), true));
    }

    /** The user's inbox items in all teams, newest first (with hasBeenRead). */
    public List<JsonObject> getInboxItems(String userId) {
        return locked(() -> {
            List<JsonObject> items = mStore.inbox.values().stream().filter(i -> userId.equals(Json.str(i, "userId")))
                    .map(JsonObject::deepCopy).collect(Collectors.toList());
            Collections.reverse(items);
            return items;
        });
    }

    /** The user's notification settings per team, as PUT /users/{id} stored them ({communityId: {...}}). */
    public JsonObject getCommunitySettings(String userId) {
        return locked(() -> mStore.user(userId).communitySettings.deepCopy());
    }

    /** Support questions received (POST /questions bodies, with userId and createdAt). */
    public List<JsonObject> getQuestions() {
        return locked(() -> new ArrayList<>(mStore.questions));
    }

    /** Installations registered (POST /installations bodies, with id, userId and createdAt). */
    public List<JsonObject> getInstallations() {
        return locked(() -> new ArrayList<>(mStore.installations.values()));
    }

    /** Geofence reports received (POST /geotifications bodies, with userId and createdAt). */
    public List<JsonObject> getGeotifications() {
        return locked(() -> new ArrayList<>(mStore.geotifications));
    }

    /** Requests recorded with {kind, id, userId, body?}: post/project/search bulk downloads, reports, PDFs, search shares. */
    public List<JsonObject> getDownloadRequests() {
        return locked(() -> new ArrayList<>(mStore.downloadRequests));
    }

    /** Sign-ups with this e-mail domain get SSO_REQUIRED with details {id, ssoUrl, enforced, userId?}. */
    public void addSsoDomain(String domain, String ssoUrl, boolean enforced) {
        locked(() -> mStore.ssoDomains.put(domain.toLowerCase(Locale.ROOT),
                Json.of("id", "sso-" + domain, "ssoUrl", ssoUrl, "enforced", enforced)));
    }

    /** When false, sign-up answers existingUserNoMagicLink and sendMagicLink is refused. */
    public void setMagicLinkAllowed(String email, boolean allowed) {
        locked(() -> mApi.userByEmailOrFail(email).magicLinkAllowed = allowed);
    }

    /** When true, new users whose domain has no team get newUserRequestDemo instead of newUserNoCommunities. */
    public void setRequestDemoForNewUsers(boolean requestDemo) {
        locked(() -> mStore.requestDemoForNewUsers = requestDemo);
    }

    /** Sets one AdminSettings key (e.g. "passwordAgeEnabled", "maxPasswordAgeDays") of the community. */
    public void setCommunitySetting(String communityId, String key, Object value) {
        locked(() -> Json.put(mStore.community(communityId).settings, key, value));
    }

    /** Dates the user's last password change (for a team's password-age rule). */
    public void setPasswordLastSetAt(String userId, Date when) {
        locked(() -> mStore.user(userId).passwordLastSetAt = when);
    }

    public void setFeatureFlag(String communityId, String flag, boolean on) {
        locked(() -> Json.put(mStore.community(communityId).featureFlags, flag, on));
    }

    /**
     * Adds a "forceUpgrade" broadcast to the start data: Android apps (of any app identifier)
     * older than minimumVersion are sent to forceUpgradeUrl.
     */
    public void addForceUpgrade(String minimumVersion, String forceUpgradeUrl) {
        JsonArray versions = new JsonArray();
        versions.add(Json.of("platform", "android", "appVersions", minimumVersion, "forceUpgradeUrl", forceUpgradeUrl));
        locked(() -> mStore.broadcasts.add(Json.of("type", "forceUpgrade", "broadcastContent", Json.of("affectedVersions", versions))));
    }

    /** The latest unused magic-link hash sent to this e-mail (what the e-mail would carry), or null. */
    public String getMagicHash(String email) {
        return locked(() -> {
            Store.User u = mStore.userByEmail(email);
            String found = null;
            for (Map.Entry<String, String> e : mStore.magicHashes.entrySet()) {
                if (u != null && e.getValue().equals(u.id)) {
                    found = e.getKey();
                }
            }
            return found;
        });
    }

    /** Sends a new magic link (also used as the password-reset link) to the user; returns its hash. */
    public String createMagicHash(String email) {
        return locked(() -> mApi.newMagicHash(mApi.userByEmailOrFail(email)));
    }

    /** A reusable "fokode" hash that logs this user in. */
    public String createFokodeHash(String email) {
        return locked(() -> {
            String hash = Store.newSecret();
            mStore.fokodeHashes.put(hash, mApi.userByEmailOrFail(email).id);
            return hash;
        });
    }

    /** Issues an access token without a log-in call. */
    public String issueToken(String userId) {
        return locked(() -> mApi.newToken(mStore.user(userId), null).id);
    }

    public boolean isTokenValid(String token) {
        return locked(() -> mApi.tokenUser(token) != null);
    }

    /** The user as GET /users/{id} shows it. */
    public JsonObject getUserJson(String userId) {
        return locked(() -> mViews.userJson(mStore.user(userId)));
    }

    public String getUserIdByEmail(String email) {
        return locked(() -> mStore.userByEmail(email) == null ? null : mStore.userByEmail(email).id);
    }

    public boolean checkPassword(String email, String password) {
        return locked(() -> mStore.userByEmail(email) != null && password != null
                && password.equals(mStore.userByEmail(email).password));
    }

    public String findCommunityId(String uniqueName) {
        return locked(() -> mStore.communityByUniqueName(uniqueName) == null ? null : mStore.communityByUniqueName(uniqueName).id);
    }

    public String findChannelId(String communityId, String name) {
        return locked(() -> {
            for (Store.Channel ch : mStore.channels.values()) {
                if (ch.communityId.equals(communityId) && name.equalsIgnoreCase(ch.name)) return ch.id;
            }
            return null;
        });
    }

    /** Ids of the post's comments (not deleted). */
    public List<String> getCommentIds(String postId) {
        return locked(() -> {
            List<String> ids = new ArrayList<>();
            mStore.comments(mStore.post(postId)).forEach(p -> ids.add(p.id));
            return ids;
        });
    }

    /** The channel as GET /channels/{id} shows it to the viewer (null: no viewer fields). */
    public JsonObject getChannelJson(String channelId, String viewerUserId) {
        return locked(() -> mViews.channelJson(mStore.channel(channelId), viewerUserId));
    }

    /** Ids of the channel's feed posts, newest first (pinned ones included). */
    public List<String> getFeedPostIds(String channelId) {
        return locked(() -> {
            List<String> ids = new ArrayList<>();
            mStore.feedPosts(mStore.channel(channelId)).forEach(p -> ids.add(p.id));
            return ids;
        });
    }

    /** The post as GET /posts/{id} shows it, without the per-viewer fields. */
    public JsonObject getPostJson(String postId) {
        return locked(() -> mViews.postJson(mStore.post(postId), null));
    }

    /** The post as the user sees it, with isLiked, isViewed and subscribed. */
    public JsonObject getPostJson(String postId, String viewerUserId) {
        return locked(() -> mViews.postJson(mStore.post(postId), viewerUserId));
    }

    /** The users who flagged the post. */
    public Set<String> getFlaggedBy(String postId) {
        return locked(() -> new LinkedHashSet<>(mStore.post(postId).flaggedBy));
    }

    public Date getCheckpoint(String channelId, String userId) {
        return locked(() -> mStore.channel(channelId).checkpoints.get(userId));
    }

    /** Bodies of the demo requests received (sign-ups with salesMeta). */
    public List<JsonObject> getDemoRequests() {
        return locked(() -> new ArrayList<>(mStore.demoRequests));
    }

    /** Number of open websocket connections of the user. */
    public int getSocketCount(String userId) {
        Set<Socket> s = mSockets.get(userId);
        return s == null ? 0 : s.size();
    }

    /** Closes every open websocket of the user with a close frame, as a server going down does. */
    public void dropSockets(String userId) {
        Set<Socket> set = mSockets.get(userId);
        for (Socket s : set == null ? new ArrayList<Socket>() : new ArrayList<>(set)) {
            s.remove();
            mSender.execute(() -> {
                try {
                    s.close(WebSocketFrame.CloseCode.GoingAway, "going away", false);
                } catch (IOException ignored) {
                    // already closed
                }
            });
        }
    }

    // =============================================================================== websocket

    /** One websocket connection, authenticated by the access_token of its URL. */
    final class Socket extends WebSocket {
        final String mUserId;
        final String mToken;

        Socket(IHTTPSession handshake, String userId, String token) {
            super(handshake);
            mUserId = userId;
            mToken = token;
        }

        @Override
        protected void onOpen() {
            mSockets.computeIfAbsent(mUserId, k -> new CopyOnWriteArraySet<>()).add(this);
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            remove();
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            try {
                onClientMessage(this, frame.getTextPayload());
            } catch (RuntimeException e) {
                System.err.println("standin: bad websocket message: " + e);
            }
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            remove();
        }

        void remove() {
            Set<Socket> set = mSockets.get(mUserId);
            if (set != null) {
                set.remove(this);
            }
        }

        void sendLater(String text) {
            mSender.execute(() -> {
                try {
                    if (isOpen()) {
                        send(text);
                    }
                } catch (IOException e) {
                    remove();
                }
            });
        }
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        String token = Api.first(handshake.getParameters(), "access_token");
        Store.User u = locked(() -> mApi.tokenUser(token));
        return new Socket(handshake, u == null ? null : u.id, token);
    }

    /**
     * Relays a client's {"type":"typing","data":{"channelId","postId","isTyping",...}} (TypingData)
     * to the other users who can see that channel, setting data.userId and data.user and filling
     * data.userName when missing. Other client messages are ignored.
     */
    private void onClientMessage(Socket from, String text) {
        JsonObject msg = Json.obj(Json.parse(text));
        if (msg == null || !"typing".equalsIgnoreCase(Json.str(msg, "type"))) {
            return;
        }
        JsonObject data = Json.obj(msg, "data") != null ? Json.obj(msg, "data").deepCopy() : new JsonObject();
        String channelId = Json.str(data, "channelId");
        synchronized (mStore) {
            Store.Channel ch = channelId == null ? null : mStore.channels.get(channelId);
            Store.User u = mStore.users.get(from.mUserId);
            if (ch == null || u == null || !mStore.canSee(u.id, ch)) {
                return;
            }
            Json.put(data, "userId", u.id, "user", mViews.userJson(u));
            if (Json.str(data, "userName") == null) {
                data.addProperty("userName", Store.fullName(u));
            }
            JsonObject out = Json.of("type", "typing", "data", data);
            for (String uid : mStore.viewersOf(ch)) {
                if (!uid.equals(u.id)) {
                    send(uid, out);
                }
            }
        }
    }

    /** Queues a text frame to every open socket of the user (sent in order, off the caller's thread). */
    void send(String userId, JsonObject msg) {
        Set<Socket> set = mSockets.get(userId);
        if (set != null) {
            String text = msg.toString();
            set.forEach(s -> s.sendLater(text));
        }
    }

    /** {"type":"post","action":create|update|delete|pin|unpin,"data":post} to the users who see the post. */
    void pushPost(Store.Post p, String action) {
        Store.Channel ch = mStore.channels.get(p.channelId);
        for (String uid : ch == null ? new ArrayList<String>() : mStore.viewersOf(ch)) {
            if (mSockets.containsKey(uid) && ("delete".equals(action) || mStore.canSeePost(uid, p))) {
                send(uid, Json.of("type", "post", "action", action, "data", mViews.postJson(p, uid)));
            }
        }
    }

    /** {"type":"channel","data":channel} to the given users. */
    void pushChannel(Store.Channel ch, Collection<String> userIds) {
        for (String uid : new ArrayList<>(userIds)) {
            if (mSockets.containsKey(uid)) {
                send(uid, Json.of("type", "channel", "data", mViews.channelJson(ch, uid)));
            }
        }
    }

    /** {"type":"start","data":startData} to each open socket of the user (after joining a community). */
    void pushStart(String userId) {
        Set<Socket> set = mSockets.get(userId);
        if (set != null) {
            for (Socket s : set) {
                s.sendLater(Json.of("type", "start", "data", mViews.startData(userId, getWebsocketUrl(s.mToken))).toString());
            }
        }
    }

    /** {"type":"project","data":project} to the users who see the project. */
    void pushProject(Store.Project p) {
        for (String uid : mStore.viewersOf(p)) {
            if (mSockets.containsKey(uid)) {
                send(uid, Json.of("type", "project", "data", mViews.projectJson(p, uid)));
            }
        }
    }

    /** {"type":"task","data":{project, task, post?}} to the task's assignee, the project's reviewers and observers. */
    void pushTask(Store.Project p, Store.Task t, Store.Post post) {
        Set<String> to = new LinkedHashSet<>();
        to.add(t.userId);
        to.add(p.userId);
        to.addAll(p.managerIds);
        to.addAll(p.approverIds);
        to.addAll(p.observerIds);
        for (String uid : to) {
            if (mSockets.containsKey(uid) && mStore.canSeeProject(uid, p)) {
                send(uid, Json.of("type", "task", "data", Json.of("project", mViews.projectJson(p, uid),
                        "task", mViews.taskJson(t, true), "post", post == null ? null : mViews.postJson(post, uid))));
            }
        }
    }

    void pushPull(String userId, String communityId) {
        pushPull(Collections.singletonList(userId), communityId, "myTasks");
    }

    void pushPull(Collection<String> userIds, String communityId) {
        pushPull(userIds, communityId, "myTasks");
    }

    /** {"type":"pull","action":"binderUpdate","data":[{id, url}]}: the users' binder changed; the app fetches url. */
    void pushPull(Collection<String> userIds, String communityId, String binderType) {
        String id = Views.binderId(communityId, binderType);
        JsonArray data = new JsonArray();
        data.add(Json.of("id", id, "url", "binders/" + id));
        for (String uid : new ArrayList<>(userIds)) {
            if (mSockets.containsKey(uid)) {
                send(uid, Json.of("type", "pull", "action", "binderUpdate", "data", data));
            }
        }
    }

    /** Closes the sockets opened with this token (after log out). */
    void closeSockets(String userId, String token) {
        Set<Socket> set = mSockets.get(userId);
        for (Socket s : set == null ? new ArrayList<Socket>() : new ArrayList<>(set)) {
            if (s.mToken.equals(token)) {
                s.remove();
                mSender.execute(() -> {
                    try {
                        s.close(WebSocketFrame.CloseCode.NormalClosure, "logged out", false);
                    } catch (IOException ignored) {
                        // already closed
                    }
                });
            }
        }
    }

    // =============================================================================== HTTP

    private static Response.IStatus status(final int code) {
        if (Response.Status.lookup(code) != null) return Response.Status.lookup(code);
        return new Response.IStatus() {
            @Override
            public String getDescription() {
                return code + " Unprocessable Entity";
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        };
    }

    private static Response json(int code, JsonElement body) {
        return newFixedLengthResponse(status(code), "application/json; charset=utf-8", body.toString());
    }

    /**
     * Websocket handshakes on /ws with a valid access_token; the stored bytes of uploaded files on
     * GET /files/{id}/{size}; JSON REST under /api/v15 otherwise.
     */
    @Override
    public Response serve(IHTTPSession s) {
        try {
            if (isWebsocketRequested(s)) {
                Json.failIf(!"/ws".equals(s.getUri()), () -> Json.notFound("route", s.getUri()));
                Json.failIf(locked(() -> mApi.tokenUser(Api.first(s.getParameters(), "access_token"))) == null, () -> Json.unauthorized());
                return super.serve(s);
            }
            String uri = s.getUri().replaceAll("/{2,}", "/");
            if (s.getMethod() == Method.GET && uri.matches("/files/[^/]+/[^/]+")) {
                String[] seg = uri.split("/");
                byte[] bytes = locked(() -> mStore.fileBytes.get(seg[2] + "/" + seg[3]));
                String mime = locked(() -> Json.str(mStore.files.get(seg[2]), "mimeType"));
                Json.failIf(bytes == null, () -> Json.notFound("file", seg[2] + "/" + seg[3]));
                String type = "original".equals(seg[3]) || mime == null ? String.valueOf(mime) : mime.contains("png") ? "image/png" : "image/jpeg";
                return newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(bytes), bytes.length);
            }
            Json.failIf(!uri.startsWith(API + "/"), () -> new Json.ApiError(404, "NOT_FOUND", "There is no method to handle " + uri));
            Api.Req r = new Api.Req();
            r.method = s.getMethod().name();
            r.seg = uri.substring(API.length() + 1).split("/");
            r.params = s.getParameters();
            r.raw = readBody(s);
            r.contentType = s.getHeaders().get("content-type");
            r.body = r.contentType != null && r.contentType.startsWith("multipart/") ? "" : new String(r.raw, StandardCharsets.UTF_8);
            String auth = s.getHeaders().get("authorization");
            JsonElement result;
            synchronized (mStore) {
                r.token = auth == null ? null : mStore.tokens.get(auth);
                r.me = mApi.tokenUser(auth);
                result = mApi.handle(r);
            }
            return result == null ? newFixedLengthResponse(status(204), "application/json", "") : json(200, result);
        } catch (Json.ApiError e) {
            return json(e.status, e.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, new Json.ApiError(500, "INTERNAL_ERROR", String.valueOf(e)).toJson());
        }
    }

    private static byte[] readBody(IHTTPSession s) throws IOException {
        String len = s.getHeaders().get("content-length");
        byte[] buf = new byte[len == null ? 0 : Integer.parseInt(len.trim())];
        new DataInputStream(s.getInputStream()).readFully(buf);
        return buf;
    }

    // =============================================================================== main

    /**
     * Starts the server on 127.0.0.1:args[0] (default 8080) and prints its base URL. With six more
     * arguments "email password firstName lastName teamName teamUniqueName" it first seeds that
     * user and a team owned by them; without them it starts empty.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        if (args.length >= 7) {
            server.addCommunity(args[5], args[6], server.addUser(args[1], args[2], args[3], args[4]));
        }
        System.out.println("Stand-in server (not the real one) listening at " + server.getBaseUrl());
        System.out.flush();
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            done.countDown();
        }));
        done.await();
    }
}
