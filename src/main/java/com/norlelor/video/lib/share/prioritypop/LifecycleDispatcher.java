/*
 * Fans the host fragment's resume, pause and destroy callbacks out to registered listeners and
 * remembers the last state, so a listener added late is told that state at once.
 */
package com.norlelor.video.lib.share.prioritypop;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class LifecycleDispatcher implements LifecycleListener {
    private boolean resumed = false;
    private boolean destroyed = false;
    private List<LifecycleListener> listeners;

    /**
     * Null or already present listeners are ignored. A new listener gets one replay: onDestroy if
     * the host was destroyed, else onResume if resumed, else onPause, which is also what a host
     * that has not resumed yet reports.
     */
    void addListener(LifecycleListener listener) {
        if (listeners == null) {
            // Copy-on-write iteration runs over a snapshot, so a listener may remove itself during
            // a callback, as PriorityPopManager does from onDestroy.
            listeners = new CopyOnWriteArrayList<>();
        }

        if (listener == null || listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);

        if (destroyed) {
            listener.onDestroy();
        } else if (resumed) {
            listener.onResume();
        } else {
            listener.onPause();
        }
    }

    void removeListener(LifecycleListener listener) {
        if (listeners == null || listener == null) {
            return;
        }
        listeners.remove(listener);
        // Dropping the empty list makes the dispatch methods return early.
        if (listeners.isEmpty()) {
            listeners = null;
        }
    }

    @Override
    public void onDestroy() {
        // destroyed is never cleared, so listeners added afterwards receive onDestroy.
        destroyed = true;
        if (listeners == null) {
            return;
        }

        for (LifecycleListener listener: listeners) {
            listener.onDestroy();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        if (listeners == null) {
            return;
        }

        for (LifecycleListener listener: listeners) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        if (listeners == null) {
            return;
        }

        for (LifecycleListener listener: listeners) {
            listener.onResume();
        }
    }
}
