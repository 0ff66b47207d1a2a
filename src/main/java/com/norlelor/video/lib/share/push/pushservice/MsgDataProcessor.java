package com.norlelor.video.lib.share.push.pushservice;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.lib.share.common.widget.notify.MessageBus;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;

/**
 * A message-center push: the JSON message (IMsgContent's field names) is kept in the message store
 * and handed to the app's message listeners. Malformed messages are dropped.
 */
public class MsgDataProcessor {
    private static final String TAG = "MsgDataProcessor";

    public void processMsg(Context context, String msg) {
        IMsgContent content;
        try {
            content = JSON.parseObject(msg, IMsgContent.class);
        } catch (Exception e) {
            Log.w(TAG, "bad message: " + msg);
            return;
        }
        if (content == null) {
            return;
        }
        MsgDataHelper.getInstance().init(context);
        MsgDataHelper.getInstance().insert(content);
        MessageBus.getInstance().dispatchMessage(content);
    }
}
