package app.media.player.common;

import android.util.Log;

/**
 * Log calls of the player code, written to the Android log.
 */
public final class PlayerLog {
    private static final String TAG = "Player";

    private PlayerLog() {
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
