package co.eldador.app.dao;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers for the entities: comma-separated id columns, and the users and files carried
 * inside REST posts.
 */
public class ListUtils {

    private static final String SEPARATOR = ",";

    /**
     * "a,b,c" gives [a, b, c]. Null or empty text gives an empty list, and empty pieces are
     * dropped.
     */
    public static List<String> splitIntoStrings(String joined) {
        List<String> strings = new ArrayList<>();
        if (joined == null || joined.isEmpty()) {
            return strings;
        }
        for (String piece : joined.split(SEPARATOR)) {
            if (!piece.isEmpty()) {
                strings.add(piece);
            }
        }
        return strings;
    }

    /**
     * [a, b, c] gives "a,b,c"; null or empty gives "".
     */
    public static String joinIntoString(List<String> strings) {
        if (strings == null) {
            return "";
        }
        return TextUtils.join(SEPARATOR, strings);
    }

    /**
     * Keeps the first entity of each id, in list order; entities without an id are dropped. A null
     * list gives an empty one.
     */
    public static <T extends ContentValuesConvertible> List<T> filterDuplicatesById(List<T> entities) {
        List<T> filtered = new ArrayList<>();
        if (entities == null) {
            return filtered;
        }
        Set<String> seenIds = new HashSet<>();
        for (T entity : entities) {
            if (entity != null && entity.getId() != null && seenIds.add(entity.getId())) {
                filtered.add(entity);
            }
        }
        return filtered;
    }

    /**
     * The media of every post, in post order. Container items are not visited.
     */
    public static List<co.eldador.app.fokoud.models.File> filesFromPosts(List<co.eldador.app.fokoud.models.Post> posts) {
        List<co.eldador.app.fokoud.models.File> files = new ArrayList<>();
        if (posts == null) {
            return files;
        }
        for (co.eldador.app.fokoud.models.Post post : posts) {
            if (post != null && post.getMedia() != null) {
                files.addAll(post.getMedia());
            }
        }
        return files;
    }

    /**
     * The owners of the posts, once per id, in post order.
     */
    public static List<co.eldador.app.fokoud.models.User> usersFromPosts(List<co.eldador.app.fokoud.models.Post> posts) {
        List<co.eldador.app.fokoud.models.User> users = new ArrayList<>();
        if (posts == null) {
            return users;
        }
        Set<String> seenIds = new HashSet<>();
        for (co.eldador.app.fokoud.models.Post post : posts) {
            co.eldador.app.fokoud.models.User owner = post == null ? null : post.getOwner();
            if (owner != null && owner.getId() != null && seenIds.add(owner.getId())) {
                users.add(owner);
            }
        }
        return users;
    }

    /**
     * True when the lists differ in size, or when a post at the same position differs in id or in
     * updatedAt. Two null lists are equal.
     */
    public static boolean listHasChanged(List<Post> oldPosts, List<Post> newPosts) {
        if (oldPosts == null || newPosts == null) {
            return oldPosts != newPosts;
        }
        if (oldPosts.size() != newPosts.size()) {
            return true;
        }
        for (int i = 0; i < oldPosts.size(); i++) {
            Post oldPost = oldPosts.get(i);
            Post newPost = newPosts.get(i);
            if (oldPost == null || newPost == null) {
                if (oldPost != newPost) {
                    return true;
                }
                continue;
            }
            if (!equal(oldPost.getId(), newPost.getId()) || !equal(oldPost.getUpdatedAt(), newPost.getUpdatedAt())) {
                return true;
            }
        }
        return false;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
