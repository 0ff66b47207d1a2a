package com.norlelor.video.lib.share.push.pushservice;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.lib.share.common.widget.notify.MessageBus;
import com.norlelor.video.lib.share.modulemanager.api.IMsgApi;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;
import com.norlelor.video.module.v2.ModuleManager;

/**
 * A message-center push: the JSON message (IMsgContent's field names) is kept in the message store
 * and handed to the app's message listeners and to the "Msg" module (its dialog, when the message
 * asks for one and the home's earlier pop-ups are done). Malformed messages are dropped.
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
        ModuleManager.getModule("Msg", IMsgApi.class).onMessage(content);
    }
}
