package com.norlelor.video.app.epg.home;

/**
 * Home Hook Callback Listener
 */
public interface HookCallbackListener {
    /**
     * Called with the proxy once its callback can be used.
     */
    void onCallbackAvailable(HomeProxyBase hook);
}
