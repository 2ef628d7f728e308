/*
 * Stand-in for the app's own REST server (NOT the real server): the post endpoints of the
 * stand-in, in the paths and JSON shapes of the app's PostService (/posts: create, read, update,
 * delete, like, flag, mark, pin, comments, album items, move, reshare, likers, viewers, bulk
 * download) and ChannelService.getFeedPosts (FeedPostsResponse). Comments, album items
 * (postType "containerItem") and feed posts are one record type; new posts, likes and comments are
 * pushed as websocket "post" messages and reach mentioned users, owners and subscribers as inbox
 * items. Called with the store locked.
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
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Handlers for /posts and channel feeds; post operations shared with the seed API and ProjectApi. */
final class PostApi {

    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_-]+)");

    private final StandInServer mServer;
    private final Store mStore;
    private final Views mViews;
    private final Api mApi;

    PostApi(StandInServer server, Store store, Views views, Api api) {
        mServer = server;
        mStore = store;
        mViews = views;
        mApi = api;
    }

    static JsonArray parseHashtags(String content) {
        JsonArray tags = new JsonArray();
        Matcher m = HASHTAG.matcher(content == null ? "" : content);
        while (m.find()) {
            JsonArray idx = new JsonArray();
            idx.add(m.start());
            idx.add(m.end());
            tags.add(Json.of("tag", "#" + m.group(1), "indices", idx));
        }
        return tags;
    }

    /** Sets content (and hashtags), mentions, documents, textType, fileIds or file, placeId and meta from a Post body. */
    private void applyPostBody(Store.Post p, JsonObject b, boolean creating) {
        if (b.has("content") || creating) {
            p.content = Json.str(b, "content");
            p.hashtags = parseHashtags(p.content);
        }
        if (Json.arr(b, "mentions") != null) {
            p.mentions = Json.arr(b, "mentions").deepCopy();
        }
        if (Json.arr(b, "documents") != null) {
            // Each attached file becomes a document shared in the channel (its viewers are
            // counted); a document sent back by an edit keeps its id.
            p.documentIds.clear();
            for (JsonElement e : Json.arr(b, "documents")) {
                JsonObject sent = Json.obj(e);
                Store.Document d = mStore.documents.get(Json.str(sent, "id"));
                if (d == null && mStore.files.containsKey(Json.str(sent, "fileId"))) {
                    d = new Store.Document();
                    d.id = mStore.newId();
                    d.communityId = p.communityId;
                    d.ownerId = p.ownerId;
                    d.channelId = p.channelId;
                    d.fileId = Json.str(sent, "fileId");
                    d.name = Json.str(sent, "name");
                    d.revision = "1";
                    d.createdAt = d.updatedAt = d.lastUploadedAt = mStore.now();
                    mStore.documents.put(d.id, d);
                }
                if (d != null) {
                    p.documentIds.add(d.id);
                }
            }
        }
        if (Json.str(b, "textType") != null) {
            p.textType = Json.str(b, "textType");
        }
        if (Json.arr(b, "fileIds") != null) {
            p.fileIds.clear();
            for (JsonElement e : Json.arr(b, "fileIds")) {
                p.fileIds.add(Json.str(Store.find(mStore.files, "file", e.getAsString()), "id"));
            }
        }
        if (Json.str(Json.obj(b, "file"), "id") != null) {
            p.fileIds.clear();
            p.fileIds.add(Json.str(Store.find(mStore.files, "file", Json.str(Json.obj(b, "file"), "id")), "id"));
        }
        if (!p.fileIds.isEmpty() && "text".equals(p.type)) {
            p.type = "image";
        } else if (p.fileIds.isEmpty() && "image".equals(p.type) && !"containerItem".equals(p.postType)) {
            p.type = "text";
        }
        if (b.has("placeId")) {
            String placeId = Json.str(b, "placeId");
            p.placeId = placeId == null ? null : Json.str(Store.find(mStore.places, "place", placeId), "id");
        }
        if (Json.obj(b, "meta") != null) {
            p.meta = Json.obj(b, "meta").deepCopy();
        }
    }

    /** A new post record in the channel (not yet stored). */
    Store.Post newPost(Store.User owner, Store.Channel ch, String postType, String type) {
        Store.Post p = new Store.Post();
        p.id = mStore.newId();
        p.channelId = ch.id;
        p.communityId = ch.communityId;
        p.ownerId = owner.id;
        p.postType = postType;
        p.type = type;
        p.textType = "text/plain";
        p.createdAt = p.updatedAt = p.pokedAt = mStore.now();
        p.subscriberIds.add(owner.id);
        return p;
    }

    /**
     * Creates a feed post in body.channelId, a comment on parent, or (postType "containerItem") an
     * item of the album parent; the parent is then pushed as updated. Mentioned users, the parent's
     * owner and its subscribers get inbox items.
     */
    Store.Post createPost(Store.User me, JsonObject b, Store.Post parent) {
        Store.Channel ch = parent != null ? mStore.channel(parent.channelId) : mStore.requireVisible(me.id, Json.required(b, "channelId"));
        boolean item = parent != null && "containerItem".equals(Json.str(b, "postType"));
        Json.failIf(item && !"container".equals(parent.type), () -> Json.invalid("VALIDATION_ERROR", "Album items belong to an album (container) post."));
        Json.failIf(item && !parent.ownerId.equals(me.id), () -> Json.forbidden("Only the album's author can add items."));
        Store.Post p = newPost(me, ch, parent == null ? "feedItem" : item ? "containerItem" : "comment", null);
        applyPostBody(p, b, true);
        p.ownerPostId = parent != null ? parent.id : null;
        p.parentPostId = item ? parent.id : Json.str(b, "parentPostId");
        String type = Json.str(b, "type");
        p.type = type != null ? type : p.fileIds.isEmpty() ? "text" : "image";
        Json.failIf(!Arrays.asList("text", "image", "container", "project", "document").contains(p.type), () -> Json.invalid("VALIDATION_ERROR", "Unknown post type \"" + p.type + "\""));
        Json.failIf("text".equals(p.type) && (p.content == null || p.content.trim().isEmpty()), () -> Json.invalid("VALIDATION_ERROR", "\"content\" can't be blank"));
        if (item && Json.num(p.meta, "containerIndex") == null) {
            p.meta.addProperty("containerIndex", mStore.containerItems(parent).size());
        }
        mStore.posts.put(p.id, p);
        if (parent == null) {
            ch.postCreatedAt = p.createdAt;
            mServer.pushPost(p, "create");
        } else {
            parent.updatedAt = mStore.now();
            mServer.pushPost(mStore.rootOf(parent), "update");
            if (!item) {
                parent.subscriberIds.add(me.id);
                Set<String> notify = new LinkedHashSet<>(parent.subscriberIds);
                notify.add(parent.ownerId);
                for (String uid : notify) {
                    mApi.addInbox(uid, me, p.communityId, Store.fullName(me) + " commented on a post", p.content, "comment", deeplink(p));
                }
            }
        }
        for (JsonElement m : p.mentions) {
            String uid = Json.str(Json.obj(m), "id");
            if (uid != null && mStore.users.containsKey(uid) && mStore.canSee(uid, ch)) {
                mApi.addInbox(uid, me, p.communityId, Store.fullName(me) + " mentioned you", p.content, "mention", deeplink(p));
            }
        }
        return p;
    }

    /** eldador://communities/{c}/channels/{ch}/posts/{root}[/comments/{id} | /subItems/{id}]. */
    String deeplink(Store.Post p) {
        Store.Post root = mStore.rootOf(p);
        String tail = p == root ? "" : ("comment".equals(p.postType) ? "/comments/" : "/subItems/") + p.id;
        return "eldador://communities/" + p.communityId + "/channels/" + root.channelId + "/posts/" + root.id + tail;
    }


    boolean like(Store.Post p, String userId, boolean on) {
        boolean changed = on ? p.likerIds.add(userId) : p.likerIds.remove(userId);
        if (changed) {
            if (on) {
                p.likedAt.put(userId, mStore.now());
                Store.User u = mStore.users.get(userId);
                mApi.addInbox(p.ownerId, u, p.communityId, Store.fullName(u) + " liked your post", p.content, "like", deeplink(p));
            } else {
                p.likedAt.remove(userId);
            }
            mServer.pushPost(mStore.rootOf(p), "update");
        }
        return changed;
    }


    /**
     * GET /channels/{id}/feed?filter[limit]=20[&filter[olderThan]=date]: feed posts newest first by
     * pokedAt, strictly older than olderThan; pinned posts only on the first page, apart; the
     * projects of the listed project posts.
     */
    JsonElement feed(Api.Req r, Store.Channel ch) {
        String olderThan = r.p("filter[olderThan]");
        Date before = Json.parseDate(olderThan);
        Json.failIf(olderThan != null && before == null, () -> Json.invalid("VALIDATION_ERROR", "filter[olderThan] is not a date: " + olderThan));
        List<Store.Post> feed = new ArrayList<>();
        List<Store.Post> pinned = new ArrayList<>();
        for (Store.Post p : mStore.feedPosts(ch)) {
            if (!mStore.canSeePost(r.me.id, p)) continue;
            if (p.pinned && before == null) {
                pinned.add(p);
            } else if (!p.pinned && (before == null || p.pokedAt.before(before))) {
                feed.add(p);
            }
        }
        Integer limit = r.i("filter[limit]", "limit");
        feed = Api.page(feed, r.i("filter[skip]"), limit == null ? 20 : limit);
        JsonArray pinnedJson = new JsonArray();
        JsonArray posts = new JsonArray();
        JsonArray projects = new JsonArray();
        Set<String> projectIds = new LinkedHashSet<>();
        pinned.forEach(p -> pinnedJson.add(mViews.postJson(p, r.me.id)));
        feed.forEach(p -> posts.add(mViews.postJson(p, r.me.id)));
        for (Store.Post p : concat(pinned, feed)) {
            if (p.projectId != null && mStore.projects.containsKey(p.projectId) && projectIds.add(p.projectId)) {
                projects.add(mViews.projectJson(mStore.projects.get(p.projectId), r.me.id));
            }
        }
        return Json.of("pinnedPosts", pinnedJson, "feedPosts", posts, "projects", projects,
                "unreadPostCount", mStore.unreadCount(ch, r.me.id), "checkpoint", ch.checkpoints.get(r.me.id));
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    // ------------------------------------------------------------------------------- /posts

    JsonElement handle(Api.Req r) {
        String[] g = r.seg;
        if (r.is("POST", "posts")) {
            JsonObject b = r.obj();
            String ownerPostId = Json.str(b, "ownerPostId");
            Store.Post parent = ownerPostId == null ? null : mStore.requireVisiblePost(r.me.id, ownerPostId);
            return mViews.postJson(createPost(r.me, b, parent), r.me.id);
        }
        Json.failIf(g.length < 2, () -> r.noRoute());
        Store.Post p = mStore.requireVisiblePost(r.me.id, g[1]);
        Store.Post root = mStore.rootOf(p);
        boolean mayEdit = p.ownerId.equals(r.me.id) || mStore.community(p.communityId).adminIds.contains(r.me.id);
        String action = g.length == 3 ? g[2] : "";
        if (r.is("GET", "posts", "*")) return mViews.postJson(p, r.me.id);
        if (r.is("PUT", "posts", "*")) {
            Json.failIf(!p.ownerId.equals(r.me.id), () -> Json.forbidden("Only the author can edit this post."));
            applyPostBody(p, r.obj(), false);
            p.updatedAt = mStore.now();
            mServer.pushPost(root, "update");
            return mViews.postJson(p, r.me.id);
        }
        if (r.is("DELETE", "posts", "*")) {
            Json.failIf(!mayEdit, () -> Json.forbidden("Only the author or an admin can delete this post."));
            p.deleted = true;
            for (Store.Post child : mStore.posts.values()) {
                child.deleted |= mStore.rootOf(child) == p || p.id.equals(child.ownerPostId);
            }
            mServer.pushPost(p, "delete");
            if (p != root) {
                mServer.pushPost(root, "update");
            }
            return Json.of("count", 1);
        }
        if (r.is("POST", "posts", "*", "*")) {
            switch (action) {
                case "like":
                case "unlike":
                    like(p, r.me.id, "like".equals(action));
                    return mViews.postJson(p, r.me.id);
                case "flag":
                    p.flaggedBy.add(r.me.id);
                    return mViews.postJson(p, r.me.id);
                case "mark":
                    String type = Json.str(r.obj(), "type");
                    Json.failIf(!Arrays.asList("read", "subscribe", "unsubscribe").contains(type),
                            () -> Json.invalid("VALIDATION_ERROR", "\"type\" must be read, subscribe or unsubscribe"));
                    if ("read".equals(type)) {
                        p.viewedAt.putIfAbsent(r.me.id, mStore.now());
                    } else if ("subscribe".equals(type)) {
                        p.subscriberIds.add(r.me.id);
                    } else {
                        p.subscriberIds.remove(r.me.id);
                    }
                    return mViews.postJson(p, r.me.id);
                case "pin":
                case "unpin":
                    Json.failIf(!"feedItem".equals(p.postType), () -> Json.invalid("VALIDATION_ERROR", "Only feed posts can be pinned."));
                    p.pinned = "pin".equals(action);
                    mServer.pushPost(p, action);
                    return mViews.postJson(p, r.me.id);
                case "comments":
                    return mViews.postJson(createPost(r.me, r.obj(), root), r.me.id);
                case "move":
                    return mViews.postJson(move(r, p, mayEdit), r.me.id);
                case "reshare":
                    return mViews.postJson(reshare(r, p), r.me.id);
                case "bulkDownload":
                    return mApi.recordRequest("postBulkDownload", p.id, r.me, null);
                default:
                    break;
            }
        }
        if (r.is("GET", "posts", "*", "comments")) {
            JsonArray a = new JsonArray();
            r.page(mStore.comments(p)).forEach(c -> a.add(mViews.postJson(c, r.me.id)));
            return a;
        }
        if (r.is("GET", "posts", "*", "containerItems")) {
            JsonArray a = new JsonArray();
            mStore.containerItems(p).forEach(c -> a.add(mViews.postJson(c, r.me.id)));
            return a;
        }
        if (r.is("GET", "posts", "*", "likers")) {
            String commentId = r.p("commentId");
            Store.Post target = commentId == null || "null".equals(commentId) ? p : mStore.post(commentId);
            Json.failIf(mStore.rootOf(target) != root, () -> Json.notFound("comment", commentId));
            List<String> likers = new ArrayList<>(target.likerIds);
            likers.sort((a, b) -> target.likedAt.get(b).compareTo(target.likedAt.get(a)));
            JsonArray a = new JsonArray();
            for (String uid : r.page(likers)) {
                Date at = target.likedAt.get(uid);
                a.add(Json.of("id", target.id + "-" + uid, "owner", mViews.userJson(mStore.user(uid)), "createdAt", at, "updatedAt", at));
            }
            return a;
        }
        if (r.is("GET", "posts", "*", "viewers")) {
            JsonArray a = new JsonArray();
            for (String uid : r.page(mApi.sortedByName(p.viewedAt.keySet()))) {
                Date at = p.viewedAt.get(uid);
                a.add(Json.of("id", p.id + "-" + uid, "owner", mViews.userJson(mStore.user(uid)), "createdAt", at, "updatedAt", at));
            }
            return a;
        }
        throw r.noRoute();
    }

    /** POST /posts/{id}/move {channelId}: the feed post, its comments and items go to another channel of the team. */
    private Store.Post move(Api.Req r, Store.Post p, boolean mayEdit) {
        Json.failIf(!mayEdit, () -> Json.forbidden("Only the author or an admin can move this post."));
        Json.failIf(!"feedItem".equals(p.postType), () -> Json.invalid("VALIDATION_ERROR", "Only feed posts can be moved."));
        Store.Channel to = mStore.requireVisible(r.me.id, Json.required(r.obj(), "channelId"));
        Json.failIf(!to.communityId.equals(p.communityId), () -> Json.invalid("VALIDATION_ERROR", "The channel is in another team."));
        if (to.id.equals(p.channelId)) return p;
        mServer.pushPost(p, "delete");
        for (Store.Post x : mStore.posts.values()) {
            if (!x.deleted && mStore.rootOf(x) == p) {
                x.channelId = to.id;
            }
        }
        p.updatedAt = mStore.now();
        to.postCreatedAt = p.updatedAt;
        mServer.pushPost(p, "create");
        return p;
    }

    /** POST /posts/{id}/reshare {channelId}: a copy of the feed post (and its album items) by the caller. */
    private Store.Post reshare(Api.Req r, Store.Post p) {
        Store.Community c = mStore.community(p.communityId);
        Json.failIf(c.settings.has("resharing") && !c.settings.get("resharing").getAsBoolean(), () -> Json.forbidden("Resharing is turned off in this team."));
        Store.Channel to = mStore.requireVisible(r.me.id, Json.required(r.obj(), "channelId"));
        Json.failIf(!to.communityId.equals(p.communityId), () -> Json.invalid("VALIDATION_ERROR", "The channel is in another team."));
        Store.Post copy = copyPost(r.me, to, mStore.rootOf(p), "feedItem", null);
        for (Store.Post item : mStore.containerItems(mStore.rootOf(p))) {
            copyPost(r.me, to, item, "containerItem", copy);
        }
        to.postCreatedAt = copy.createdAt;
        mServer.pushPost(copy, "create");
        return copy;
    }

    private Store.Post copyPost(Store.User me, Store.Channel to, Store.Post src, String postType, Store.Post owner) {
        Store.Post c = newPost(me, to, postType, src.type);
        c.content = src.content;
        c.textType = src.textType;
        c.hashtags = src.hashtags.deepCopy();
        c.mentions = src.mentions.deepCopy();
        c.documentIds.addAll(src.documentIds);
        c.fileIds.addAll(src.fileIds);
        c.placeId = src.placeId;
        c.meta = src.meta.deepCopy();
        c.ownerPostId = owner == null ? null : owner.id;
        c.parentPostId = owner == null ? null : owner.id;
        mStore.posts.put(c.id, c);
        return c;
    }
}
