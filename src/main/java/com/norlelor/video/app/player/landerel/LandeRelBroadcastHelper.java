package com.norlelor.video.app.player.landerel;

import android.content.Intent;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * Tells the partner's multi-screen service (com.landerel.gala) once per process that the player
 * module has started. PlayerApplication sends it only in a FeatureFlags.isFeatureTwo() build, and so
 * does the VOD player page (VodPresenter builds one) if the start has not sent it yet.
 */
public class LandeRelBroadcastHelper {
    private static final String ACTION_PLAYER_STARTED = "com.landerel.gala.action.PLAYER_STARTED";
    private static volatile boolean sSent;

    public LandeRelBroadcastHelper(OverlayContext overlayContext) {
        if (shouldSendBroadcast()) {
            sendBroadcast();
        }
    }

    public static boolean shouldSendBroadcast() {
        return !sSent;
    }

    public static void sendBroadcast() {
        sSent = true;
        LogUtils.i("LandeRelBroadcastHelper", "sendBroadcast ", ACTION_PLAYER_STARTED);
        AppRuntimeEnv.get().getApplicationContext().sendBroadcast(new Intent(ACTION_PLAYER_STARTED));
    }
}
