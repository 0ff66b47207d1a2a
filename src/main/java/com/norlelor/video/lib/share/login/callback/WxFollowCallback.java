/*
 * Outcome sink of LoginRepository.checkWxXcxAvailable: followed and subscribed, or not.
 */
package com.norlelor.video.lib.share.login.callback;

public interface WxFollowCallback {
    void onFollowed();

    void onNotFollowed();
}
