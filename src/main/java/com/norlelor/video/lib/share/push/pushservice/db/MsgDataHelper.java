package com.norlelor.video.lib.share.push.pushservice.db;

import android.content.Context;

import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

/**
 * The message store of the app: opened at start (creating or upgrading the table), written by the
 * push side, closed on release.
 */
public class MsgDataHelper {
    private static final MsgDataHelper INSTANCE = new MsgDataHelper();
    private Context context;
    private boolean open;

    public static MsgDataHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        if (!open) {
            MsgDatabaseManager.getInstance(this.context).openDatabase();
            open = true;
        }
    }

    /** Keeps a pushed message; false when the store is not open. */
    public synchronized boolean insert(IMsgContent message) {
        if (!open) {
            return false;
        }
        new IMsgDBUpgradeHelper().insertMessage(MsgDatabaseManager.getInstance(context).openDatabase(), message);
        MsgDatabaseManager.getInstance(context).closeDatabase();
        return true;
    }

    public synchronized void release() {
        if (open) {
            MsgDatabaseManager.getInstance(context).closeDatabase();
            open = false;
        }
    }
}
