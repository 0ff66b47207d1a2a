package com.norlelor.video.lib.framework.core.network.check;

/**
 * The network state: 0 none, 1 wired and online, 2 wifi and online, 3 wired but the internet is
 * unreachable, 4 wifi but the internet is unreachable.
 */
public interface INetWorkManager {
    interface OnNetStateChangedListener {
        void onStateChanged(int oldState, int newState);
    }

    interface StateCallback {
        void getStateResult(int state);
    }

    int getNetState();

    void checkNetWork();

    void checkNetWork(StateCallback callback);

    int checkNetWorkSync();

    void registerStateChangedListener(OnNetStateChangedListener listener);

    void unRegisterStateChangedListener(OnNetStateChangedListener listener);
}
