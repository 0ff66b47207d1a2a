/*
 * Enum singleton that keeps socket listeners and routes events to them. Connect, close and
 * close-on-error events go to every listener. Received data goes only to listeners whose getId
 * matches the sender. The set is an unsynchronised HashSet, so the same callback is stored once.
 * Registering or removing a listener during a notification can make the iterator throw
 * ConcurrentModificationException.
 */
package com.dorrolia.hcim.service;

import com.dorrolia.hcim.utils.HCDebug;

import java.util.HashSet;
import java.util.Set;

/**
 * SocketBinder
 */

public enum SocketBinder {
    INSTANCE;

    private Set<SocketCallback> mCallbacks = new HashSet<>();

    private void notifyIteration(CallbackAction<SocketCallback> action) {
        for (SocketCallback callback : mCallbacks) {
            action.accept(callback);
        }
    }

    /**
     * Filters by id. For example, with callbacks of ids 1 and 2 and a sender of 2, only the second
     * is called. If no id matches, the data is dropped without any log.
     */
    private void notifyIteration(int sender, CallbackAction<SocketCallback> action) {
        for (SocketCallback callback : mCallbacks) {
            if (callback.getId() == sender) {
                action.accept(callback);
            }
        }
    }

    public void addCallback(SocketCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Every matching callback receives the same body and sequenceIds arrays.
     */
    void notifyDataReceived(int sender, final byte[] body, final long[] sequenceIds) {
        notifyIteration(sender, new CallbackAction<SocketCallback>() {
            @Override
            public void accept(SocketCallback object) {
                object.onDataReceived(body, sequenceIds);
            }
        });
    }

    void notifySocketClosed() {
        HCDebug.debug("SocketBinder notifySocketClosed, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<SocketCallback>() {
            @Override
            public void accept(SocketCallback object) {
                object.onSocketClosed();
            }
        });
    }

    /**
     * One throwing callback stops the rest; IMService catches the exception.
     */
    void notifySocketClosedOnError(final Throwable e) {
        HCDebug.debug("SocketBinder notifySocketClosedOnError, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<SocketCallback>() {
            @Override
            public void accept(SocketCallback object) {
                object.onSocketClosedOnError(e);
            }
        });
    }

    void notifySocketConnected() {
        HCDebug.debug("SocketBinder notifySocketConnected, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction<SocketCallback>() {
            @Override
            public void accept(SocketCallback object) {
                object.onSocketConnected();
            }
        });
    }

    public void removeCallback(SocketCallback cb) {
        mCallbacks.remove(cb);
    }

    /**
     * Implementations should return a stable getId, because data routing compares it on every
     * packet. Callbacks that share an id all receive the same data.
     */
    public interface SocketCallback {

        void onSocketClosed();

        void onSocketClosedOnError(Throwable e);

        void onDataReceived(byte[] body, long[] sequenceIds);

        int getId();

        void onSocketConnected();
    }
}
