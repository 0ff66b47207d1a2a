package com.norlelor.video.lib.share.sdk.player.util;

import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.share.sdk.event.EventListener;

import base.dispatch.common.core.ListenerGroup;

/**
 * Tells the player's listeners of each change of the network state (INetWorkManager's codes: 0
 * none, 1 wired, 2 wifi, 3 and 4 connected without internet). It listens to the network manager
 * only while it has listeners.
 */
public class NetworkMonitor implements INetWorkManager.OnNetStateChangedListener {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final ListenerGroup<EventListener> listeners = new ListenerGroup<EventListener>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(EventListener listener) {
        if (listeners.addListener(listener) && listeners.getListeners().size() == 1) {
            NetWorkManager.getInstance().registerStateChangedListener(this);
        }
    }

    public synchronized void unregisterListener(EventListener listener) {
        if (listeners.removeListener(listener) && listeners.getListeners().isEmpty()) {
            NetWorkManager.getInstance().unRegisterStateChangedListener(this);
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        if (oldState == newState) {
            return;
        }
        for (EventListener listener : listeners.getListeners()) {
            listener.onEventCode(newState);
        }
    }
}
