package com.norlelor.video.lib.share.login.callback;

/**
 * Listener of the login QR views: the follow outcomes of WxFollowCallback, and the refresh of a
 * timed-out QR code.
 */
public interface WxFollowListener {
    void onFollowed();

    void onNotFollowed();

    /** The user asked for a new QR code after the shown one timed out. */
    void onRefreshClicked();

    /** The refresh prompt over a timed-out QR code was hidden. */
    void onRefreshHidden();
}
