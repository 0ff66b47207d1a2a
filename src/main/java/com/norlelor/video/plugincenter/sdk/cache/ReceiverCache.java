/*
 * Holds broadcast intents in a static queue until postReceiverCache is called. That call drains
 * the queue and sends each intent through the application from PluginEnv. Before sending, any
 * action starting with "android." and not already ending in ".PROXY" gets that suffix appended.
 */
package com.norlelor.video.plugincenter.sdk.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ReceiverCache {
    private static final String PROXY_RECEIVER_SUFFIX = ".PROXY";
    private static final String SYSTEM_RECEIVER_PREFIX = "android.";
    private static final String TAG = "ComponentCache";
    /**
     * Static and shared by every caller; ConcurrentLinkedQueue allows add and poll from different
     * threads without locking.
     */
    protected static ConcurrentLinkedQueue<Intent> mQueue = new ConcurrentLinkedQueue<>();

    public static void add(Intent object) {
        if (!isNeedAdd(object)) {
            return;
        }
        PluginDebugLog.runtimeLog(TAG, "add object = " + object);
        mQueue.add(object);
    }

    private static boolean isNeedAdd(Intent object) {
        boolean flag = true;
        // An intent already queued, as judged by contains and Intent's equals, is skipped rather
        // than queued twice.
        if (mQueue.contains(object)) {
            flag = false;
        }
        PluginDebugLog.runtimeLog(TAG, "is need add flag = " + flag);
        return flag;
    }

    private static boolean needProxy(String action) {
        // Examples: "android.example.ACTION" passes; "android.example.ACTION.PROXY",
        // "com.example.ACTION", null and "" all return false.
        if (TextUtils.isEmpty(action) || !action.startsWith(SYSTEM_RECEIVER_PREFIX) || action.endsWith(PROXY_RECEIVER_SUFFIX)) {
            return false;
        }
        return true;
    }

    public static void postReceiverCache() {
        PluginDebugLog.runtimeLog(TAG, "postReceiverCache, receiver cache size is " + mQueue.size());
        // Loops until the queue is empty, so intents added while it drains are also sent.
        while (!mQueue.isEmpty()) {
            Intent intent = mQueue.poll();
            PluginDebugLog.runtimeLog(TAG, "intent = " + intent);
            // poll returns null when the queue is already empty, for instance if another thread
            // took the last entry, hence the check.
            if (intent != null) {
                String action = intent.getAction();
                if (needProxy(action)) {
                    // Changes the queued Intent itself, so "android.example.ACTION" becomes
                    // "android.example.ACTION.PROXY" before it is sent.
                    intent.setAction(action + PROXY_RECEIVER_SUFFIX);
                }
                PluginEnv.getApplication().sendBroadcast(intent);
            }
        }
    }
}
