/*
 * Keeps one process-wide instance that relays authentication state values to its StateListener
 * objects. The instance is created lazily by init or getInstance. setAuthState hands each value
 * straight to every listener without storing it.
 */
package com.norlelor.video.lib.share.common.configs;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManager {
    private static DeviceManager sInstance;
    /**
     * Copy-on-write, so notifyStateChanged iterates a snapshot and the list can change meanwhile
     * without a ConcurrentModificationException.
     */
    private final List<StateListener> listeners = new CopyOnWriteArrayList();

    public interface StateListener {
        void onStateChanged(int i);
    }

    private DeviceManager(Context apkContext) {
    }

    /**
     * Only the first call creates the instance; later calls, even with another context, change
     * nothing, and the constructor does not keep the context.
     */
    public static synchronized void init(Context apkContext) {
        synchronized (DeviceManager.class) {
            if (sInstance == null) {
                sInstance = new DeviceManager(apkContext);
            }
        }
    }

    public static synchronized DeviceManager getInstance() {
        DeviceManager deviceManager;
        synchronized (DeviceManager.class) {
            if (sInstance == null) {
                // Without a prior init, falls back to the application context from AppRuntimeEnv.
                sInstance = new DeviceManager(AppRuntimeEnv.get().getApplicationContext());
            }
            deviceManager = sInstance;
        }
        return deviceManager;
    }

    private void notifyStateChanged(int newState) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DeviceManager", "notifyStateChanged(" + newState + ")");
        }
        // Listeners run synchronously on the caller's thread, in list order.
        for (StateListener item : this.listeners) {
            item.onStateChanged(newState);
        }
    }

    public void setAuthState(int newState) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DeviceManager", "setAuthState(" + newState + ")");
        }
        // No previous state is compared, so repeating the same value notifies again.
        notifyStateChanged(newState);
    }
}
