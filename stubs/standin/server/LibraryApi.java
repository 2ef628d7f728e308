/*
 * Stand-in for the app's own REST server (NOT the real server): the file, document and search
 * endpoints of the stand-in, in the paths and JSON shapes of the app's FileService (multipart
 * POST /files, answered with a File whose size variants point back at this server, which serves
 * the stored bytes under /files/{id}/{size}), DocumentService, FolderService, MyDocsService (the
 * lists of the My Docs binder) and SearchService (posts, comments and album items filtered by
 * text, author, hashtag, place, date, media and channel type; projects; documents).
 * Called with the store locked.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Handlers for /files, /documents, /folders, /search and the My Docs binder lists. */
final class LibraryApi {

    /** File size variants: name, longest side in pixels (0 = as uploaded), square crop. */
    private static final Object[][] SIZES = {{"thumbnail", 150, false}, {"small", 320, false}, {"medium", 640, false},
            {"large", 2048, false}, {"original", 0, false}, {"small-square", 160, true}, {"medium-square", 480, true}};
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final StandInServer mServer;
    private final Store mStore;
    private final Views mViews;

    LibraryApi(StandInServer server, Store store, Views views) {
        mServer = server;
        mStore = store;
        mViews = views;
    }

    JsonElement handle(Api.Req r) throws IOException {
        String[] g = r.seg;
        Store.User me = r.me;
        switch (g[0]) {
            case "files":
                if (r.is("POST", "files")) return upload(r);
                if (r.is("GET", "files", "*")) return Store.find(mStore.files, "file", g[1]).deepCopy();
                break;
            case "documents":
                if (g.length < 2) break;
                Store.Document d = requireDocument(me.id, g[1]);
                if (r.is("GET", "documents", "*")) return mViews.documentJson(d);
                if (r.is("POST", "documents", "*", "mark")) {
                    d.viewedAt.putIfAbsent(me.id, mStore.now());
                    return mViews.documentJson(d);
                }
                if (r.is("GET", "documents", "*", "viewers")) {
                    List<String> ids = new ArrayList<>(d.viewedAt.keySet());
                    ids.sort((a, b) -> Store.fullName(mStore.users.get(a)).compareToIgnoreCase(Store.fullName(mStore.users.get(b))));
                    JsonArray a = new JsonArray();
                    for (String uid : r.page(ids)) {
                        Date at = d.viewedAt.get(uid);
                        a.add(Json.of("id", d.id + "-" + uid, "owner", mViews.userJson(mStore.user(uid)), "createdAt", at, "updatedAt", at));
                    }
                    return a;
                }
                break;
            case "folders":
                if (g.length < 2) break;
                Store.Folder f = Store.find(mStore.folders, "folder", g[1]);
                Json.failIf(!me.id.equals(f.ownerId), () -> Json.forbidden("This folder is not yours."));
                if (r.is("GET", "folders", "*")) return mViews.folderJson(f);
                if (r.is("GET", "folders", "*", "list")) return folderContent(r, f, null);
                if (r.is("GET", "folders", "*", "search")) return folderContent(r, f, r.p("filter[q]") == null ? "" : r.p("filter[q]"));
                break;
            case "search":
                if (r.is("GET", "search")) return search(r);
                if (r.is("POST", "search", "bulkDownload") || r.is("POST", "search", "share")) {
                    JsonObject b = r.obj();
                    mStore.requireMember(me.id, Json.required(b, "communityId"));
                    JsonObject ok = mServer.mApi.recordRequest("search." + g[1], Json.str(b, "communityId"), me, b);
                    if ("bulkDownload".equals(g[1])) return ok;
                    String link = "http://127.0.0.1:" + mServer.getPort() + "/share/" + mStore.newId();
                    JsonArray types = new JsonArray();
                    for (String t : new String[] {"sms", "email", "social", "link"}) types.add(t);
                    String q = Json.str(Json.obj(b, "query"), "q");
                    String text = "Search results" + (q == null ? "" : " for \"" + q + "\"") + ": " + link;
                    return Json.of("link", link, "types", types, "sms", Json.of("text", text),
                            "email", Json.of("subject", Store.fullName(me) + " shared search results", "html", "<p><a href=\"" + link + "\">" + text + "</a></p>"));
                }
                break;
            default:
                break;
        }
        throw r.noRoute();
    }

    // =============================================================================== files

    /**
     * POST /files?uploadType=multipart&usage=post|document|avatar[&kind=image] with the part
     * "file": stores the bytes and answers the File JSON; images get their size variants (scaled
     * copies), pixel sizes and dominant colour, other files a documentInfo.
     */
    private JsonElement upload(Api.Req r) throws IOException {
        String usage = r.p("usage");
        Json.failIf(usage == null || !Arrays.asList("post", "document", "avatar").contains(usage),
                () -> Json.invalid("VALIDATION_ERROR", "\"usage\" must be post, document or avatar"));
        String boundary = r.contentType == null ? null : param(r.contentType, "boundary");
        Json.failIf(boundary == null, () -> Json.invalid("VALIDATION_ERROR", "Expected a multipart/form-data body."));
        byte[][] part = filePart(r.raw, boundary);
        Json.failIf(part == null, () -> Json.invalid("VALIDATION_ERROR", "The body has no part named \"file\"."));
        String headers = new String(part[0], StandardCharsets.UTF_8);
        Matcher m = FILENAME.matcher(headers);
        String name = m.find() ? m.group(1) : "file";
        Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(headers);
        String mime = ct.find() ? ct.group(1).trim() : "application/octet-stream";
        JsonObject file = storeFile(r.me.id, name, mime, part[1], usage);
        Json.failIf("image".equals(r.p("kind")) && !"image".equals(Json.str(file, "type")), () -> Json.invalid("INVALID_IMAGE", "The file is not an image."));
        return file.deepCopy();
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile(name + "=\"?([^\";]+)\"?").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    /** The headers and bytes of the multipart part named "file", or null. */
    private static byte[][] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int at = text.indexOf(delim);
        while (at >= 0) {
            int headerStart = at + delim.length() + 2;
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delim, headerEnd < 0 ? headerStart : headerEnd);
            if (headerEnd < 0 || next < 0) return null;
            String headers = text.substring(headerStart, headerEnd);
            if (headers.matches("(?is).*content-disposition:[^\\r\\n]*name=\"file\".*")) {
                byte[] h = headers.getBytes(StandardCharsets.ISO_8859_1);
                byte[] data = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                return new byte[][] {new String(h, StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.UTF_8), data};
            }
            at = text.indexOf(delim, next + 2);
        }
        return null;
    }

    /** Stores uploaded bytes as a File (shared with the seed API); returns the stored File JSON. */
    JsonObject storeFile(String userId, String name, String mimeType, byte[] bytes, String usage) throws IOException {
        String id = mStore.newId();
        String base = "http://127.0.0.1:" + mServer.getPort() + "/files/" + id + "/";
        BufferedImage image = mimeType.startsWith("image/") || mimeType.equals("application/octet-stream")
                ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
        JsonObject f = Json.of("id", id, "type", image != null ? "image" : "document", "usage", usage,
                "mimeType", image != null && mimeType.equals("application/octet-stream") ? "image/jpeg" : mimeType,
                "userId", userId, "name", name, "createdAt", mStore.now(), "updatedAt", mStore.now());
        if (image != null) {
            JsonArray color = dominantColor(image);
            Json.put(f, "dominantColor", color, "adjustedDominantColor", color.deepCopy());
            String format = mimeType.contains("png") ? "png" : "jpg";
            for (Object[] size : SIZES) {
                BufferedImage v = (Integer) size[1] == 0 ? image : scaled(image, (Integer) size[1], (Boolean) size[2]);
                mStore.fileBytes.put(id + "/" + size[0], v == image ? bytes : encode(v, format));
                f.add((String) size[0], Json.of("url", base + size[0], "width", v.getWidth(), "height", v.getHeight(), "dominantColor", color.deepCopy()));
            }
        } else {
            mStore.fileBytes.put(id + "/original", bytes);
            f.add("original", Json.of("url", base + "original"));
            String type = Views.documentType(mimeType, name);
            f.add("documentInfo", Json.of("name", name, "url", base + "original", "fileId", id, "userId", userId, "type", type,
                    "displayType", type.toLowerCase(Locale.ROOT), "displaySize", Views.displaySize(bytes.length)));
        }
        mStore.files.put(id, f);
        mStore.fileBytes.put(id, bytes);
        return f;
    }

    /** At most maxSide pixels on the longest side (never enlarged); square variants are centre-cropped first. */
    private static BufferedImage scaled(BufferedImage src, int maxSide, boolean square) {
        int sx = 0, sy = 0, sw = src.getWidth(), sh = src.getHeight();
        if (square) {
            int side = Math.min(sw, sh);
            sx = (sw - side) / 2;
            sy = (sh - side) / 2;
            sw = sh = side;
        }
        double k = Math.min(1.0, maxSide / (double) Math.max(sw, sh));
        int w = Math.max(1, (int) Math.round(sw * k));
        int h = Math.max(1, (int) Math.round(sh * k));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, sx, sy, sx + sw, sy + sh, null);
        g.dispose();
        return out;
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** The average colour [r, g, b], sampled on a grid. */
    private static JsonArray dominantColor(BufferedImage image) {
        long r = 0, g = 0, b = 0, n = 0;
        int stepX = Math.max(1, image.getWidth() / 32), stepY = Math.max(1, image.getHeight() / 32);
        for (int y = 0; y < image.getHeight(); y += stepY) {
            for (int x = 0; x < image.getWidth(); x += stepX) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
                n++;
            }
        }
        JsonArray a = new JsonArray();
        a.add(r / n);
        a.add(g / n);
        a.add(b / n);
        return a;
    }

    // =============================================================================== documents

    /** A document of a stored file, in the folder (default: the owner's root folder). */
    Store.Document addDocument(String communityId, String ownerId, String folderId, String fileId, String name, String channelId) {
        Store.Folder folder = folderId == null ? mStore.rootFolder(communityId, ownerId) : Store.find(mStore.folders, "folder", folderId);
        Store.Document d = new Store.Document();
        d.id = mStore.newId();
        d.communityId = communityId;
        d.ownerId = ownerId;
        d.folderId = folder.id;
        d.fileId = Json.str(Store.find(mStore.files, "file", fileId), "id");
        d.channelId = channelId;
        d.name = name;
        d.revision = "1";
        d.createdAt = d.updatedAt = d.lastUploadedAt = mStore.now();
        mStore.documents.put(d.id, d);
        for (Store.Folder x = folder; x != null; x = x.parentId == null ? null : mStore.folders.get(x.parentId)) {
            x.lastUploadedAt = d.lastUploadedAt;
        }
        mServer.pushPull(Collections.singletonList(ownerId), communityId, "myDocs");
        return d;
    }

    Store.Folder addFolder(String communityId, String ownerId, String parentId, String name) {
        Store.Folder parent = parentId == null ? mStore.rootFolder(communityId, ownerId) : Store.find(mStore.folders, "folder", parentId);
        Store.Folder f = new Store.Folder();
        f.id = mStore.newId();
        f.communityId = communityId;
        f.ownerId = ownerId;
        f.parentId = parent.id;
        f.name = name;
        f.createdAt = f.updatedAt = mStore.now();
        mStore.folders.put(f.id, f);
        return f;
    }

    /** The owner sees a document, and so does whoever sees the channel it was shared in. */
    private Store.Document requireDocument(String userId, String id) {
        Store.Document d = Store.find(mStore.documents, "document", id);
        Json.failIf(!userId.equals(d.ownerId) && (d.channelId == null || !mStore.canSee(userId, mStore.channels.get(d.channelId))),
                () -> Json.forbidden("You can't see this document."));
        return d;
    }

    /** "name ASC", "lastUploadedAt Desc", ...: the order of folders and documents. */
    private static <T> Comparator<T> order(String order, Function<T, String> name, Function<T, Date> date) {
        String o = order == null ? "name ASC" : order.trim();
        Comparator<T> c = o.startsWith("lastUploadedAt")
                ? Comparator.comparing((T x) -> date.apply(x) == null ? new Date(0) : date.apply(x))
                : Comparator.comparing((T x) -> name.apply(x) == null ? "" : name.apply(x).toLowerCase(Locale.ROOT));
        return o.toLowerCase(Locale.ROOT).endsWith("desc") ? c.reversed() : c;
    }

    private boolean inside(Store.Folder f, String ancestorId) {
        for (Store.Folder x = f; x != null; x = x.parentId == null ? null : mStore.folders.get(x.parentId)) {
            if (x.id.equals(ancestorId)) return true;
        }
        return false;
    }

    /**
     * GET /folders/{id}/list (q null: the subfolders and documents of the folder) or /search (q:
     * matching folders and documents anywhere below it): {folders, documents}. Paging counts
     * documents only; folders come with the first page.
     */
    private JsonElement folderContent(Api.Req r, Store.Folder f, String q) {
        String order = r.p("filter[order]");
        List<Store.Folder> folders = mStore.folders.values().stream().filter(x -> x.parentId != null && (q == null
                ? f.id.equals(x.parentId) : !x.id.equals(f.id) && inside(x, f.id) && Api.contains(x.name, q)))
                .sorted(order(order, (Store.Folder x) -> x.name, x -> x.lastUploadedAt)).collect(Collectors.toList());
        List<Store.Document> docs = mStore.documents.values().stream().filter(d -> q == null ? f.id.equals(d.folderId)
                : inside(mStore.folders.get(d.folderId), f.id) && Api.contains(d.name, q))
                .sorted(order(order, (Store.Document d) -> d.name, d -> d.lastUploadedAt)).collect(Collectors.toList());
        Integer skip = r.i("filter[skip]");
        JsonArray fa = new JsonArray();
        if (skip == null || skip == 0) folders.forEach(x -> fa.add(mViews.folderJson(x)));
        JsonArray da = new JsonArray();
        r.page(docs).forEach(d -> da.add(mViews.documentJson(d)));
        return Json.of("folders", fa, "documents", da);
    }

    /** GET binders/{communityId}-myDocs/folders (the root's subfolders) or /documents (own documents, newest first). */
    JsonElement binderList(Api.Req r, Store.Community c) {
        Store.Folder root = mStore.rootFolder(c.id, r.me.id);
        JsonArray a = new JsonArray();
        if (r.is("GET", "binders", "*", "folders")) {
            mStore.folders.values().stream().filter(x -> root.id.equals(x.parentId))
                    .sorted(order(r.p("filter[order]"), (Store.Folder x) -> x.name, x -> x.lastUploadedAt)).forEach(x -> a.add(mViews.folderJson(x)));
            return a;
        }
        if (r.is("GET", "binders", "*", "documents")) {
            List<Store.Document> docs = mStore.documents.values().stream().filter(d -> c.id.equals(d.communityId) && r.me.id.equals(d.ownerId))
                    .sorted((x, y) -> y.lastUploadedAt.compareTo(x.lastUploadedAt)).collect(Collectors.toList());
            r.page(docs).forEach(d -> a.add(mViews.documentJson(d)));
            return a;
        }
        throw r.noRoute();
    }

    // =============================================================================== search

    /**
     * GET /search with SearchQuery.getQueryMap() (filter[communityIds], filter[q], filter[limit],
     * filter[skip], filter[startDate], filter[endDate], filter[mediaType], filter[searchType],
     * filter[channelType]) and the repeated filter[userIds], filter[tags], filter[placeIds]:
     * {count, results: [Search]}, newest first.
     */
    private JsonElement search(Api.Req r) {
        Store.Community c = mStore.requireMember(r.me.id, r.p("filter[communityIds]", "filter[communityId]"));
        String q = r.p("filter[q]");
        Date start = date(r, "filter[startDate]");
        Date end = date(r, "filter[endDate]");
        List<String> userIds = r.params.get("filter[userIds]");
        List<String> tags = r.params.get("filter[tags]");
        List<String> placeIds = r.params.get("filter[placeIds]");
        String searchType = r.p("filter[searchType]");
        String mediaType = "image".equals(searchType) ? "image" : r.p("filter[mediaType]");
        String channelType = r.p("filter[channelType]");
        Predicate<Date> inRange = d -> (start == null || !d.before(start)) && (end == null || !d.after(end));
        List<JsonObject> results = new ArrayList<>();
        if ("document".equals(searchType)) {
            mStore.documents.values().stream().filter(d -> c.id.equals(d.communityId) && (r.me.id.equals(d.ownerId)
                    || (d.channelId != null && mStore.canSee(r.me.id, mStore.channels.get(d.channelId))))
                    && Api.contains(d.name, q) && (userIds == null || userIds.contains(d.ownerId)) && inRange.test(d.createdAt))
                    .sorted((a, b) -> b.createdAt.compareTo(a.createdAt)).forEach(d -> results.add(documentResult(d, q)));
        } else if ("project".equals(searchType)) {
            mStore.projects.values().stream().filter(p -> c.id.equals(p.communityId) && !p.isTemplate && mStore.canSeeProject(r.me.id, p)
                    && (Api.contains(p.name, q) || Api.contains(p.description, q)) && (userIds == null || userIds.contains(p.userId))
                    && inRange.test(p.createdAt)).sorted((a, b) -> b.createdAt.compareTo(a.createdAt))
                    .forEach(p -> results.add(projectResult(p, q)));
        } else {
            mStore.posts.values().stream().filter(p -> c.id.equals(p.communityId) && mStore.canSeePost(r.me.id, p)
                    && (q == null || Api.contains(p.content, q) || tagsOf(p).stream().anyMatch(t -> Api.contains(t, q.replaceFirst("^#", ""))))
                    && (userIds == null || userIds.contains(p.ownerId))
                    && (tags == null || tags.stream().anyMatch(t -> tagsOf(p).contains(t.replaceFirst("^#", "").toLowerCase(Locale.ROOT))))
                    && (placeIds == null || placeIds.contains(p.placeId)) && inRange.test(p.createdAt)
                    && (mediaType == null || ("image".equals(mediaType) ? !p.fileIds.isEmpty() : "text".equals(p.type)))
                    && (channelType == null || channelType.equals(mStore.channels.get(p.channelId).type)))
                    .sorted((a, b) -> b.createdAt.compareTo(a.createdAt)).forEach(p -> results.add(postResult(p, q)));
        }
        JsonArray a = new JsonArray();
        r.page(results).forEach(a::add);
        return Json.of("count", results.size(), "results", a);
    }

    private static Date date(Api.Req r, String key) {
        String s = r.p(key);
        Date d = Json.parseDate(s);
        Json.failIf(s != null && d == null, () -> Json.invalid("VALIDATION_ERROR", key + " is not a date: " + s));
        return d;
    }

    /** A post's hashtags, lower case, without '#'. */
    private static List<String> tagsOf(Store.Post p) {
        List<String> tags = new ArrayList<>();
        for (JsonElement t : p.hashtags) {
            String tag = t.isJsonObject() ? Json.str(t.getAsJsonObject(), "tag") : t.getAsString();
            if (tag != null) tags.add(tag.replaceFirst("^#", "").toLowerCase(Locale.ROOT));
        }
        return tags;
    }

    /** [[start, end], ...] of each occurrence of q in text, ignoring case. */
    private static JsonArray highlights(String text, String q) {
        JsonArray a = new JsonArray();
        if (text == null || q == null || q.isEmpty()) return a;
        String t = text.toLowerCase(Locale.ROOT);
        String n = q.toLowerCase(Locale.ROOT);
        for (int i = t.indexOf(n); i >= 0; i = t.indexOf(n, i + n.length())) {
            JsonArray pair = new JsonArray();
            pair.add(i);
            pair.add(i + n.length());
            a.add(pair);
        }
        return a;
    }

    private JsonObject owner(JsonObject o, String userId) {
        Store.User u = mStore.users.get(userId);
        return Json.put(o, "ownerId", userId, "ownerFirstName", u == null ? null : u.firstName,
                "ownerLastName", u == null ? null : u.lastName, "ownerName", u == null ? null : Store.fullName(u),
                "avatarURL", u == null ? null : Json.str(mViews.userJson(u), "avatarURL"));
    }

    /** fokoud.models.Search for a post, comment or album item; searchableId is the feed post to open. */
    private JsonObject postResult(Store.Post p, String q) {
        Store.Post root = mStore.rootOf(p);
        Store.Channel ch = mStore.channels.get(p.channelId);
        String thumb = p.fileIds.isEmpty() ? null : Views.url(mStore.files.get(p.fileIds.get(0)), "small");
        JsonArray tags = new JsonArray();
        tagsOf(p).forEach(tags::add);
        JsonObject o = Json.of("id", p.id, "searchableId", root.id, "searchableType", "post",
                "matchedContentType", "comment".equals(p.postType) ? "Comment" : "Post",
                "mediaType", p.fileIds.isEmpty() ? "text" : "image", "matchedContent", p.content == null ? "" : p.content,
                "highlightIndices", highlights(p.content, q), "content", root.content, "communityId", p.communityId,
                "channelId", p.channelId, "channelType", ch == null ? null : ch.type, "thumbnailURL", thumb,
                "url", "eldador://communities/" + p.communityId + "/channels/" + root.channelId + "/posts/" + root.id,
                "likeCount", root.likerIds.size(), "commentCount", mStore.comments(root).size(), "tags", tags,
                "createdAt", p.createdAt, "updatedAt", p.updatedAt);
        return owner(o, p.ownerId);
    }

    private JsonObject projectResult(Store.Project p, String q) {
        Store.Channel ch = mStore.channels.get(p.channelId);
        JsonObject o = Json.of("id", p.id, "searchableId", p.postId != null ? p.postId : p.id, "searchableType", "project",
                "matchedContentType", "Project", "mediaType", "text", "matchedContent", p.name, "highlightIndices", highlights(p.name, q),
                "content", p.description, "communityId", p.communityId, "channelId", p.channelId,
                "channelType", ch == null ? null : ch.type, "url", "eldador://projects/" + p.id, "tags", new JsonArray(),
                "createdAt", p.createdAt, "updatedAt", p.updatedAt);
        return owner(o, p.userId);
    }

    private JsonObject documentResult(Store.Document d, String q) {
        JsonObject doc = mViews.documentJson(d);
        Store.Folder folder = mStore.folders.get(d.folderId);
        JsonObject o = Json.of("id", d.id, "searchableId", d.id, "searchableType", "document", "matchedContentType", "Document",
                "mediaType", "document", "matchedContent", d.name, "highlightIndices", highlights(d.name, q), "documentName", d.name,
                "communityId", d.communityId, "channelId", d.channelId, "url", Json.str(doc, "url"),
                "displayType", Json.str(doc, "displayType"), "displaySize", Json.str(doc, "displaySize"),
                "folderPath", folder == null ? null : mViews.folderJson(folder).get("folderPath"), "tags", new JsonArray(),
                "createdAt", d.createdAt, "updatedAt", d.updatedAt);
        return owner(o, d.ownerId);
    }
}
