package com.norlelor.video.app.player.utils;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the callers waiting for the player SDK (IPlayerProvider.initialize with a listener) and
 * tells them, on the main thread, once PlayerSdkManager reports the SDK's init result. A listener
 * added after a success is told at once.
 */
public class PlayerSdkInitNotifier {
    private static final String TAG = "PlayerSdkInitNotifier";
    private static final List<IPlayerProvider.OnStateChangedListener> sListeners = new ArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static boolean sInitialized;

    public static void addListener(IPlayerProvider.OnStateChangedListener listener) {
        boolean initialized;
        synchronized (sListeners) {
            initialized = sInitialized;
            if (!initialized) {
                sListeners.add(listener);
            }
        }
        if (initialized) {
            post(listener, true);
        }
    }

    public static void notifySdkInitialized() {
        LogUtils.i(TAG, "notifySdkInitialized");
        for (IPlayerProvider.OnStateChangedListener listener : takeListeners(true)) {
            post(listener, true);
        }
    }

    public static void notifySdkInitFailed() {
        LogUtils.i(TAG, "notifySdkInitFailed");
        for (IPlayerProvider.OnStateChangedListener listener : takeListeners(false)) {
            post(listener, false);
        }
    }

    private static List<IPlayerProvider.OnStateChangedListener> takeListeners(boolean initialized) {
        synchronized (sListeners) {
            sInitialized = initialized;
            List<IPlayerProvider.OnStateChangedListener> listeners = new ArrayList<>(sListeners);
            sListeners.clear();
            return listeners;
        }
    }

    private static void post(final IPlayerProvider.OnStateChangedListener listener, final boolean success) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onCanceled();
                }
            }
        });
    }
}
