package com.dorrolia.impushservice.dual;

import android.content.Context;

import app.net.proto.SessionOptions;
import app.push.MessageSender;

import com.dorrolia.commom.util.PushUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message that comes by the dual channel is held under its key (the same key as the duplicate
 * filter) and confirmed with the gateway; the gateway's answer names the key, and the held message
 * is then dispatched or dropped. Held messages are confirmed again after a reconnect.
 */
public class DualPushManager {
    private final Context context;
    private final MessageSender sender;
    private final Map<String, SessionOptions> pending = new ConcurrentHashMap<>();
    private volatile boolean connected;

    public DualPushManager(Context context, MessageSender sender) {
        this.context = context;
        this.sender = sender;
    }

    private static String keyOf(SessionOptions message) {
        return PushUtils.buildMsgKey(message.userId, message.region);
    }

    private void confirm(String key, SessionOptions message) {
        sender.sendDualConfirm(key, message.region, message.userId);
    }

    public void onReceivePushMessage(SessionOptions message, byte[] data) {
        String key = keyOf(message);
        pending.put(key, message);
        if (connected) {
            confirm(key, message);
        }
    }

    public SessionOptions getMessage(String key) {
        return pending.get(key);
    }

    public void onReceivePushDualResp(String key) {
        pending.remove(key);
    }

    public void onSocketConnectSuccess() {
        connected = true;
        for (Map.Entry<String, SessionOptions> entry : pending.entrySet()) {
            confirm(entry.getKey(), entry.getValue());
        }
    }

    public void onSocketConnectClose() {
        connected = false;
    }
}
