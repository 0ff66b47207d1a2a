/*
 * Keeps one process-wide StateListener slot behind a lazily created singleton. Callers store a
 * listener with setListener and others read it back; each call replaces the previous listener, and
 * the slot is null until one is set.
 */
package com.norlelor.video.player.listener;

public class StateListenerHolder {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile StateListenerHolder instance;
    private StateListener listener;
    private StateListenerHolder() {}
    public static StateListenerHolder getInstance() {
        if (instance == null) {
            synchronized (StateListenerHolder.class) {
                if (instance == null) {
                    instance = new StateListenerHolder();
                }
            }
        }
        return instance;
    }
    public StateListener getListener() {
        return listener;
    }
    public void setListener(StateListener listener) {
        this.listener = listener;
    }
}
