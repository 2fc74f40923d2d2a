/*
 * Lazily created singleton over DatabaseHelper's preference table. put replaces a key's row inside
 * one transaction by deleting and then inserting. get reads the first matching value and converts
 * it by the runtime type of defaultValue. Both methods are synchronized on the instance, so one of
 * this client's gets never runs between a put's delete and its insert.
 */
package su.priritia.gifty.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The game's key-value store, kept in DatabaseHelper's table, one row per key. A value is stored
 * as text and read back as the type of the caller's default.
 */
public class DatabaseClient {
    private static DatabaseClient sInstance;

    public static DatabaseClient getInst() {
        if (sInstance == null) {
            sInstance = new DatabaseClient();
        }

        return sInstance;
    }

    private DatabaseClient() {
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, T defaultValue) {
        Cursor c = DatabaseHelper.getInst().getReadableDatabase().query(DatabaseHelper.TABLE_PREF,
                new String[]{DatabaseHelper.COLUMN_VALUE}, DatabaseHelper.COLUMN_KEY + " = ?",
                new String[]{key}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return defaultValue;
            }
            String value = c.getString(0);
            if (defaultValue instanceof Float) {
                return (T) Float.valueOf(value);
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(value);
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(value);
            }
            return (T) value;
        } finally {
            // Closed in finally, so the cursor is released on the early default return and on a
            // conversion exception as well.
            c.close();
        }
    }

    public synchronized <T> void put(String key, T value) {
        SQLiteDatabase db = DatabaseHelper.getInst().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_KEY, key);
        // Every value is stored as String.valueOf(value), so a null value is stored as the text
        // "null".
        values.put(DatabaseHelper.COLUMN_VALUE, String.valueOf(value));
        db.beginTransaction();
        try {
            // Deleting then inserting keeps one row per key. If either step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the delete.
            db.delete(DatabaseHelper.TABLE_PREF, DatabaseHelper.COLUMN_KEY + " = ?", new String[]{key});
            db.insert(DatabaseHelper.TABLE_PREF, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
