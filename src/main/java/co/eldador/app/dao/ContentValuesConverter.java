package co.eldador.app.dao;

import android.content.ContentValues;

/**
 * Turns an entity into the values of its row. Each entity has its own implementation, which knows
 * the columns of its DAO.
 */
public interface ContentValuesConverter {

    ContentValues convert(ContentValuesConvertible obj);
}
