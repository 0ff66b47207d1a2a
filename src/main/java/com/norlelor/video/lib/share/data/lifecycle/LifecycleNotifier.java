/*
 * Passes a lifecycle change on to each observer in its map whose flag is true and keeps the latest
 * info value. Observers are held under weak keys, so one that is no longer strongly reachable
 * elsewhere stops receiving calls without being removed explicitly.
 */
package com.norlelor.video.lib.share.data.lifecycle;

import com.norlelor.video.lib.share.data.callback.RunUiThread;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * {@link LifecycleOwner#onLifecycleChanged(LifecycleOwner, int, Object)}
 * 触发修改data值时，遍历并通知
 */
public class LifecycleNotifier implements LifecycleOwner {

    //  key = LifecycleObserver，value = 是否active
    private final Map<LifecycleObserver, Boolean> observers = new WeakHashMap<LifecycleObserver, Boolean>();

    private Object lastValue;

    @Override
    @RunUiThread
    public void onLifecycleChanged(LifecycleOwner owner, int lifecycle,
            Object info) {
        // Stored before the loop, so the latest info is recorded even when no observer is active.
        lastValue = info;
        for (Map.Entry<LifecycleObserver, Boolean> entry: observers.entrySet()) {
            LifecycleObserver observer = entry.getKey();
            Boolean active = entry.getValue();
            // A missing or false flag skips the observer without removing it from the map.
            if (observer != null && active != null && active) {
                observer.onLifecycleChanged(owner, lifecycle, info);
            }
        }
    }
}
