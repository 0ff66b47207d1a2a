package com.norlelor.video.lib.share.ifimpl.ucenter.subscribe;

import android.content.Context;

/**
 * What the user is told, and the observers, when a subscribe request ends.
 */
public class SubscribeNotifier {
    /**
     * Subscribed: the observers learn state 1.
     */
    public static void notifySubscribeSuccess(Context context, String qpId) {
        SubscribeToasts.notifySubscribed(context, qpId);
    }

    public static void notifySubscribeFailed(Context context, String qpId) {
        SubscribeToasts.showSubscribeFailed(context, qpId);
    }

    /**
     * WeChat is bound already: the user will be told on WeChat when the album is online.
     */
    public static void notifyWechatBound(Context context, String qpId) {
        SubscribeToasts.showSubscribeSuccess(context, qpId);
    }
}
