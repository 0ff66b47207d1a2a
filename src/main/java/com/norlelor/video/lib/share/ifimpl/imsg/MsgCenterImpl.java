package com.norlelor.video.lib.share.ifimpl.imsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg.IMsgCenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg.MsgDialogCache;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;

import java.util.List;

/** The message center over the app's message database (table imsg, one row a message by MSG_ID). */
class MsgCenterImpl extends IMsgCenter.Stub {
    private final MsgDialogCache dialogCache = new MsgDialogCache();

    static Context context() {
        return AppRuntimeEnv.get().getApplicationContext();
    }

    static SQLiteDatabase open() {
        return MsgDatabaseManager.getInstance(context()).openDatabase();
    }

    static void close() {
        MsgDatabaseManager.getInstance(context()).closeDatabase();
    }

    @Override
    public synchronized void insertIMsg(IMsgContent content) {
        MsgDataHelper.getInstance().init(context());
        MsgDataHelper.getInstance().insert(content);
    }

    @Override
    public synchronized boolean isMsgExist(IMsgContent content) {
        try (Cursor cursor = open().rawQuery("select _id from imsg where MSG_ID = ?",
                new String[]{String.valueOf(content.msg_id)})) {
            return cursor.moveToFirst();
        } finally {
            close();
        }
    }

    @Override
    public synchronized void updateIsReadFlag(IMsgContent content) {
        content.isRead = true;
        update("read", 1, content);
    }

    @Override
    public synchronized void updateIsShowFlag(int isShow, List<IMsgContent> contents) {
        for (IMsgContent content : contents) {
            content.isShowDialog = isShow != 0;
            update("show", isShow, content);
        }
    }

    private void update(String column, int value, IMsgContent content) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        try {
            open().update("imsg", values, "MSG_ID = ?", new String[]{String.valueOf(content.msg_id)});
        } finally {
            close();
        }
    }

    @Override
    public synchronized int getUnreadMsgCount() {
        try (Cursor cursor = open().rawQuery("select count(*) from imsg where read = 0", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            close();
        }
    }

    @Override
    public MsgDialogCache getMsgDialogCache() {
        return dialogCache;
    }
}
