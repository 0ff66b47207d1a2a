package com.norlelor.video.lib.share.network;

import android.content.Context;

import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the screens when the network comes back: a listener hears onConnected(changed) each time the
 * network manager reports an online state (1 wired, 2 wifi), changed being true when it was not
 * online before.
 */
public class NetworkPrompt {

    public interface INetworkStateListener {
        void onConnected(boolean isChanged);
    }

    private final Map<INetworkStateListener, INetWorkManager.OnNetStateChangedListener> mListeners =
            new HashMap<INetworkStateListener, INetWorkManager.OnNetStateChangedListener>();

    public NetworkPrompt(Context context) {
        NetWorkManager.getInstance().initNetWorkManager(context.getApplicationContext(), null);
    }

    static boolean isOnline(int state) {
        return state == 1 || state == 2;
    }

    public void registerNetworkListener(final INetworkStateListener listener) {
        if (listener == null || mListeners.containsKey(listener)) {
            return;
        }
        INetWorkManager.OnNetStateChangedListener stateListener = new INetWorkManager.OnNetStateChangedListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                if (isOnline(newState)) {
                    listener.onConnected(!isOnline(oldState));
                }
            }
        };
        mListeners.put(listener, stateListener);
        NetWorkManager.getInstance().registerStateChangedListener(stateListener);
    }

    public void unregisterNetworkListener(INetworkStateListener listener) {
        INetWorkManager.OnNetStateChangedListener stateListener = mListeners.remove(listener);
        if (stateListener != null) {
            NetWorkManager.getInstance().unRegisterStateChangedListener(stateListener);
        }
    }

    /** Unregisters every listener of this prompt. */
    public void unregisterNetworkListener() {
        for (INetWorkManager.OnNetStateChangedListener stateListener : mListeners.values()) {
            NetWorkManager.getInstance().unRegisterStateChangedListener(stateListener);
        }
        mListeners.clear();
    }
}
