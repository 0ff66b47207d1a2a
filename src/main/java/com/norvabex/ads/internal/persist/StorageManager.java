package com.norvabex.ads.internal.persist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvabex.ads.internal.common.Logger;

/**
 * The ads SDK's table of boot screen creatives (start time, creative url, download state).
 */
public class StorageManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "cupid_ads.db";
    private static final String TABLE = "boot_screen";

    public StorageManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (startTime TEXT, creativeUrl TEXT, downloadState INTEGER DEFAULT 0)");
    }

    public void createBootScreenTable() {
        createTable(getWritableDatabase());
    }

    public void clearBootScreenItems() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void insertBootScreenItem(ContentValues values) {
        getWritableDatabase().insert(TABLE, null, values);
    }

    public boolean updateBootScreenItem(String startTime, String creativeUrl, int creativeState) {
        ContentValues values = new ContentValues();
        values.put("downloadState", creativeState);
        try {
            return getWritableDatabase().update(TABLE, values, "startTime = ? AND creativeUrl = ?",
                    new String[]{startTime, creativeUrl}) > 0;
        } catch (Exception e) {
            Logger.e("updateBootScreenItem(): ", e);
            return false;
        }
    }

    /**
     * The row of the given creative; empty values when there is none.
     */
    public ContentValues getBootScreenItem(String creativeUrl) {
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, null, "creativeUrl = ?",
                    new String[]{creativeUrl}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                values.put("startTime", cursor.getString(cursor.getColumnIndexOrThrow("startTime")));
                values.put("creativeUrl", cursor.getString(cursor.getColumnIndexOrThrow("creativeUrl")));
                values.put("downloadState", cursor.getInt(cursor.getColumnIndexOrThrow("downloadState")));
            }
        } catch (Exception e) {
            Logger.e("getBootScreenItem(): ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }
}
