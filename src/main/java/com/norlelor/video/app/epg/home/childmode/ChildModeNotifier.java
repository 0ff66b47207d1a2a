/*
 * Process-wide singleton that relays child-mode foreground and background events to registered
 * listeners. Each notify call invokes the matching method on every listener currently in the set.
 * A listener added twice is held once, and the calling order is not defined.
 */
package com.norlelor.video.app.epg.home.childmode;

import java.util.HashSet;
import java.util.Set;

public class ChildModeNotifier {
    private static ChildModeNotifier instance = null;

    private Set<ChildModeListener> listeners = new HashSet<ChildModeListener>();

    public static interface ChildModeListener {
        void onForeground();
        void onBackground();
    }

    private ChildModeNotifier() {
        // Do nothing.
    }

    public static ChildModeNotifier getInstance() {
        if (null == instance) { // 单例模式中两次判断
            synchronized (ChildModeNotifier.class) {
                if (null == instance) {
                    instance = new ChildModeNotifier();
                }
            }
        }

        return instance;
    }

    public void addListener(ChildModeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChildModeListener listener) {
        listeners.remove(listener);
    }

    public void notifyForegroundListeners() {
        // Callbacks must not add or remove listeners, because changing the HashSet while iterating
        // over it throws ConcurrentModificationException.
        for (ChildModeListener listener : listeners) {
            listener.onForeground();
        }
    }

    public void notifyBackgroundListeners() {
        for (ChildModeListener listener : listeners) {
            listener.onBackground();
        }
    }
}
