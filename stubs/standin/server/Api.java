/*
 * Stand-in for the app's own REST server (NOT the real server): the request dispatcher and the
 * core REST endpoints of the stand-in, under /api/v15, in the paths and JSON shapes of the app's
 * Retrofit interfaces: AuthService, InstallationsService, UserService, CommunityService,
 * ChannelService, PostService, InboxService, PlaceService, QuestionService and GeofenceService.
 * Projects and tasks (ProjectService, MyTasksService) are in ProjectApi; files, documents,
 * folders, My Docs and search (FileService, DocumentService, FolderService, MyDocsService,
 * SearchService) in LibraryApi; BinderService paths are routed from here. Each handler works on
 * the in-memory Store and asks StandInServer to push websocket messages when data changes.
 * Called with the store locked.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Routes and handlers; domain operations shared with the seed API and the other handler classes. */
final class Api {

    /**
     * E-mail domains treated as personal rather than work addresses. Sign-up refuses them for
     * unknown users, and addEmail reports an address as corporate only when its domain is not in
     * this set. Matching is exact on the lower-cased part after the last '@', so a subdomain such
     * as mail.gmail.com is not caught.
     */
    static final Set<String> PUBLIC_DOMAINS = new HashSet<>(Arrays.asList("gmail.com", "googlemail.com",
            "yahoo.com", "hotmail.com", "outlook.com", "live.com", "msn.com", "aol.com", "icloud.com", "me.com",
            "gmx.com", "gmx.net", "mail.com", "protonmail.com", "yandex.com"));
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final StandInServer mServer;
    private final Store mStore;
    private final Views mViews;
    /**
     * The post, project and library handlers share this store and server. PostApi and ProjectApi
     * also get this Api so they can reach the shared domain operations below, such as addInbox and
     * createChannel.
     */
    final PostApi mPosts;
    final ProjectApi mProjects;
    final LibraryApi mLibrary;

    Api(StandInServer server, Store store, Views views) {
        mServer = server;
        mStore = store;
        mViews = views;
        mPosts = new PostApi(server, store, views, this);
        mProjects = new ProjectApi(server, store, views, this);
        mLibrary = new LibraryApi(server, store, views);
    }

    /** One parsed request. */
    static final class Req {
        /**
         * body and raw default to empty, so a request without a body has "" and a zero-length
         * array rather than null; obj() and arr() then fail with a validation error instead of a
         * null dereference.
         */
        String method, body = "", contentType;
        byte[] raw = new byte[0];
        /**
         * The path split into segments below the API prefix, which noRoute puts back in front of
         * them. me and token stay null on requests that carry no valid token, and handle only lets
         * those through on its open routes.
         */
        String[] seg;
        Map<String, List<String>> params;
        Store.User me;
        Store.Token token;

        /** The first non-empty value of the first query parameter present among names. */
        String p(String... names) {
            // Names are tried in order and empty values are skipped, so with "filter[q]=&q=abc"
            // the call p("filter[q]", "q") gives "abc".
            for (String n : names) {
                String v = first(params, n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        /**
         * Parses the value that p picks after trimming it, so " 20 " gives 20. A value that is not
         * an integer becomes a VALIDATION_ERROR, and a missing value gives null, which page reads
         * as no skip or no limit.
         */
        Integer i(String... names) {
            String v = p(names);
            try {
                return v == null ? null : Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw Json.invalid("VALIDATION_ERROR", "Not a number: " + v);
            }
        }

        /**
         * Json.obj gives null for any parsed body that is not an object, and the check turns that
         * into a VALIDATION_ERROR with its message. Each call parses the body again, so a handler
         * that calls obj() twice gets two separate objects.
         */
        JsonObject obj() {
            JsonObject o = Json.obj(Json.parse(body));
            Json.failIf(o == null, () -> Json.invalid("VALIDATION_ERROR", "The request body must be a JSON object."));
            return o;
        }

        JsonArray arr() {
            JsonElement e = Json.parse(body);
            Json.failIf(!e.isJsonArray(), () -> Json.invalid("VALIDATION_ERROR", "The request body must be a JSON array."));
            return e.getAsJsonArray();
        }

        /** True for this method and exactly these path segments ("*" matches any one). */
        boolean is(String m, String... pattern) {
            // The segment count must match exactly, so is("GET", "channels", "*") does not match
            // channels/{id}/feed. A "*" matches any single segment, but never an absent one.
            if (!method.equals(m) || seg.length != pattern.length) return false;
            for (int k = 0; k < pattern.length; k++) {
                if (!pattern[k].equals("*") && !pattern[k].equals(seg[k])) return false;
            }
            return true;
        }

        /** filter[skip]/skip and filter[limit]/limit. */
        <T> List<T> page(List<T> list) {
            // Each parameter is read under its bracketed LoopBack filter name first and then under
            // its plain name.
            return Api.page(list, i("filter[skip]", "skip"), i("filter[limit]", "limit"));
        }

        /**
         * Every route handler ends in this 404 when nothing matches, and so do handle and the
         * failed length checks. The message repeats the method and the full path.
         */
        Json.ApiError noRoute() {
            return new Json.ApiError(404, "NOT_FOUND", "There is no method to handle " + method + " "
                    + StandInServer.API + "/" + String.join("/", seg));
        }
    }

    static String first(Map<String, List<String>> params, String name) {
        // The parameter map may be null. An absent name and a name with an empty value list both
        // give null.
        List<String> v = params == null ? null : params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** A missing limit, or limit 0 as LoopBack reads it, means no limit. */
    static <T> List<T> page(List<T> list, Integer skip, Integer limit) {
        // Skip is clamped to 0..size, and limit counts from there. With 10 items, skip 3 and limit
        // 4 give items 3 to 6. Skip 12 gives an empty list, a negative skip counts as 0, and a
        // limit of 0 or less returns everything from skip on. The result is a copy, so callers may
        // change it freely.
        int from = Math.min(list.size(), skip == null ? 0 : Math.max(0, skip));
        int to = limit == null || limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    static String domainOf(String email) {
        int at = email == null ? -1 : email.lastIndexOf('@');
        return at < 0 ? "" : email.substring(at + 1).toLowerCase(Locale.ROOT);
    }

    private static String validEmail(String email) {
        String e = email == null ? null : email.trim().toLowerCase(Locale.ROOT);
        Json.failIf(e == null || !EMAIL.matcher(e).matches(), () -> Json.invalid("INVALID_EMAIL", "The e-mail address is not valid."));
        return e;
    }

    static boolean contains(String haystack, String q) {
        // Case-insensitive substring test. A null or empty query matches everything, even a null
        // text, while a non-empty query never matches a null text. Every search route here relies
        // on this to treat an absent q as "no filter".
        return q == null || q.isEmpty() || (haystack != null && haystack.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)));
    }

    /** {"success": true}, the SuccessResponse of requests that only get recorded. */
    JsonObject recordRequest(String kind, String id, Store.User me, JsonObject body) {
        // Every kind goes into the same downloadRequests list, tagged with its kind, target id,
        // requesting user, body and time. Nothing else acts on it here.
        mStore.downloadRequests.add(Json.of("kind", kind, "id", id, "userId", me.id, "body", body, "createdAt", mStore.now()));
        return Json.of("success", true);
    }

    // =============================================================================== domain

    Store.User userByEmailOrFail(String email) {
        // Fails with a plain IllegalArgumentException rather than an API error, so it suits
        // callers that seed data rather than request handlers.
        Store.User u = mStore.userByEmail(email);
        if (u == null) {
            throw new IllegalArgumentException("no user with e-mail " + email);
        }
        return u;
    }

    Store.User createUser(String email, String firstName, String lastName) {
        Store.User u = new Store.User();
        u.id = mStore.newId();
        // The trimmed, lower-cased address is both the primary e-mail and the first entry of the
        // user's address list. Store.userByEmail lookups depend on this normalised form. Names may
        // be null, as for pending users made from invitations or sign-up.
        u.email = email.trim().toLowerCase(Locale.ROOT);
        u.emails.add(u.email);
        u.firstName = firstName;
        u.lastName = lastName;
        u.createdAt = u.updatedAt = mStore.now();
        mStore.users.put(u.id, u);
        return u;
    }

    Store.Token newToken(Store.User u, String installationId) {
        Store.Token t = new Store.Token();
        // The token id is a fresh secret from Store, not a sequential id, because clients present
        // it as their credential. Its ttl is whatever Store.Token starts with.
        t.id = Store.newSecret();
        t.userId = u.id;
        t.installationId = installationId;
        t.created = mStore.now();
        mStore.tokens.put(t.id, t);
        return t;
    }

    /** The user of a valid, unexpired token, or null. */
    Store.User tokenUser(String token) {
        Store.Token t = token == null ? null : mStore.tokens.get(token);
        // ttl is in seconds and created is when the token was issued, so the token lasts until
        // created + ttl * 1000 ms. An unknown or expired token gives null, the same as no token at
        // all.
        boolean valid = t != null && t.created.getTime() + t.ttl * 1000L > System.currentTimeMillis();
        return valid ? mStore.users.get(t.userId) : null;
    }

    String newMagicHash(Store.User u) {
        // Maps a new secret to the user. Login with that magicHash consumes the entry, and signup,
        // the login team-exists case and sendMagicLink each add one. Earlier hashes for the same
        // user stay valid.
        String hash = Store.newSecret();
        mStore.magicHashes.put(hash, u.id);
        return hash;
    }

    Store.Community createCommunity(String name, String uniqueName, Store.User owner) {
        Json.failIf(name == null || name.trim().isEmpty(), () -> Json.invalid("VALIDATION_ERROR", "\"name\" can't be blank"));
        // Without a uniqueName, one is derived by lower-casing the name and turning each run of
        // other characters into a hyphen. "My Team!" becomes "my-team-". The trim comes after the
        // replacement, so leading spaces in the name still turn into a leading hyphen.
        String unique = (uniqueName == null || uniqueName.trim().isEmpty()
                ? name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") : uniqueName).trim();
        // The URL name must be free in the whole store. Login's team-creation path checks the same
        // thing earlier, before it creates a user.
        Json.failIf(mStore.communityByUniqueName(unique) != null, () -> Json.invalid("TEAM_EXISTS", "A team with the URL \"" + unique + "\" already exists."));
        Store.Community c = new Store.Community();
        c.id = mStore.newId();
        c.name = name.trim();
        c.uniqueName = unique;
        c.ownerId = owner.id;
        c.createdAt = c.updatedAt = mStore.now();
        mStore.communities.put(c.id, c);
        // The owner becomes member and admin before the general channel is created. The order
        // matters because createChannel rejects members that are not yet in the community.
        c.memberIds.add(owner.id);
        c.adminIds.add(owner.id);
        createChannel(c, "general", "public", "general", owner.id, Collections.singleton(owner.id));
        return c;
    }

    /** Adds the user to the community and its general channel; true if newly a member. */
    boolean joinCommunity(Store.Community c, String userId, boolean admin) {
        // The admin flag is applied before the membership test, so promoting a user who is already
        // a member still takes effect even though the method returns false.
        if (admin) {
            c.adminIds.add(userId);
        }
        // An existing member returns false at once and is not re-added to general channels. invite
        // uses this result to push start data only to new members.
        if (!c.memberIds.add(userId)) return false;
        mStore.channels.values().stream().filter(ch -> ch.communityId.equals(c.id) && "general".equals(ch.usage))
                .forEach(ch -> ch.memberIds.add(userId));
        return true;
    }

    /** Creates a channel, or returns the existing DM with exactly these members. */
    Store.Channel createChannel(Store.Community c, String name, String type, String usage, String creatorId,
                                Collection<String> memberIds) {
        // The app asks for an "open" channel when it means a public one.
        String t = type == null || "open".equals(type) ? "public" : type;
        // After mapping, null and "open" both mean public. Any other type than public, private or
        // dm is rejected.
        Json.failIf(!Arrays.asList("public", "private", "dm").contains(t), () -> Json.invalid("VALIDATION_ERROR", "\"type\" must be public (open), private or dm"));
        // Every requested member must already belong to the community. Callers such as invite and
        // createCommunity therefore join users first.
        for (String uid : memberIds) {
            Json.failIf(!c.memberIds.contains(uid), () -> Json.invalid("VALIDATION_ERROR", "User \"" + uid + "\" is not a member of this community"));
        }
        if ("dm".equals(t)) {
            for (Store.Channel ch : mStore.channels.values()) {
                // For a DM with exactly the same member set in this community, that channel is
                // returned and nothing is pushed, so asking twice for a DM with the same people
                // gives one channel.
                if (ch.communityId.equals(c.id) && "dm".equals(ch.type) && ch.memberIds.equals(new HashSet<>(memberIds))) {
                    return ch;
                }
            }
        } else {
            // Named channels need a non-blank name that is unique, ignoring case, among the
            // community's non-DM channels. DMs skip both checks and are stored with a null name.
            Json.failIf(name == null || name.trim().isEmpty(), () -> Json.invalid("VALIDATION_ERROR", "\"name\" can't be blank"));
            checkChannelName(c.id, name, null);
        }
        Store.Channel ch = new Store.Channel();
        ch.id = mStore.newId();
        ch.communityId = c.id;
        ch.name = "dm".equals(t) ? null : name.trim();
        ch.type = t;
        ch.usage = usage;
        ch.createdBy = creatorId;
        ch.createdAt = ch.updatedAt = mStore.now();
        ch.memberIds.addAll(memberIds);
        mStore.channels.put(ch.id, ch);
        // Only the members of the new channel are told about it.
        mServer.pushChannel(ch, ch.memberIds);
        return ch;
    }

    private void checkChannelName(String communityId, String name, String exceptId) {
        for (Store.Channel ch : mStore.channels.values()) {
            // Compares the trimmed name, ignoring case, against every non-DM channel of the
            // community. exceptId lets a rename keep its own name; when it is null, no channel is
            // excused.
            if (ch.communityId.equals(communityId) && !"dm".equals(ch.type) && !ch.id.equals(exceptId)
                    && name.trim().equalsIgnoreCase(ch.name)) {
                throw Json.invalid("CHANNEL_ALREADY_EXISTS", "A channel named \"" + name.trim() + "\" already exists.");
            }
        }
    }

    /**
     * Adds an InboxItem for the user (not for the actor) and pushes {"type":"inbox","data":item}.
     * The header starts with the actor's name, marked strong in headerTokens.
     */
    void addInbox(String userId, Store.User actor, String communityId, String header, String content, String iconType, String deeplink) {
        // Actors never get inbox items about their own actions, so callers can pass every affected
        // user without filtering.
        if (userId.equals(actor.id)) {
            return;
        }
        JsonArray actors = new JsonArray();
        actors.add(mViews.actorJson(actor));
        JsonArray headerTokens = new JsonArray();
        String name = Store.fullName(actor);
        // Only a header that starts with the actor's full name gets a token. It marks characters 0
        // to the length of the name as strong, so a 9-character name gives indices [0, 9]. Any
        // other header gets an empty headerTokens array.
        if (header.startsWith(name)) {
            JsonArray idx = new JsonArray();
            idx.add(0);
            idx.add(name.length());
            JsonArray format = new JsonArray();
            format.add("strong");
            headerTokens.add(Json.of("indices", idx, "format", format));
        }
        Date now = mStore.now();
        // title and header carry the same text, and new items start unread. The item is stored
        // under its own new id, which markAsRead and markAllAsRead later change in place.
        JsonObject item = Json.of("id", mStore.newId(), "userId", userId, "communityId", communityId, "hasBeenRead", false,
                "title", header, "header", header, "headerTokens", headerTokens, "content", content,
                "contentTokens", new JsonArray(), "iconType", iconType, "deeplink", deeplink, "actors", actors,
                "images", new JsonArray(), "createdAt", now, "updatedAt", now);
        mStore.inbox.put(Json.str(item, "id"), item);
        // The pushed message carries a deep copy, so later changes to the stored item, such as
        // marking it read, do not reach the message.
        mServer.send(userId, Json.of("type", "inbox", "data", item.deepCopy()));
    }

    List<String> sortedByName(Collection<String> userIds) {
        List<String> ids = new ArrayList<>(userIds);
        // Sorts by full name, ignoring case. Every id must belong to a stored user, because each
        // one is looked up to get its name.
        ids.sort((a, b) -> Store.fullName(mStore.users.get(a)).compareToIgnoreCase(Store.fullName(mStore.users.get(b))));
        return ids;
    }

    private boolean matches(String userId, String q) {
        Store.User u = mStore.users.get(userId);
        // A user matches when the query is found in their full name or primary e-mail address. A
        // null query matches everyone (see contains).
        return contains(Store.fullName(u), q) || contains(u.email, q);
    }

    /** The ids of an invitation list [{type: user|userList|email, id?, email?}], creating pending users for e-mails. */
    List<String> inviteeIds(JsonArray invitations) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : invitations) {
            // An element that is not an object is read as an empty object. It then has no type and
            // fails with the VALIDATION_ERROR below.
            JsonObject inv = Json.obj(e) == null ? new JsonObject() : Json.obj(e);
            String type = Json.str(inv, "type");
            if ("email".equals(type)) {
                String email = validEmail(Json.str(inv, "email"));
                Store.User u = mStore.userByEmail(email);
                if (u == null) {
                    // An unknown address becomes a pending user, with no names, who can later
                    // finish joining through sign-up or login. The invitation still yields an id
                    // right away, so the caller can add that user to communities and channels.
                    u = createUser(email, null, null);
                    u.pending = true;
                }
                ids.add(u.id);
            } else if ("user".equals(type)) {
                ids.add(mStore.user(Json.str(inv, "id")).id);
            } else if ("userList".equals(type)) {
                // The ids are appended as they are, so an id that appears twice, in a list and on
                // its own, is returned twice. joinCommunity and channel member adds ignore the
                // repeats.
                ids.addAll(Store.find(mStore.userLists, "userList", Json.str(inv, "id")).userIds);
            } else {
                throw Json.invalid("VALIDATION_ERROR", "\"type\" must be user, userList or email");
            }
        }
        return ids;
    }

    // =============================================================================== routes

    /** Dispatches a request; null means 204 No Content. */
    JsonElement handle(Req r) throws Exception {
        // These five routes, sign-up, login, registering an installation, asking for a magic link
        // and sending a question, work without a token. Every other route answers 401 when no user
        // was resolved from the request.
        boolean open = r.is("POST", "users") || r.is("POST", "users", "login") || r.is("POST", "installations")
                || r.is("POST", "users", "*", "sendMagicLink") || r.is("POST", "questions");
        Json.failIf(r.me == null && !open, () -> Json.unauthorized());
        String[] g = r.seg;
        // Routes on the first path segment. Segments that have only one or two operations are
        // handled inline, and each falls through to the 404 at the end when method or shape don't
        // match.
        switch (g[0]) {
            case "users":
                return users(r);
            case "communities":
                return communities(r);
            case "channels":
                return channels(r);
            case "posts":
                return mPosts.handle(r);
            case "inboxItems":
                return inboxItem(r);
            case "projects":
            case "tasks":
                return mProjects.handle(r);
            case "files":
            case "documents":
            case "folders":
            case "search":
                return mLibrary.handle(r);
            case "binders":
                return binders(r);
            case "userEmails":
                if (r.is("POST", "userEmails")) return addEmail(r);
                break;
            case "userLists":
                if (r.is("GET", "userLists", "*", "users")) {
                    // Only members of the list's community may read it. The user ids are paged in
                    // the list's own order.
                    Store.UserList l = Store.find(mStore.userLists, "userList", g[1]);
                    mStore.requireMember(r.me.id, l.communityId);
                    return mViews.users(r.page(new ArrayList<>(l.userIds)));
                }
                break;
            case "installations":
                if (r.is("POST", "installations")) {
                    // Stores the posted installation as it is, plus an id, a time and the caller's
                    // id. The caller's id is null when the route is used without a token, which
                    // this open route allows.
                    JsonObject inst = Json.put(r.obj().deepCopy(), "id", mStore.newId(), "createdAt", mStore.now(),
                            "userId", r.me == null ? null : r.me.id);
                    mStore.installations.put(inst.get("id").getAsString(), inst);
                    return inst;
                }
                break;
            case "places":
                if (r.is("PUT", "places", "*")) return updatePlace(r);
                break;
            case "questions":
                if (r.is("POST", "questions")) {
                    JsonObject q = r.obj();
                    // A question needs a message. Like installations, it may come from a
                    // signed-out caller and then has a null userId.
                    Json.required(q, "message");
                    JsonObject stored = Json.put(q.deepCopy(), "id", mStore.newId(), "userId", r.me == null ? null : r.me.id,
                            "createdAt", mStore.now());
                    mStore.questions.add(stored);
                    return stored;
                }
                break;
            case "geotifications":
                if (r.is("POST", "geotifications")) {
                    JsonObject b = r.obj();
                    Json.required(b, "geofenceAction");
                    // Unlike questions, this route is not open, so r.me is always set here and the
                    // geotification always has a user.
                    JsonObject stored = Json.put(b.deepCopy(), "id", mStore.newId(), "userId", r.me.id, "createdAt", mStore.now());
                    mStore.geotifications.add(stored);
                    return stored;
                }
                break;
            default:
                break;
        }
        throw r.noRoute();
    }

    /** GET binders/{communityId}-{type}[/...]: the binder itself here, its lists in ProjectApi / LibraryApi. */
    private JsonElement binders(Req r) {
        // Needs a second segment with a hyphen. Anything else is an unknown route, not an unknown
        // binder.
        Json.failIf(r.seg.length < 2 || !r.seg[1].contains("-"), () -> r.noRoute());
        String id = r.seg[1];
        // Splits at the last hyphen so that community ids which contain hyphens still work.
        // "a-b-myTasks" gives community "a-b" and type "myTasks".
        String type = id.substring(id.lastIndexOf('-') + 1);
        // Membership is checked before the type. A non-member gets the membership error even for a
        // binder type that does not exist.
        Store.Community c = mStore.requireMember(r.me.id, id.substring(0, id.lastIndexOf('-')));
        Json.failIf(!Arrays.asList("myDocs", "myTasks", "myArchivedTasks").contains(type), () -> Json.notFound("binder", id));
        // Only the exact binders/{id} path returns the binder. Any longer path goes to the library
        // for myDocs, or to projects for the two task types, which pick the sub-route themselves.
        if (r.is("GET", "binders", "*")) return mViews.binderJson(c, r.me.id, type, true);
        return "myDocs".equals(type) ? mLibrary.binderList(r, c) : mProjects.binderList(r, c, type);
    }

    // ------------------------------------------------------------------------------- /users

    private JsonElement users(Req r) {
        String[] g = r.seg;
        if (r.is("POST", "users")) return signup(r.obj());
        if (r.is("POST", "users", "login")) return login(r.obj());
        if (r.is("POST", "users", "logout")) {
            // Removes the token and closes the caller's sockets for that token. Returning null
            // makes the dispatcher answer 204.
            mStore.tokens.remove(r.token.id);
            mServer.closeSockets(r.me.id, r.token.id);
            return null;
        }
        // The start payload includes a websocket URL made for the caller's current token.
        if (r.is("POST", "users", "start")) return mViews.startData(r.me.id, mServer.getWebsocketUrl(r.token.id));
        if (r.is("POST", "users", "*", "sendMagicLink")) {
            // This route is open, so anyone may trigger it. It only records a new hash for the
            // user and answers 204; it fails only when the user has magic links turned off.
            Store.User u = mStore.user(g[1]);
            Json.failIf(!u.magicLinkAllowed, () -> Json.invalid("MAGIC_LINK_NOT_ALLOWED", "Magic links are turned off for this account."));
            newMagicHash(u);
            return null;
        }
        if (r.is("GET", "users", "*")) return mViews.userJson(mStore.user(g[1]));
        if (r.is("PUT", "users", "*")) return updateUser(r, mStore.user(g[1]));
        if (r.is("GET", "users", "*", "likes")) {
            Store.User u = mStore.user(g[1]);
            String communityId = r.p("filter[where][communityId]");
            JsonArray likes = new JsonArray();
            for (Store.Post p : mStore.posts.values()) {
                // A like is listed only when it falls in the optional community filter and the
                // caller may see the post. Each entry is built from the post's liker set, with id
                // "{postId}-{userId}" and its time from likedAt.
                if (p.likerIds.contains(u.id) && (communityId == null || communityId.equals(p.communityId))
                        && mStore.canSeePost(r.me.id, p)) {
                    likes.add(Json.of("id", p.id + "-" + u.id, "type", "like", "postId", p.id, "userId", u.id,
                            "communityId", p.communityId, "createdAt", p.likedAt.get(u.id), "updatedAt", p.likedAt.get(u.id)));
                }
            }
            return likes;
        }
        throw r.noRoute();
    }

    /** POST /users, the sign-up step: {id, onboardingType, createdAt} or a sign-up error. */
    private JsonElement signup(JsonObject b) {
        String email = validEmail(Json.str(b, "email"));
        Store.User u = mStore.userByEmail(email);
        // A domain set up for single sign-on always fails with 403 SSO_REQUIRED, for new and known
        // users alike. The SSO details in the answer also carry the known user's id, or null.
        JsonObject sso = mStore.ssoDomains.get(domainOf(email));
        if (sso != null) {
            JsonObject details = Json.put(sso.deepCopy(), "userId", u == null ? null : u.id);
            throw new Json.ApiError(403, "SSO_REQUIRED", "This domain signs in with single sign-on.", details);
        }
        // Unknown users with a personal e-mail domain are turned away. Known users may keep such
        // an address.
        Json.failIf(u == null && PUBLIC_DOMAINS.contains(domainOf(email)), () -> Json.invalid("PUBLIC_EMAIL", "Please use your work e-mail address."));
        if (u == null) {
            u = createUser(email, null, null);
            u.pending = true;
        }
        String firstName = Json.str(b, "firstName");
        String lastName = Json.str(b, "lastName");
        JsonObject salesMeta = Json.obj(b, "salesMeta");
        String type;
        // A pending user fills in any name that was given, then the onboarding type is chosen in
        // this order: sales details mean a demo request; a name means a magic link; a matching
        // community means newUserWithCommunities; otherwise the store flag decides. For example, a
        // new address at a domain some community lists, sent with no name or salesMeta, gives
        // newUserWithCommunities.
        if (u.pending) {
            u.firstName = firstName != null ? firstName : u.firstName;
            u.lastName = lastName != null ? lastName : u.lastName;
            u.updatedAt = mStore.now();
            if (salesMeta != null) {
                u.salesMeta = salesMeta.deepCopy();
                mStore.demoRequests.add(Json.put(b.deepCopy(), "userId", u.id));
                type = "newUserRequestDemo";
            } else if (firstName != null || lastName != null) {
                newMagicHash(u);
                type = "existingUserMagicLink";
            } else if (!communitiesFor(u).isEmpty()) {
                type = "newUserWithCommunities";
            } else {
                type = mStore.requestDemoForNewUsers ? "newUserRequestDemo" : "newUserNoCommunities";
            }
        } else if (!u.magicLinkAllowed) {
            type = "existingUserNoMagicLink";
        } else if (u.password != null) {
            type = "existingUser";
        } else {
            newMagicHash(u);
            type = "existingUserMagicLink";
        }
        return Json.of("id", u.id, "onboardingType", type, "createdAt", u.createdAt);
    }

    /** Communities the user belongs to or may join by e-mail domain. */
    private List<Store.Community> communitiesFor(Store.User u) {
        // Membership or the e-mail domain alone is enough, so a pending user from a listed domain
        // counts here and later joins every such community on first login.
        return mStore.communities.values().stream().filter(c -> c.memberIds.contains(u.id)
                || c.domains.contains(domainOf(u.email))).collect(Collectors.toList());
    }

    /** POST /users/login in its five shapes; answers {id: token, ttl, created, userId, user}. */
    private JsonElement login(JsonObject b) {
        JsonObject profile = Json.obj(b, "profile");
        JsonObject community = Json.obj(b, "community");
        String magicHash = Json.str(b, "magicHash");
        String email = Json.str(b, "email");
        Store.User u;
        // The shapes are tried in a fixed order: creating a team, a magic hash, a fokodeHash, then
        // e-mail and password. A body with several of them uses the first one found.
        if (community != null) {
            u = email == null ? null : mStore.userByEmail(email);
            // Creating a team this way is only for new or password-less users. Someone with a
            // password must log in first.
            Json.failIf(u != null && u.password != null, () -> new Json.ApiError(401, "LOGIN_FAILED", "Log in to create another team."));
            String uniqueName = Json.str(community, "uniqueName");
            // Taken URLs are rejected before any user is created. A known user still gets a new
            // magic hash first.
            if (uniqueName != null && mStore.communityByUniqueName(uniqueName.trim()) != null) {
                if (u != null) {
                    newMagicHash(u);
                }
                throw Json.invalid("TEAM_EXISTS", "A team with the URL \"" + uniqueName + "\" already exists.");
            }
            // An unknown address is validated and created here. It is not marked pending, so it
            // skips the community auto-join below.
            u = u != null ? u : createUser(validEmail(email), null, null);
            u.firstName = Json.str(profile, "firstName") != null ? Json.str(profile, "firstName") : u.firstName;
            u.lastName = Json.str(profile, "lastName") != null ? Json.str(profile, "lastName") : u.lastName;
            createCommunity(Json.str(community, "name"), uniqueName, u);
        } else if (magicHash != null) {
            u = mStore.users.get(mStore.magicHashes.get(magicHash));
            Json.failIf(u == null, () -> new Json.ApiError(401, "USER_BY_MAGIC_HASH_NOT_FOUND", "This link has expired or was already used."));
            // A password in the profile is set while the link is being used, which makes the
            // magic-link login also serve as setting the first password.
            if (profile != null && profile.has("password")) {
                String password = Json.str(profile, "password");
                Json.failIf(password == null || password.isEmpty(), () -> Json.invalid("INVALID_PASSWORD", "The password can't be blank."));
                u.password = password;
                u.passwordLastSetAt = u.updatedAt = mStore.now();
            }
            // The hash is removed after it is used, so each magic link logs in only once.
            mStore.magicHashes.remove(magicHash);
        } else if (Json.str(b, "fokodeHash") != null) {
            // Unlike magic hashes, a fokodeHash is not removed and can be used again.
            u = mStore.users.get(mStore.fokodeHashes.get(Json.str(b, "fokodeHash")));
            Json.failIf(u == null, () -> new Json.ApiError(401, "USER_BY_MAGIC_HASH_NOT_FOUND", "Unknown code."));
        } else if (email != null) {
            u = mStore.userByEmail(email);
            // Unknown e-mail, no password set and a wrong password all give the same 401.
            Json.failIf(u == null || u.password == null || !u.password.equals(Json.str(b, "password")), () -> new Json.ApiError(401, "LOGIN_FAILED", "login failed"));
        } else {
            throw Json.invalid("VALIDATION_ERROR", "email, magicHash, fokodeHash or community is required");
        }
        // The first login activates a pending user and joins them to every community they belong
        // to or whose domain matches, together with its general channels.
        if (u.pending) {
            u.pending = false;
            for (Store.Community c : communitiesFor(u)) {
                joinCommunity(c, u.id, false);
            }
        }
        // The installationId is optional and stored on the token as it is.
        Store.Token t = newToken(u, Json.str(b, "installationId"));
        return Json.of("id", t.id, "ttl", t.ttl, "created", t.created, "userId", u.id, "user", mViews.userJson(u));
    }

    /**
     * PUT /users/{id}, for oneself, with a User body (firstName, lastName, role, bio, avatarId; a
     * null avatarId removes the avatar), a UserSettings body (communitySettings) or a
     * User.Password body {oldPassword, password}.
     */
    private JsonElement updateUser(Req r, Store.User u) {
        // Any user id can be read, but only one's own account can be changed; anything else gets
        // 403.
        Json.failIf(!u.id.equals(r.me.id), () -> Json.forbidden("You can only change your own account."));
        JsonObject b = r.obj();
        // Both field-name pairs are accepted. The new password comes from newPassword or else
        // password, and the old one from oldPassword or else currentPassword. The old one is only
        // checked when a password is already set, so a password-less account can set one without
        // it.
        if (b.has("password") || b.has("newPassword")) {
            String password = Json.str(b, "newPassword") != null ? Json.str(b, "newPassword") : Json.str(b, "password");
            String old = Json.str(b, "oldPassword") != null ? Json.str(b, "oldPassword") : Json.str(b, "currentPassword");
            Json.failIf(u.password != null && !u.password.equals(old), () -> passwordError("The current password is incorrect."));
            Json.failIf(password == null || password.isEmpty(), () -> passwordError("The new password can't be blank."));
            u.password = password;
            u.passwordLastSetAt = mStore.now();
        }
        // A key that is present replaces the stored value, even when it holds no string, and a key
        // that is absent keeps the old value.
        u.firstName = b.has("firstName") ? Json.str(b, "firstName") : u.firstName;
        u.lastName = b.has("lastName") ? Json.str(b, "lastName") : u.lastName;
        u.role = b.has("role") ? Json.str(b, "role") : u.role;
        u.bio = b.has("bio") ? Json.str(b, "bio") : u.bio;
        if (b.has("avatarId")) {
            String avatarId = Json.str(b, "avatarId");
            // An empty or null avatarId clears the avatar. Any other id is looked up among the
            // stored files before it is stored.
            u.avatarId = avatarId == null || avatarId.isEmpty() ? null : Json.str(Store.find(mStore.files, "file", avatarId), "id");
        }
        JsonObject settings = Json.obj(b, "communitySettings");
        if (settings != null) {
            for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
                // Each key of communitySettings is a community id that the user must belong to.
                // Its value is deep-copied into the user's settings and replaces the value under
                // that key.
                mStore.requireMember(u.id, e.getKey());
                u.communitySettings.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        u.updatedAt = mStore.now();
        // The answer adds the full communitySettings, which the plain user view leaves out.
        return Json.put(mViews.userJson(u), "communitySettings", u.communitySettings.deepCopy());
    }

    private static Json.ApiError passwordError(String message) {
        // Gives a single cause entry that has the same message and code as the error itself.
        Json.ApiError e = Json.invalid("INVALID_PASSWORD", message);
        e.causes = new JsonArray();
        e.causes.add(Json.of("message", message, "code", "INVALID_PASSWORD"));
        return e;
    }

    /** POST /userEmails {email, isPrimary?}: adds an address to the caller. */
    private JsonElement addEmail(Req r) {
        JsonObject b = r.obj();
        String email = validEmail(Json.str(b, "email"));
        // The address must not belong to anyone yet, the caller included.
        Json.failIf(mStore.userByEmail(email) != null, () -> Json.invalid("EMAIL_EXISTS", "This e-mail address is already used."));
        r.me.emails.add(email);
        // The new address becomes primary only when isPrimary reads as "true". The answer's
        // isPrimary reports the outcome and isCorporate is the reverse of PUBLIC_DOMAINS.
        // isVerified is always false here.
        if ("true".equals(Json.str(b, "isPrimary"))) {
            r.me.email = email;
        }
        return Json.of("id", mStore.newId(), "email", email, "isPrimary", email.equals(r.me.email), "isVerified", false,
                "isCorporate", !PUBLIC_DOMAINS.contains(domainOf(email)), "userId", r.me.id, "createdAt", mStore.now());
    }

    // ------------------------------------------------------------------------------- /communities

    private JsonElement communities(Req r) {
        String[] g = r.seg;
        if (r.is("POST", "communities")) {
            JsonObject b = r.obj();
            return mViews.communityJson(createCommunity(Json.str(b, "name"), Json.str(b, "uniqueName"), r.me), r.me.id);
        }
        Json.failIf(g.length < 2, () -> r.noRoute());
        // Creating a community needs no membership. Every other /communities/{id} route checks it
        // first, so a non-member gets the membership error before the route is matched.
        Store.Community c = mStore.requireMember(r.me.id, g[1]);
        // One search text for all routes below, taken from filter[q], query or q in that order.
        String q = r.p("filter[q]", "query", "q");
        if (r.is("GET", "communities", "*")) return mViews.communityJson(c, r.me.id);
        if (r.is("GET", "communities", "*", "searchDms")) {
            List<String> wanted = r.params.get("userIds");
            JsonArray dms = new JsonArray();
            for (Store.Channel ch : mStore.channels.values()) {
                if (!ch.communityId.equals(c.id) || !"dm".equals(ch.type) || !ch.memberIds.contains(r.me.id)) {
                    continue;
                }
                // The wanted set is the userIds parameter plus the caller, or, with no userIds,
                // the DM's own members. Only a DM whose members are exactly that set qualifies.
                // For example, userIds=u2 matches only the DM of u2 and the caller, not a group
                // that includes them both.
                Set<String> set = new HashSet<>(wanted == null ? ch.memberIds : wanted);
                set.add(r.me.id);
                // Without a query, any DM qualifies. With one, at least one member other than the
                // caller must match it by name or e-mail.
                boolean hit = q == null;
                for (String uid : ch.memberIds) {
                    hit |= !uid.equals(r.me.id) && matches(uid, q);
                }
                if (hit && set.equals(ch.memberIds)) {
                    dms.add(mViews.channelJson(ch, r.me.id));
                }
            }
            // Along with the DMs, the matching community members other than the caller are listed,
            // sorted by name and not paged.
            return Json.of("dms", dms, "users", mViews.users(sortedByName(c.memberIds).stream()
                    .filter(uid -> !uid.equals(r.me.id) && matches(uid, q)).collect(Collectors.toList())));
        }
        if (r.is("GET", "communities", "*", "searchChannels") || r.is("GET", "communities", "*", "channels")) {
            // Both paths give the same list: the non-DM channels the caller may see whose name
            // contains the query, sorted by name ignoring case, then paged.
            List<Store.Channel> list = mStore.channels.values().stream().filter(ch -> ch.communityId.equals(c.id)
                    && !"dm".equals(ch.type) && mStore.canSee(r.me.id, ch) && contains(ch.name, q))
                    .sorted((x, y) -> x.name.compareToIgnoreCase(y.name)).collect(Collectors.toList());
            JsonArray a = new JsonArray();
            r.page(list).forEach(ch -> a.add(mViews.channelJson(ch, r.me.id)));
            return a;
        }
        if (r.is("GET", "communities", "*", "searchTagpages")) {
            Map<String, Integer> counts = new HashMap<>();
            for (Store.Post p : mStore.posts.values()) {
                if (c.id.equals(p.communityId) && mStore.canSeePost(r.me.id, p)) {
                    for (JsonElement t : p.hashtags) {
                        String tag = t.isJsonObject() ? Json.str(t.getAsJsonObject(), "tag") : t.getAsString();
                        // A tag may be a plain string or an object with a "tag" field. One leading
                        // '#' is dropped and the tag is lower-cased, so "#Design" and "design" are
                        // counted as one tag.
                        String name = tag == null ? null : tag.replaceFirst("^#", "").toLowerCase(Locale.ROOT);
                        if (name != null && contains(name, q)) {
                            counts.merge(name, 1, Integer::sum);
                        }
                    }
                }
            }
            List<Map.Entry<String, Integer>> tags = new ArrayList<>(counts.entrySet());
            // Most-used tags come first, and ties are sorted by name. With "design" counted 4
            // times and "art" and "api" 2 times each, the order is design, api, art, and each
            // count becomes the rank.
            tags.sort((x, y) -> x.getValue().equals(y.getValue()) ? x.getKey().compareTo(y.getKey()) : y.getValue() - x.getValue());
            JsonArray a = new JsonArray();
            r.page(tags).forEach(e -> a.add(Json.of("id", e.getKey(), "name", e.getKey(), "rank", e.getValue(), "communityId", c.id)));
            return a;
        }
        if (r.is("GET", "communities", "*", "members")) {
            String channelId = r.p("context[channelId]");
            Store.Channel ctx = channelId == null ? null : mStore.requireVisible(r.me.id, channelId);
            // For a channel invitation, people already in the context channel are left out. The
            // channel must be visible to the caller, or requireVisible fails.
            boolean notInChannel = ctx != null && "channelInvitation".equals(r.p("context[cause]"));
            boolean usersOnly = "user".equals(r.p("type"));
            // Results come in this order: users sorted by name, then the community's user lists,
            // then its bots, the last two only when type is not "user". Paging applies to the
            // combined list.
            List<JsonObject> out = sortedByName(c.memberIds).stream().filter(uid -> matches(uid, q) && !(notInChannel
                    && ctx.memberIds.contains(uid))).map(uid -> mViews.userJson(mStore.users.get(uid))).collect(Collectors.toList());
            mStore.userLists.values().stream().filter(l -> !usersOnly && l.communityId.equals(c.id)
                    && contains(l.name, q)).forEach(l -> out.add(mViews.userListJson(l)));
            c.bots.stream().filter(bot -> !usersOnly && contains(Json.str(bot, "name"), q)).forEach(bot -> out.add(bot.deepCopy()));
            JsonArray a = new JsonArray();
            r.page(out).forEach(a::add);
            return a;
        }
        if (r.is("GET", "communities", "*", "members", "*")) {
            // The member must be in this community, or the route answers 404 even when the user
            // exists.
            Json.failIf(!c.memberIds.contains(g[3]), () -> Json.notFound("member", g[3]));
            return mViews.userJson(mStore.user(g[3]));
        }
        if (r.is("GET", "communities", "*", "communitySetting", "postPolicy")) {
            return Json.of("communityId", c.id, "disableMentionEveryone", c.disableMentionEveryone,
                    "maxItemsPerAlbum", c.maxItemsPerAlbum);
        }
        if (r.is("GET", "communities", "*", "projectTemplates")) return mProjects.templates(r, c);
        if (r.is("POST", "communities", "*", "invitations")) return invite(r, c, null);
        if (r.is("GET", "communities", "*", "places")) return places(r, c);
        if (r.is("POST", "communities", "*", "places")) return createPlace(r, c);
        if (r.is("GET", "communities", "*", "inboxItems")) {
            // Only the caller's items in this community are kept. The list is reversed from the
            // store's order before paging, so skip and limit count from the reversed end.
            List<JsonObject> items = mStore.inbox.values().stream().filter(i -> r.me.id.equals(Json.str(i, "userId"))
                    && c.id.equals(Json.str(i, "communityId"))).collect(Collectors.toList());
            Collections.reverse(items);
            JsonArray a = new JsonArray();
            r.page(items).forEach(i -> a.add(i.deepCopy()));
            return a;
        }
        if (r.is("POST", "communities", "*", "inboxItems", "markAllAsRead")) {
            // Called only to check the body, so a type other than read is rejected before any item
            // changes.
            markType(r);
            mStore.inbox.values().stream().filter(i -> r.me.id.equals(Json.str(i, "userId")) && c.id.equals(Json.str(i, "communityId")))
                    .forEach(i -> i.addProperty("hasBeenRead", true));
            return Json.of("success", true);
        }
        throw r.noRoute();
    }

    /**
     * The mark type of an inbox mark body: InboxService sends an org.json.JSONObject, which Gson
     * writes as {"nameValuePairs": {"type": "read"}}; a plain {"type": "read"} is read too.
     */
    private static String markType(Req r) {
        JsonObject b = r.obj();
        // Either body shape may be sent. An absent type is taken as read, and the result is always
        // "read".
        JsonObject inner = Json.obj(b, "nameValuePairs") != null ? Json.obj(b, "nameValuePairs") : b;
        String type = Json.str(inner, "type");
        Json.failIf(type != null && !"read".equals(type), () -> Json.invalid("VALIDATION_ERROR", "\"type\" must be read"));
        return "read";
    }

    /** POST /inboxItems/{id}/markAsRead: the caller's own item becomes read. */
    private JsonElement inboxItem(Req r) {
        if (!r.is("POST", "inboxItems", "*", "markAsRead")) throw r.noRoute();
        JsonObject item = Store.find(mStore.inbox, "inboxItem", r.seg[1]);
        // Someone else's item answers 404, just like an unknown id, so the route never shows
        // whether an item exists for another user.
        Json.failIf(!r.me.id.equals(Json.str(item, "userId")), () -> Json.notFound("inboxItem", r.seg[1]));
        markType(r);
        item.addProperty("hasBeenRead", true);
        item.addProperty("updatedAt", Json.date(mStore.now()));
        return item.deepCopy();
    }

    /** Invitations [{type: user|userList|email, id?, email?, cause}] to a community or a channel. */
    private JsonElement invite(Req r, Store.Community c, Store.Channel ch) {
        JsonArray out = new JsonArray();
        Set<String> newMembers = new LinkedHashSet<>();
        // Each invitation is resolved on its own, so the answer has one entry per input, echoing
        // it with a new invitationId. An invalid entry stops the whole request, but the users
        // added before it stay added.
        for (JsonElement e : r.arr()) {
            JsonObject inv = Json.obj(e) == null ? new JsonObject() : Json.obj(e);
            JsonArray one = new JsonArray();
            one.add(inv);
            for (String uid : inviteeIds(one)) {
                // Everyone invited joins the community first, because createChannel rules and
                // channel views expect channel members to be community members.
                if (joinCommunity(c, uid, false)) {
                    newMembers.add(uid);
                }
                // Only users newly added to the channel get an inbox item. addInbox skips the
                // inviting user.
                if (ch != null && ch.memberIds.add(uid)) {
                    addInbox(uid, r.me, c.id, Store.fullName(r.me) + " added you to " + ch.name, null, "channel",
                            "eldador://communities/" + c.id + "/channels/" + ch.id);
                }
            }
            out.add(Json.put(inv.deepCopy(), "invitationId", mStore.newId(), "communityId", c.id,
                    "channelId", ch == null ? null : ch.id, "createdAt", mStore.now()));
        }
        // Each new community member gets start data once, after all the invitations, in the order
        // they joined. The channel goes to its full member list once, not once per invitee.
        newMembers.forEach(mServer::pushStart);
        if (ch != null) {
            mServer.pushChannel(ch, ch.memberIds);
        }
        return out;
    }

    // ------------------------------------------------------------------------------- places

    /** GET /communities/{id}/places with filter=<JSON {q, location:{lat,lng}, limit, skip}> or filter[q]. */
    private JsonElement places(Req r, Store.Community c) {
        // A JSON-encoded filter parameter, when present, supplies q, location, limit and skip.
        // Otherwise q, skip and limit come from the bracketed parameters.
        JsonObject filter = r.p("filter") == null ? null : Json.obj(Json.parse(r.p("filter")));
        String q = filter != null ? Json.str(filter, "q") : r.p("filter[q]");
        JsonObject loc = Json.obj(filter, "location");
        Double lat = Json.num(loc, "lat");
        Double lng = Json.num(loc, "lng");
        List<JsonObject> list = mStore.places.values().stream().filter(p -> c.id.equals(Json.str(p, "communityId"))
                && contains(Json.str(p, "name") + " " + Json.str(p, "address"), q)).collect(Collectors.toList());
        // Sorting by distance needs both coordinates. Places without a location are dropped then,
        // while without coordinates they stay in the store's order.
        if (lat != null && lng != null) {
            list.removeIf(p -> Json.obj(p, "location") == null);
            list.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        }
        Double limit = Json.num(filter, "limit");
        Double skip = Json.num(filter, "skip");
        JsonArray a = new JsonArray();
        for (JsonObject p : page(list, skip != null ? Integer.valueOf(skip.intValue()) : r.i("filter[skip]"),
                limit != null ? Integer.valueOf(limit.intValue()) : r.i("filter[limit]"))) {
            // Each result is a copy with a distance in whole metres, or null when no coordinates
            // were given. googlePlaces is always empty here.
            a.add(Json.put(p.deepCopy(), "distance", lat == null || lng == null ? null : Math.round(distance(lat, lng, p))));
        }
        return Json.of("fokoPlaces", a, "googlePlaces", new JsonArray());
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat, double lng, JsonObject place) {
        // Haversine formula on a sphere of radius 6371000 m. From (0, 0) to (0, 1), h is about
        // 7.6e-5, which gives about 111195 m. Math.min keeps rounding from passing 1 into asin.
        // Both the caller's point and the place need lat and lng.
        double pLat = Json.num(Json.obj(place, "location"), "lat");
        double dLat = Math.toRadians(pLat - lat);
        double dLng = Math.toRadians(Json.num(Json.obj(place, "location"), "lng") - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(pLat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Stores a place; a Google place (same foreignService and foreignId) already saved is returned as it is. */
    JsonObject addPlace(Store.Community c, String userId, JsonObject b) {
        String name = Json.required(b, "name");
        // Places without a foreignService are stored with "foko" as their service.
        String service = Json.str(b, "foreignService") == null ? "foko" : Json.str(b, "foreignService");
        String foreignId = Json.str(b, "foreignId");
        // A place with the same foreignId and service in this community is returned as the stored
        // object itself, so asking twice for a given external place saves it only once. Callers
        // that hand it out, such as createPlace, copy it first.
        for (JsonObject p : mStore.places.values()) {
            if (foreignId != null && c.id.equals(Json.str(p, "communityId")) && foreignId.equals(Json.str(p, "foreignId"))
                    && service.equals(Json.str(p, "foreignService"))) {
                return p;
            }
        }
        JsonObject loc = Json.obj(b, "location");
        // A location is optional, but one that is given must have both lat and lng. Otherwise
        // distance sorting would fail on it later.
        Json.failIf(loc != null && (Json.num(loc, "lat") == null || Json.num(loc, "lng") == null), () -> Json.invalid("VALIDATION_ERROR", "\"location\" needs lat and lng"));
        Date now = mStore.now();
        JsonObject p = Json.of("id", mStore.newId(), "name", name, "address", Json.str(b, "address"), "foreignId", foreignId,
                "foreignService", service, "communityId", c.id, "location", loc == null ? null : loc.deepCopy(),
                "userId", userId, "createdAt", now, "updatedAt", now);
        mStore.places.put(Json.str(p, "id"), p);
        return p;
    }

    private JsonElement createPlace(Req r, Store.Community c) {
        // Creating places is allowed unless the community settings hold placeCreation set to
        // false.
        Json.failIf(c.settings.has("placeCreation") && !c.settings.get("placeCreation").getAsBoolean(), () -> Json.forbidden("Place creation is turned off in this team."));
        return addPlace(c, r.me.id, r.obj()).deepCopy();
    }

    /** PUT /places/{id}: name, address and location of a place of one's community. */
    private JsonElement updatePlace(Req r) {
        JsonObject p = Store.find(mStore.places, "place", r.seg[1]);
        // Any member of the place's community may edit it, not only the user who created it.
        mStore.requireMember(r.me.id, Json.str(p, "communityId"));
        JsonObject b = r.obj();
        if (b.has("name")) {
            // A name that is present must not be blank. An address that is present replaces the
            // old one even when it is null, and a location replaces the old one only when it is an
            // object.
            p.addProperty("name", Json.required(b, "name"));
        }
        if (b.has("address")) {
            Json.put(p, "address", Json.str(b, "address"));
        }
        if (Json.obj(b, "location") != null) {
            p.add("location", Json.obj(b, "location").deepCopy());
        }
        p.addProperty("updatedAt", Json.date(mStore.now()));
        return p.deepCopy();
    }

    // ------------------------------------------------------------------------------- /channels

    private JsonElement channels(Req r) {
        String[] g = r.seg;
        if (r.is("POST", "channels")) {
            JsonObject b = r.obj();
            Store.Community c = mStore.requireMember(r.me.id, Json.required(b, "communityId"));
            // The members are the listed userIds plus the creator, with no duplicates and in the
            // order given. The new channel gets a null usage, unlike the "general" usage that
            // joinCommunity looks for.
            Set<String> members = new LinkedHashSet<>();
            (Json.arr(b, "userIds") == null ? new JsonArray() : Json.arr(b, "userIds")).forEach(e -> members.add(e.getAsString()));
            members.add(r.me.id);
            return mViews.channelJson(createChannel(c, Json.str(b, "name"), Json.str(b, "type"), null, r.me.id, members), r.me.id);
        }
        Json.failIf(g.length < 2, () -> r.noRoute());
        // Each /channels/{id} route needs the channel to be visible to the caller.
        Store.Channel ch = mStore.requireVisible(r.me.id, g[1]);
        if (r.is("GET", "channels", "*")) return mViews.channelJson(ch, r.me.id);
        if (r.is("PUT", "channels", "*")) {
            JsonObject b = r.obj();
            if (b.has("name")) {
                // A group message (more than two people) can be named; a one-to-one message can't.
                Json.failIf("dm".equals(ch.type) && ch.memberIds.size() <= 2, () -> Json.invalid("VALIDATION_ERROR", "A direct message has no name."));
                String name = Json.required(b, "name");
                checkChannelName(ch.communityId, name, ch.id);
                ch.name = name;
            }
            ch.updatedAt = mStore.now();
            // A change is pushed to everyone who can see the channel, not only to its members.
            mServer.pushChannel(ch, mStore.viewersOf(ch));
            return mViews.channelJson(ch, r.me.id);
        }
        if (r.is("POST", "channels", "*", "follow") || r.is("POST", "channels", "*", "unfollow")) {
            // For public channels, following is joining the member set. The caller is only told
            // when membership really changed, and the answer is the channel view either way.
            boolean changed = "follow".equals(g[2]) ? ch.memberIds.add(r.me.id) : ch.memberIds.remove(r.me.id);
            if (changed) {
                mServer.pushChannel(ch, Collections.singleton(r.me.id));
            }
            return mViews.channelJson(ch, r.me.id);
        }
        if (r.is("GET", "channels", "*", "followers")) return mViews.users(r.page(new ArrayList<>(ch.memberIds)));
        if (r.is("GET", "channels", "*", "feed")) return mPosts.feed(r, ch);
        if (r.is("POST", "channels", "*", "invitations")) return invite(r, mStore.community(ch.communityId), ch);
        if (r.is("POST", "channels", "*", "checkpoint")) {
            String ts = Json.str(r.obj(), "timestamp");
            // Stores the caller's last-read time for this channel. A missing or unreadable
            // timestamp gives VALIDATION_ERROR.
            Date at = Json.parseDate(ts);
            Json.failIf(at == null, () -> Json.invalid("VALIDATION_ERROR", "\"timestamp\" is not a date: " + ts));
            ch.checkpoints.put(r.me.id, at);
            // Only DM checkpoints are pushed to all members, which gives the other participants
            // the new read state. Checkpoints in other channels are only stored.
            if ("dm".equals(ch.type)) {
                mServer.pushChannel(ch, ch.memberIds);
            }
            // The answer is the stored time as a JSON string, formatted the same way as the other
            // dates.
            return new JsonPrimitive(Json.date(at));
        }
        throw r.noRoute();
    }

}
