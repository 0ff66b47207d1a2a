package com.norlelor.video.lib.share.login.callback;

/**
 * Listener with the same two outcomes as WxFollowCallback, kept as a separate type.
 */
public interface WxFollowListener {
    void onFollowed();

    void onNotFollowed();
}
