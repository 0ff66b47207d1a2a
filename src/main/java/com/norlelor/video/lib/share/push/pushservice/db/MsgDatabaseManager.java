package com.norlelor.video.lib.share.push.pushservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Shares one open message database among its users; it closes when the last one closes it. */
public class MsgDatabaseManager {
    private static MsgDatabaseManager instance;
    private final IMsgDBOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private MsgDatabaseManager(Context context) {
        helper = new IMsgDBOpenHelper(context);
    }

    public static synchronized MsgDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new MsgDatabaseManager(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount++ == 0) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            database.close();
            database = null;
        }
    }
}
