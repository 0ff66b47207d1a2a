/*
 * Process-wide registry, reached through a lazily created singleton, that calls onShow or onHide
 * on every registered HomeStateListener. Listeners sit in a CopyOnWriteArraySet. A listener added
 * twice is stored once and called once. A notify loop runs over a snapshot, so add or remove
 * during dispatch does not affect the current pass.
 */
package com.norlelor.video.app.epg.home.controller.listener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Dispatches home show and hide events to registered listeners.
 */
public class HomeExitStateManager {

    private Set<HomeStateListener> listeners = new CopyOnWriteArraySet<>();

    public static HomeExitStateManager getInstance() {
        return SingletonHolder.instance;
    }

    public void notifyShow() {
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        for (HomeStateListener listener : this.listeners) {
            listener.onShow();
        }
    }

    public void notifyHide() {
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        for (HomeStateListener listener : this.listeners) {
            listener.onHide();
        }
    }

    public synchronized void addListener(HomeStateListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(HomeStateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization keeps that creation to a single thread.
     */
    private static class SingletonHolder {
        private static final HomeExitStateManager instance = new HomeExitStateManager();
    }
}
