/*
 * Holds one listener list per context in a single shared instance and hands key events to that
 * context's listeners.
 */
package com.norlelor.video.lib.share.data.keyevent;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.video.lib.share.data.callback.RunUiThread;

import java.util.List;
import java.util.WeakHashMap;

/**
 *  manager registered keyevent listeners.
 */
public class KeyEventManager {

    private static KeyEventManager instance;

    private final WeakHashMap<Context, List<KeyEventListener>> listenersByContext = new WeakHashMap<Context, List<KeyEventListener>>();

    private KeyEventManager() {}

    public static synchronized KeyEventManager getInstance() {
        if (instance == null) {
            instance = new KeyEventManager();
        }
        return instance;
    }

    @RunUiThread
    public boolean dispatchKeyEvent(Context activity, KeyEvent event) {
        // Listeners are asked in list order, and the first one that returns true ends the dispatch
        // with true. A context with no list, or whose listeners all return false, yields false.
        List<KeyEventListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (KeyEventListener listener : list) {
                if (listener != null && listener.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return false;
    }
}
