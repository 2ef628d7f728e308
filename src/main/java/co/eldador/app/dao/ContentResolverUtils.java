package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.dao.Property;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes lists of entities through the content provider: upserts keyed on an id column, plain
 * bulk inserts, and the link rows of a many-to-many relation.
 */
public class ContentResolverUtils {

    /**
     * Builds the link entity that joins an owner to one of its related entities, for example
     * (postId, fileId) -> new PostFile(null, postId, fileId).
     */
    public interface RelEntityFactory {
        ContentValuesConvertible create(String ownerId, String otherId);
    }

    /**
     * Each entity updates the row whose idProp column equals its id; when no row matches, or the
     * entity has no id, it is inserted. The converter decides which columns are written, so null
     * fields skipped by it keep their stored values.
     */
    public static void bulkInsertOrUpdate(
        List<? extends EntityWithServerId> entities,
        Uri uri,
        ContentValuesConverter converter,
        Property idProp,
        ContentResolver contentResolver) {
        if (entities == null) {
            return;
        }
        String selection = idProp.columnName + " = ?";
        for (EntityWithServerId entity : entities) {
            ContentValues values = converter.convert(entity);
            String id = entity.getId();
            int updated = 0;
            if (id != null) {
                updated = contentResolver.update(uri, values, selection, new String[]{id});
            }
            if (updated == 0) {
                contentResolver.insert(uri, values);
            }
        }
    }

    /**
     * Inserts all entities in one provider call. Rows whose id already exists make the call fail.
     */
    public static void bulkInsert(
        List<? extends ContentValuesConvertible> entities,
        Uri uri,
        ContentValuesConverter converter,
        ContentResolver contentResolver) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        ContentValues[] values = new ContentValues[entities.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = converter.convert(entities.get(i));
        }
        contentResolver.bulkInsert(uri, values);
    }

    /**
     * Links the owner to each of the others that it is not linked to yet, by inserting a link row
     * built by the factory at relUri. Existing links are kept, including links to entities that
     * are not in the list; others without an id are skipped.
     */
    public static void associateMToNs(
        String ownerId,
        List<? extends ContentValuesConvertible> others,
        Property ownerProp,
        Property otherProp,
        Uri relUri,
        RelEntityFactory factory,
        ContentValuesConverter converter,
        ContentResolver contentResolver) {
        if (ownerId == null || others == null || others.isEmpty()) {
            return;
        }

        Set<String> linkedIds = new HashSet<>();
        Cursor cursor = contentResolver.query(
            relUri,
            new String[]{otherProp.columnName},
            ownerProp.columnName + " = ?",
            new String[]{ownerId},
            null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    linkedIds.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }

        for (ContentValuesConvertible other : others) {
            String otherId = other.getId();
            if (otherId != null && linkedIds.add(otherId)) {
                contentResolver.insert(relUri, converter.convert(factory.create(ownerId, otherId)));
            }
        }
    }
}
