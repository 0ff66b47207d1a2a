/*
 * Stores and reads text records in the gift table keyed by an integer data type. Each call goes
 * through the shared, reference-counted connection from DatabaseManager. Construction opens that
 * connection at once, so schema creation or upgrade happens before first use. Every method rejects
 * a negative type before touching the database. Failures are printed and turned into -1, null or
 * an empty string instead of being thrown. Several rows may share one type; readers take the last
 * one the cursor returns.
 */
package com.norlelor.video.lib.share.msgdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norlelor.video.widget.util.LogUtils;

public class MsgDataStore {
    private GiftDatabaseHelper mHelper;

    /**
     * Holds the data and groupinfo columns of one row, as filled by queryEntry.
     */
    public static class DataEntry {
        public String data = null;
        public String groupInfo = null;

        public DataEntry(String data_, String groupInfo_) {
            this.data = data_;
            this.groupInfo = groupInfo_;
        }

        public DataEntry() {
        }
    }

    public MsgDataStore(Context context) {
        this.mHelper = new GiftDatabaseHelper(context);
        ensureUpgraded();
    }

    /**
     * Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade up front. The
     * boolean from needUpgrade is not used, and any exception, including one from a null database,
     * is only printed.
     */
    private void ensureUpgraded() {
        try {
            this.mHelper.getDatabase().needUpgrade(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows removed for this type, 0 if none matched, or -1 for a negative
     * type or any failure. A null database throws inside the try and so also gives -1.
     */
    public long delete(int dataType) {
        Log.d("ProcessDao", "delete: dataType -> " + dataType);
        if (dataType < 0) {
            return -1;
        }
        try {
            return (long) this.mHelper.getDatabase().delete("gift", "data_type=?", new String[]{String.valueOf(dataType)});
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Always adds a new row, even when rows with the same type exist; the time column is left
     * unset and a null groupInfo is stored as NULL. Returns the new row id, or -1 when the type is
     * negative, data is null, the database is null or the insert fails.
     */
    public long insert(int dataType, String data, String groupInfo) {
        if (dataType < 0) {
            LogUtils.d("ProcessDao", new Object[]{"insert: invalid dataType: ", Integer.valueOf(dataType)});
            return -1;
        } else if (data == null) {
            LogUtils.d("ProcessDao", new Object[]{"insert: dataType -> ", Integer.valueOf(dataType), ", data == null"});
            return -1;
        } else {
            Log.d("ProcessDao", "insert: dataType -> " + dataType + ", data -> " + data);
            try {
                SQLiteDatabase db = this.mHelper.getDatabase();
                if (db != null) {
                    ContentValues v = new ContentValues();
                    v.put("data", data);
                    v.put("data_type", Integer.valueOf(dataType));
                    v.put("groupinfo", groupInfo);
                    return db.insert("gift", null, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Rewrites data and groupinfo in every row with this type and returns how many changed. A
     * result of 0 means no row existed and nothing was added, so a caller wanting the value stored
     * must insert instead.
     */
    public long update(int dataType, String data, String groupInfo) {
        if (dataType < 0) {
            LogUtils.d("ProcessDao", new Object[]{"update: invalid dataType: ", Integer.valueOf(dataType)});
            return -1;
        } else if (data == null) {
            LogUtils.d("ProcessDao", new Object[]{"update: dataType -> ", Integer.valueOf(dataType), ", data == null"});
            return -1;
        } else {
            Log.d("ProcessDao", "update: dataType -> " + dataType + ", data -> " + data);
            try {
                SQLiteDatabase db = this.mHelper.getDatabase();
                if (db != null) {
                    ContentValues v = new ContentValues();
                    v.put("data", data);
                    v.put("data_type", Integer.valueOf(dataType));
                    v.put("groupinfo", groupInfo);
                    return db.update("gift", v, "data_type=?", new String[]{String.valueOf(dataType)});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Returns null only for a negative type. No matching row or any failure gives an empty string,
     * so callers cannot tell a missing value from an empty stored one.
     */
    public String queryValue(int dataType) {
        Log.d("ProcessDao", "query: dataType -> " + dataType);
        if (dataType < 0) {
            return null;
        }
        Cursor c = null;
        try {
            SQLiteDatabase db = this.mHelper.getDatabase();
            // The type is an int, so concatenation yields text such as "data_type = 3". moveToLast
            // picks the final row of an unordered result.
            if (!(db == null || (c = db.rawQuery("SELECT * FROM gift WHERE data_type = " + dataType, new String[0])) == null || !c.moveToLast())) {
                String string = c.getString(c.getColumnIndex("data"));
                if (c == null) {
                    return string;
                }
                c.close();
                return string;
            } else if (c == null) {
                return "";
            } else {
                c.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c == null) {
                return "";
            }
            c.close();
            return "";
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }

    /**
     * Returns null for a negative type and also for no match or a failure. The finally block
     * closes the cursor on every path.
     */
    public DataEntry queryEntry(int dataType) {
        Log.d("ProcessDao", "query: dataType -> " + dataType);
        Cursor c = null;
        if (dataType < 0) {
            return null;
        }
        DataEntry de = null;
        try {
            SQLiteDatabase db = this.mHelper.getDatabase();
            if (db != null) {
                c = db.rawQuery("SELECT * FROM gift WHERE data_type = " + dataType, new String[0]);
                if (c != null && c.moveToLast()) {
                    de = new DataEntry();
                    de.data = c.getString(c.getColumnIndex("data"));
                    de.groupInfo = c.getString(c.getColumnIndex("groupinfo"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return de;
    }
}
