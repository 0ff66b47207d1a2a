/*
 * Enum singleton that keeps a set of session listeners and sends session started, stopped and
 * error events to each one. The set is a plain HashSet with no locking. A callback added twice is
 * stored once, and the order of notification is unspecified. Adding or removing a callback from
 * inside a notification can make the iterator throw ConcurrentModificationException.
 */
package com.dorrolia.hcim.service;

import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.service.conn.ImConnectionCallback;
import com.dorrolia.hcim.utils.HCDebug;

import java.util.HashSet;
import java.util.Set;

public enum SessionBinder {
    INSTANCE;

    private Set<ImConnectionCallback> mCallbacks = new HashSet<>();

    /**
     * Applies the action to each callback in turn. An exception from one callback stops the rest
     * and reaches the caller, where IMService catches it.
     */
    private void notifyIteration(CallbackAction<ImConnectionCallback> action) {
        for (ImConnectionCallback callback : mCallbacks) {
            action.accept(callback);
        }
    }

    public void addCallback(ImConnectionCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Package-private, so only classes in this package can send session events.
     */
    void notifySessionError(final ImConnectionCallback.Code errorCode) {
        HCDebug.debug("SessionBinder notifySessionError, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<ImConnectionCallback>() {
            @Override
            public void accept(ImConnectionCallback object) {
                object.onSessionError(errorCode);
            }
        });
    }

    void notifySessionStarted(final ImLoginInfo im, final TextBundle TextBundle) {
        HCDebug.debug("SessionBinder notifySessionStarted, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<ImConnectionCallback>() {
            @Override
            public void accept(ImConnectionCallback object) {
                object.onSessionStarted(im, TextBundle);
            }
        });
    }

    void notifySessionStopped() {
        HCDebug.debug("SessionBinder notifySessionStopped, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<ImConnectionCallback>() {
            @Override
            public void accept(ImConnectionCallback object) {
                object.onSessionStopped();
            }
        });
    }

    /**
     * Removing a callback that was never added has no effect.
     */
    public void removeCallback(ImConnectionCallback cb) {
        mCallbacks.remove(cb);
    }
}
