/*
 * Process-wide singleton that holds the broadcast actions the app accepts and looks one up by
 * name. Holders are added once through register. findAction returns the first holder whose name
 * matches ignoring case. getSupportList reports every registered holder for logging.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.broadcast;

import android.util.Log;

import com.norlelor.video.lib.share.ifmanager.openplay.ActionHolder;
import com.norlelor.video.lib.share.ifmanager.openplay.BaseAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BroadcastActionRegistry {
    private static BroadcastActionRegistry instance = new BroadcastActionRegistry();
    private final String tag = BroadcastActionRegistry.class.getName();
    private final List<ActionHolder> actions = new CopyOnWriteArrayList<>();

    private BroadcastActionRegistry() {
    }

    public static BroadcastActionRegistry getInstance() {
        return instance;
    }

    public synchronized boolean register(ActionHolder holder) {
        // Duplicates are judged by ActionHolder.equals; a null or repeated holder returns false
        // and leaves the list unchanged.
        if (holder == null || this.actions.contains(holder)) {
            return false;
        }
        return this.actions.add(holder);
    }

    public synchronized BaseAction findAction(String actionName) {
        for (ActionHolder holder : actions) {
            // A null requested name or holder name never matches, while casing is ignored, so
            // "action_enter" finds a holder named "ACTION_ENTER".
            if (actionName != null && holder.getName() != null && actionName.equalsIgnoreCase(holder.getName())) {
                BaseAction action = holder.getAction();
                // The returned action is stamped with the name as the caller passed it, keeping
                // the caller's casing.
                action.setActionName(actionName);
                return action;
            }
        }
        Log.d(this.tag, "not find the BroadcastAction,return null. ");
        return null;
    }

    public String getSupportList() {
        // Yields each holder's toString followed by ";", e.g. "a;b;", or an empty string when
        // nothing is registered; the loop walks a snapshot of the copy-on-write list.
        StringBuffer list = new StringBuffer();
        for (ActionHolder holder : actions) {
            list.append(holder.toString());
            list.append(";");
        }
        return list.toString();
    }
}
