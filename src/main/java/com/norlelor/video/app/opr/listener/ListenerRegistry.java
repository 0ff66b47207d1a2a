/*
 * Keeps one process-wide set of OprListener objects, created lazily. Callers add, remove or query
 * membership, and adding a listener already present by equals leaves the set unchanged.
 */
package com.norlelor.video.app.opr.listener;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {
    private CopyOnWriteArraySet<OprListener> listeners = new CopyOnWriteArraySet<>();

    public static ListenerRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the registry is built
     * lazily with no explicit lock.
     */
    private static class SingletonHolder {
        private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    public boolean hasListener(OprListener oprListener) {
        return listeners.contains(oprListener);
    }

    public synchronized void addListener(OprListener oprListener) {
        this.listeners.add(oprListener);
    }

    public synchronized void removeListener(OprListener oprListener) {
        this.listeners.remove(oprListener);
    }
}
