/*
 * Hands out one shared, lazily built manager that reference-counts access to a single writable
 * SQLite database. getInstance builds it on first use with a GiftDatabaseHelper over the
 * application context. Each open call must later be matched by one close so the counter returns to
 * zero and the database is closed.
 */
package com.norlelor.video.lib.share.msgdata;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager sSingleton;
    private static SQLiteOpenHelper sSqLiteOpenHelper;
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * Static synchronized, so concurrent first calls create only one manager; later calls return
     * that manager.
     */
    public static synchronized DatabaseManager getInstance() {
        if (sSingleton == null) {
            init(new GiftDatabaseHelper(AppRuntimeEnv.get().getApplicationContext()));
        }
        return sSingleton;
    }

    private static synchronized void init(SQLiteOpenHelper helper) {
        synchronized (DatabaseManager.class) {
            sSingleton = new DatabaseManager();
            sSqLiteOpenHelper = helper;
        }
    }

    // Reference counted: the database is closed when the last opener releases it.
    public synchronized void close() {
        if (this.mOpenCounter.decrementAndGet() == 0) {
            this.mSqLiteDatabase.close();
        }
    }

    public synchronized SQLiteDatabase open() {
        // Only the opener that moves the count from 0 to 1 asks the helper for the database; later
        // openers get the same cached handle.
        if (this.mOpenCounter.incrementAndGet() == 1) {
            this.mSqLiteDatabase = sSqLiteOpenHelper.getWritableDatabase();
        }
        return this.mSqLiteDatabase;
    }
}
