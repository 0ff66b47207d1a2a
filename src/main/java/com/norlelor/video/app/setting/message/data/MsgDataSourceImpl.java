package com.norlelor.video.app.setting.message.data;

import android.database.Cursor;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifimpl.imsg.utils.IMsgUtils;
import com.norlelor.video.lib.share.push.pushservice.MessageConstants;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of the message center, from the app's message store (table imsg): one tab for all
 * of them, then one a message type; a tab's messages come newest first.
 */
class MsgDataSourceImpl implements DataSource {
    private static final List<Integer> TYPES = Arrays.asList(MessageConstants.MsgType.ALL,
            MessageConstants.MsgType.PROMOTION, MessageConstants.MsgType.RECOMMEND,
            MessageConstants.MsgType.REMIND, MessageConstants.MsgType.NOTICE);

    @Override
    public List<Tag> getTags() {
        List<Tag> tags = new ArrayList<>();
        for (int type : TYPES) {
            String name = type == MessageConstants.MsgType.ALL ? ResourceUtil.getStr(R.string.msg_label1)
                    : IMsgUtils.getTypeName(type);
            tags.add(new Tag(String.valueOf(type), name, "msg", QLayoutKind.LANDSCAPE));
        }
        return tags;
    }

    @Override
    public void loadTags(int type, LoadCallback callback) {
        List<IMsgContent> messages = new ArrayList<>();
        MsgDatabaseManager manager = MsgDatabaseManager.getInstance(AppRuntimeEnv.get().getApplicationContext());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String sql = "select MSG_ID, title, level, type, jump, style, msgContent, contentType, valid_till, read,"
                + " localTime from imsg" + (type == MessageConstants.MsgType.ALL ? "" : " where type = ?")
                + " order by _id desc";
        String[] args = type == MessageConstants.MsgType.ALL ? null : new String[]{String.valueOf(type)};
        try (Cursor cursor = manager.openDatabase().rawQuery(sql, args)) {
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
                msg.showTime = format.format(new Date(cursor.getLong(10)));
                messages.add(msg);
            }
        } catch (RuntimeException e) {
            callback.onFailure();
            return;
        } finally {
            manager.closeDatabase();
        }
        callback.onSuccess(messages);
    }
}
