/*
 * Keeps a registry of lifecycle listeners per context and fans each lifecycle event out to the
 * listeners of that context. Activities call the dispatch methods from their own lifecycle
 * callbacks, as VoiceSearchResultActivity does. Other objects register through addListener.
 * Contexts are weak keys, so an entry can disappear once its context is no longer strongly
 * reachable, and dispatchDestroy drops the entry outright. The methods are marked to run on the UI
 * thread, and the map itself has no locking.
 */
package com.norlelor.video.app.opr.voice.activity;

import android.content.Context;

import com.norlelor.video.lib.share.data.callback.RunUiThread;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleHub {
    private WeakHashMap<Context, List<ActivityLifecycleListener>> listenersByContext;

    private static ActivityLifecycleHub instance;

    /**
     * Creates the shared instance lazily; synchronized so that concurrent first calls cannot build
     * two.
     */
    synchronized public static ActivityLifecycleHub getInstance() {
        if (instance == null)
            instance = new ActivityLifecycleHub();
        return instance;
    }

    private ActivityLifecycleHub() {
        listenersByContext = new WeakHashMap<Context, List<ActivityLifecycleListener>>();
    }

    @RunUiThread
    public void dispatchDestroy(Context context) {
        // Removes the entry instead of reading it, so destroy ends every registration for this
        // context and a second destroy notifies no one.
        List<ActivityLifecycleListener> listeners = listenersByContext.remove(context);
        if (listeners != null) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) listener.onActivityDestroy();
            }
        }
    }

    @RunUiThread
    public void dispatchPause(Context context) {
        List<ActivityLifecycleListener> listeners = listenersByContext.get(context);
        // A context that was never registered has no entry and is skipped; the start, stop and
        // resume dispatchers follow the same rule.
        if (listeners != null) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) listener.onActivityPause();
            }
        }
    }

    @RunUiThread
    public void dispatchResume(Context context) {
        List<ActivityLifecycleListener> listeners = listenersByContext.get(context);
        if (listeners != null) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) listener.onActivityResume();
            }
        }
    }

    @RunUiThread
    public void dispatchStart(Context context) {
        List<ActivityLifecycleListener> listeners = listenersByContext.get(context);
        if (listeners != null) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) listener.onActivityStart();
            }
        }
    }

    @RunUiThread
    public void dispatchStop(Context context) {
        List<ActivityLifecycleListener> listeners = listenersByContext.get(context);
        if (listeners != null) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) listener.onActivityStop();
            }
        }
    }

    @RunUiThread
    public void addListener(Context context, ActivityLifecycleListener listener) {
        // Null listeners are dropped here, so the null checks in the dispatch loops never match a
        // listener added this way.
        if (listener != null) {
            List<ActivityLifecycleListener> listeners = listenersByContext.get(context);
            if (listeners == null) {
                // A listener may add or remove listeners during a dispatch without a
                // ConcurrentModificationException, because the running loop iterates a snapshot.
                listeners = new CopyOnWriteArrayList<ActivityLifecycleListener>();
                listenersByContext.put(context, listeners);
            }
            // Duplicates by equals are ignored, so a listener hears each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @RunUiThread
    public void removeListener(Context context, ActivityLifecycleListener listener) {
        if (listener != null) {
            List<ActivityLifecycleListener> listeners = listenersByContext.get(context);
            if (listeners != null) {
                // An emptied list stays in the map until destroy runs or the context key is
                // collected.
                listeners.remove(listener);
            }
        }
    }
}
