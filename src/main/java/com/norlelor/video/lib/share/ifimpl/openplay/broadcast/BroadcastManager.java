package com.norlelor.video.lib.share.ifimpl.openplay.broadcast;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.openplay.ActionHolder;
import com.norlelor.video.lib.share.ifmanager.openplay.IActionService;

import java.util.List;

/**
 * Opens the broadcast actions this build serves (its broadcast action list) to other apps: each
 * action of this process's holder whose name is on the list goes into BroadcastActionRegistry,
 * where QInterplayIntentSevice looks the incoming actions up. This one registers the epg's actions.
 */
public class BroadcastManager {
    private static final String TAG = "openplay/broadcast/BroadcastManager";
    private static BroadcastManager sInstance;
    protected final Context context;
    protected final List<String> actions;

    protected BroadcastManager(Context context, List<String> actions) {
        this.context = context;
        this.actions = actions;
    }

    public static synchronized BroadcastManager getInstance(Context context, List<String> actions) {
        if (sInstance == null) {
            sInstance = new BroadcastManager(context, actions);
        }
        return sInstance;
    }

    protected IActionService getActionService() {
        return GetInterfaceTools.getEpgBroadcastActionHolder();
    }

    public void register() {
        IActionService service;
        try {
            service = getActionService();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "no broadcast action holder: ", e.getMessage());
            return;
        }
        if (service == null || service.getActionHolder() == null) {
            return;
        }
        for (ActionHolder holder : service.getActionHolder()) {
            if (isServed(holder.getName())) {
                BroadcastActionRegistry.getInstance().register(holder);
            }
        }
        LogUtils.i(TAG, "registered: ", BroadcastActionRegistry.getInstance().getSupportList());
    }

    private boolean isServed(String name) {
        if (actions == null || name == null) {
            return false;
        }
        for (String action : actions) {
            if (name.equalsIgnoreCase(action == null ? null : action.trim())) {
                return true;
            }
        }
        return false;
    }
}
