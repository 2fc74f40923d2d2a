package su.priritia.gifty.billing.googleplay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The purchase database; its callers only close it, so it holds no tables. */
public class PurchaseDatabase extends SQLiteOpenHelper {
    public PurchaseDatabase(Context context) {
        super(context, "purchase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
