/*
 * A process-wide singleton that fans push messages out to registered listeners, calling each one
 * synchronously on whichever thread calls dispatchMessage; a second set holds listeners for
 * tip-change notices.
 */
package com.norlelor.video.lib.share.common.widget.notify;

import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessageBus {
    /**
     * The holder class defers building the instance until getInstance first runs, and class
     * initialization keeps it to exactly one instance.
     */
    private static class MessageBusHolder {
        private static final MessageBus INSTANCE = new MessageBus();
    }

    public static MessageBus getInstance() {
        return MessageBusHolder.INSTANCE;
    }

    /**
     * Copy-on-write set: dispatch iterates a snapshot, so a listener may add or remove listeners
     * inside onMessage, and adding the same listener twice keeps one entry.
     */
    private Set<MsgListener> listeners = new CopyOnWriteArraySet<MsgListener>();

    private Set<TipListener> tipListeners = new CopyOnWriteArraySet<TipListener>();

    public void dispatchMessage(IMsgContent msg) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MsgListener listener : listeners) {
            listener.onMessage(msg);
        }
    }

    public void notifyTipChanged() {
        if (tipListeners == null || tipListeners.size() == 0) {
            return;
        }
        for (TipListener listener : tipListeners) {
            listener.onTipChanged();
        }
    }

    public synchronized void addListener(MsgListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(MsgListener listener) {
        listeners.remove(listener);
    }

    public interface MsgListener {
        public void onMessage(IMsgContent msg);
    }

    public interface TipListener {
        public void onTipChanged();
    }
}
