package com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.listener;

/**
 * Told when a user signed in, or bound WeChat, to subscribe to an album (its qpId); statusCode
 * is the bind type the page was opened with.
 */
public interface SubscribeAccountListener {
    void onBindSuccess(int statusCode, String qpId, boolean isNew);

    void onLoginSuccess(int statusCode, String qpId);
}
