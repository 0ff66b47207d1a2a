/*
 * Defines the version-4 schema of gift.db: one gift table with an autoincrement id, data type,
 * time, group info and data columns. A fresh database gets the full table from onCreate. An older
 * one goes through onUpgrade, which adds any missing columns and relabels existing rows.
 * getDatabase does not open this helper's own connection but the one shared through
 * DatabaseManager.
 */
package com.norlelor.video.lib.share.msgdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GiftDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Reads only the column names from a zero-row query; any Exception is printed and reported as
     * false.
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String col) {
        Cursor c = null;
        boolean result = false;
        try {
            c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (!(c == null || c.getColumnIndex(col) == -1)) {
                result = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Throwable th) {
            if (!(c == null || c.isClosed())) {
                c.close();
            }
            throw th;
        }
        return result;
    }

    /**
     * Each ALTER is guarded by hasColumn, so rerunning the upgrade adds only the columns still
     * missing. If any statement throws, the transaction is never marked successful and
     * endTransaction rolls every change back.
     */
    private void upgradeToV4(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            if (!hasColumn(db, "gift", "data")) {
                db.execSQL("ALTER TABLE gift ADD data VARCHAR(256);");
            }
            if (!hasColumn(db, "gift", "data_type")) {
                db.execSQL("ALTER TABLE gift ADD data_type int;");
            }
            if (!hasColumn(db, "gift", "groupinfo")) {
                db.execSQL("ALTER TABLE gift ADD groupinfo VARCHAR(256);");
            }
            // There is no WHERE clause, so every existing row ends up with data_type 1 and the
            // same data text.
            db.execSQL("UPDATE gift SET data = 'GiftActivityDetailResult', " + "data_type = " + 1);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public GiftDatabaseHelper(Context context) {
        super(context, "gift.db", null, 4);
    }

    /**
     * Returns null when the shared open throws.
     */
    public SQLiteDatabase getDatabase() {
        try {
            return DatabaseManager.getInstance().open();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS gift(id INTEGER PRIMARY KEY AUTOINCREMENT, data_type INTEGER, time VARCHAR(32), groupinfo VARCHAR(256), data VARCHAR(32));");
    }

    /**
     * Runs the same steps whatever the old and new versions are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeToV4(db);
    }
}
