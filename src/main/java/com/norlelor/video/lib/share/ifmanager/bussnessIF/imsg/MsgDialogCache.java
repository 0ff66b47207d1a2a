package com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg;

import android.content.Context;
import android.database.Cursor;

import com.norlelor.video.app.albumlist.msgdialog.MessageInfo;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;

import java.util.LinkedList;

/**
 * The messages waiting to be shown as a dialog: those of the message database still flagged to show
 * (column show), oldest first.
 */
public class MsgDialogCache {
    private final LinkedList<IMsgContent> pending = new LinkedList<>();

    public synchronized int getCount() {
        return pending.size();
    }

    /** Keeps a new pushed message in the database and, when it is to be shown, in the queue. */
    public synchronized void saveMessage(IMsgContent content) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        MsgDataHelper.getInstance().init(context);
        MsgDataHelper.getInstance().insert(content);
        if (content.isShowDialog) {
            pending.add(content);
        }
    }

    /** Reloads the queue from the database; only on the home page are dialogs offered. */
    public synchronized void loadMessages(boolean isHomeActivity) {
        pending.clear();
        if (!isHomeActivity) {
            return;
        }
        MsgDatabaseManager manager = MsgDatabaseManager.getInstance(AppRuntimeEnv.get().getApplicationContext());
        try (Cursor cursor = manager.openDatabase().rawQuery("select MSG_ID, title, level, type, jump, style,"
                + " msgContent, contentType, valid_till, read, pic from imsg where show = ? order by _id", new String[]{"1"})) {
            while (cursor.moveToNext()) {
                IMsgContent msg = new IMsgContent();
                msg.msg_id = cursor.getLong(0);
                msg.msg_title = cursor.getString(1);
                msg.msg_level = cursor.getInt(2);
                msg.msg_type = cursor.getInt(3);
                msg.page_jumping = cursor.getInt(4);
                msg.style = cursor.getInt(5);
                msg.content = cursor.getString(6);
                msg.contentType = cursor.getString(7);
                msg.valid_till = cursor.getLong(8);
                msg.isRead = cursor.getInt(9) != 0;
                msg.pic = cursor.getString(10);
                msg.isShowDialog = true;
                pending.add(msg);
            }
        } finally {
            manager.closeDatabase();
        }
    }

    /** The next message as a dialog (its style is the dialog type); null when none waits. */
    public synchronized MessageInfo getMessageInfo() {
        IMsgContent content = pending.poll();
        if (content == null) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.type = content.style;
        info.title = content.msg_title;
        info.text = content.content;
        info.imageUrl = content.pic;
        info.contents.add(content);
        info.items = info.contents;
        return info;
    }
}
