package com.norlelor.video.plugincenter.component;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norlelor.video.plugincenter.sdk.rumetime.IntentRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps a plugin's activity stack, and per plugin package the intents waiting for the plugin to
 * load (cached) and the launches under way (loading).
 */
public class PActivityStackSupervisor {

    private static final Map<String, LinkedBlockingQueue<Intent>> sCachedIntents =
            new ConcurrentHashMap<String, LinkedBlockingQueue<Intent>>();
    private static final Map<String, List<IntentRequest>> sLoadingIntents =
            new ConcurrentHashMap<String, List<IntentRequest>>();

    private final PActivityStack mStack;

    public PActivityStackSupervisor(String taskName) {
        mStack = new PActivityStack(taskName);
    }

    public static LinkedBlockingQueue<Intent> getCachedIntent(String packageName) {
        return TextUtils.isEmpty(packageName) ? null : sCachedIntents.get(packageName);
    }

    public static void addCachedIntent(String packageName, LinkedBlockingQueue<Intent> intents) {
        if (!TextUtils.isEmpty(packageName) && intents != null) {
            sCachedIntents.put(packageName, intents);
        }
    }

    public static void addLoadingIntent(String packageName, IntentRequest request) {
        if (TextUtils.isEmpty(packageName) || request == null) {
            return;
        }
        synchronized (sLoadingIntents) {
            List<IntentRequest> requests = sLoadingIntents.get(packageName);
            if (requests == null) {
                requests = new CopyOnWriteArrayList<IntentRequest>();
                sLoadingIntents.put(packageName, requests);
            }
            requests.add(request);
        }
    }

    /**
     * Drops the package's waiting and loading intents.
     */
    public static void clearLoadingIntent(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        sCachedIntents.remove(packageName);
        sLoadingIntents.remove(packageName);
    }

    public void pushActivityToStack(Activity activity) {
        mStack.push(activity);
    }

    public boolean popActivityFromStack(Activity activity) {
        return mStack.pop(activity);
    }

    /**
     * @return the top activity that is still alive, or null
     */
    public Activity getAvailableActivity() {
        if (mStack.isEmpty()) {
            return null;
        }
        Activity top = mStack.getTop();
        return top != null && !top.isFinishing() ? top : null;
    }

    public boolean isStackEmpty() {
        return mStack.isEmpty();
    }
}
