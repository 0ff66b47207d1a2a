package com.norlelor.video.lib.share.push.pushservice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.ArrayList;
import java.util.List;

/** Reads the rows of the imsg table into messages and writes messages into it. */
class IMsgDBUpgradeHelper {

    /** The rows of an existing imsg table (columns it lacks keep their defaults); none when it has no table. */
    List<IMsgContent> getOldMessages(SQLiteDatabase db) {
        List<IMsgContent> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("imsg", null, null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                IMsgContent msg = new IMsgContent();
                msg.msg_id = getLong(cursor, "MSG_ID");
                msg.msg_title = getString(cursor, "title");
                msg.msg_level = (int) getLong(cursor, "level");
                msg.msg_type = (int) getLong(cursor, "type");
                msg.page_jumping = (int) getLong(cursor, "jump");
                msg.style = (int) getLong(cursor, "style");
                msg.content = getString(cursor, "msgContent");
                msg.contentType = getString(cursor, "contentType");
                msg.pic = getString(cursor, "pic");
                msg.valid_till = getLong(cursor, "valid_till");
                msg.isRead = getLong(cursor, "read") != 0;
                msg.isShowDialog = getLong(cursor, "show") != 0;
                messages.add(msg);
            }
        } catch (Exception e) {
            // no old table: nothing to carry over
        } finally {
            if (cursor != null) cursor.close();
        }
        return messages;
    }

    void insertMessage(SQLiteDatabase db, IMsgContent msg) {
        ContentValues values = new ContentValues();
        values.put("MSG_ID", msg.msg_id);
        values.put("title", msg.msg_title);
        values.put("level", msg.msg_level);
        values.put("type", msg.msg_type);
        values.put("jump", msg.page_jumping);
        values.put("style", msg.style);
        values.put("msgContent", msg.content);
        values.put("contentType", msg.contentType);
        values.put("pic", msg.pic);
        values.put("valid_till", msg.valid_till);
        values.put("read", msg.isRead ? 1 : 0);
        values.put("show", msg.isShowDialog ? 1 : 0);
        values.put("localTime", System.currentTimeMillis());
        db.insert("imsg", null, values);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
