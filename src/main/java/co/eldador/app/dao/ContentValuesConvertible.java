package co.eldador.app.dao;

import android.content.ContentValues;
import android.net.Uri;

/**
 * An entity that can be written through the content provider: its row values, the table URI it
 * lives at and its id.
 */
public interface ContentValuesConvertible {

    ContentValues toContentValues();

    Uri getUri();

    String getId();
}
