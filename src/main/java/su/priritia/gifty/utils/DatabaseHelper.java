/*
 * Lazily created single SQLiteOpenHelper for gifty.db, built from the Presenter's application
 * context. Its one table, "result", holds key and value columns declared as BLOB. Any version
 * change drops the table and recreates it, so stored rows are lost on upgrade.
 */
package su.priritia.gifty.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hippoapp.asyncmvp.core.Presenter;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper sInstance;

    /**
     * Creates the helper on the first call; the private constructor makes this the only way to get
     * one.
     */
    public static DatabaseHelper getInst() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper();
        }

        return sInstance;
    }

    public static final int DATABASE_VERSION = 2;

    public static final String DATABASE_NAME = "gifty.db";
    public static final String TABLE_PREF = "result";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_PREF + " (" + COLUMN_KEY + " BLOB," +
            COLUMN_VALUE + " BLOB" + ");";

    private DatabaseHelper() {
        super(Presenter.getInst().getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        L.e("init db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.e("create db");
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Errors while dropping or recreating the table are logged and swallowed, so the upgrade
     * itself never throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREF);
            onCreate(db);
        } catch (Exception e) {
            L.e("error", e);
        }
    }
}
