/*
 * Sends an activity's lifecycle callbacks, activity results and key events to the listeners
 * registered for that context, using a single lazily created shared instance. Listeners are added
 * per context, a listener already in the list is not added again, and each dispatch method looks
 * up that context's list and calls each non-null listener in order. Destroy is the last step for a
 * context: it takes the whole list out of the map, so later dispatches for that context reach
 * nobody until listeners are added again.
 */
package com.norlelor.video.lib.share.data.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlelor.video.lib.share.data.callback.RunUiThread;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatch lifecycle events and keyevents of activities to registered lifecycle listeners.
 */
public class LifecycleDispatcher {

    private static LifecycleDispatcher instance;

    /**
     * Weak keys let an entry drop out once its context is no longer strongly reachable elsewhere,
     * even if destroy was never dispatched for it.
     */
    private final WeakHashMap<Context, List<ActivityListener>> listenersByContext = new WeakHashMap<Context, List<ActivityListener>>();

    private LifecycleDispatcher() {}

    /**
     * The outer null check skips locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static LifecycleDispatcher getInstance() {
        if (instance == null) {
            synchronized (LifecycleDispatcher.class) {
                if (instance == null) {
                    instance = new LifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    @RunUiThread
    public boolean dispatchKeyEvent(Context activity, KeyEvent event) {
        // Asks listeners in registration order and stops at the first that returns true, so later
        // listeners never see an event an earlier one consumed; false means no listener took it.
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null && listener.dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    @RunUiThread
    public void dispatchActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @RunUiThread
    public void dispatchCreate(Context activity, Bundle savedInstanceState) {
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onCreate(savedInstanceState);
                }
            }
        }
    }

    @RunUiThread
    public void dispatchDestroy(Context activity) {
        // Uses remove instead of get, so the list is detached before onDestroy runs on each
        // listener, and a later addListener for the same context starts a new list.
        List<ActivityListener> list = listenersByContext.remove(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onDestroy();
                }
            }
        }
    }

    @RunUiThread
    public void dispatchPause(Context activity) {
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }

    @RunUiThread
    public void dispatchResume(Context activity) {
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onResume();
                }
            }
        }
    }

    @RunUiThread
    public void dispatchStart(Context activity) {
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    @RunUiThread
    public void dispatchStop(Context activity) {
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        }
    }

    @RunUiThread
    public void dispatchWindowFocusChanged(Context activity, boolean hasFocus) {
        List<ActivityListener> list = listenersByContext.get(activity);
        if (list != null) {
            for (ActivityListener listener : list) {
                if (listener != null) {
                    listener.onWindowFocusChanged(hasFocus);
                }
            }
        }
    }

    @RunUiThread
    public void addListener(Context activity, ActivityListener activityListener) {
        if (activityListener != null) {
            List<ActivityListener> list = listenersByContext.get(activity);
            if (list == null) {
                // A copy-on-write list lets a listener add or remove listeners while a dispatch
                // loop is iterating; the loop keeps walking the snapshot it started with and does
                // not fail.
                list = new CopyOnWriteArrayList<ActivityListener>();
                listenersByContext.put(activity, list);
            }
            // Duplicates are ignored, so registering the same listener twice still gives it one
            // callback per event.
            if (!list.contains(activityListener)) {
                list.add(activityListener);
            }
        }
    }

    @RunUiThread
    public void removeListener(Context activity, ActivityListener activityListener) {
        // A null listener, or a context with no list, makes removal do nothing.
        if (activityListener != null) {
            List<ActivityListener> list = listenersByContext.get(activity);
            if (list != null) {
                list.remove(activityListener);
            }
        }
    }
}
