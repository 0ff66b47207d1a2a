package com.norlelor.video.lib.share.screensaver;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Fans start and stop out to every registered listener. Being a HashSet, duplicates are dropped
 * and notification order is unspecified.
 */
public class ScreenSaverStatusDispatcherImpl implements IScreenSaverStatusDispatcher {
    private Set<IStatusListener> listeners = new HashSet();

    public void register(IStatusListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Callbacks run over a snapshot of the set, so registering or unregistering from inside a
     * callback takes effect from the next start or stop.
     */
    public void start() {
        for (IStatusListener l : new HashSet<IStatusListener>(this.listeners)) {
            l.onStart();
        }
    }

    public void stop() {
        for (IStatusListener l : new HashSet<IStatusListener>(this.listeners)) {
            l.onStop();
        }
    }

    public void unRegister(IStatusListener listener) {
        this.listeners.remove(listener);
    }
}
