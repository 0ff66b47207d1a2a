/*
 * Holds two process-wide debug switches, set once at class load from the Android log level and a
 * SecretManager property.
 */
package com.norlelor.video.lib.share.utils;

import android.util.Log;

import com.norlelor.video.lib.framework.core.secret.SecretManager;

public class DebugConfig {
    public static final boolean debugLogEnabled = Log.isLoggable("DEBUG_LOG", 3);
    public static boolean giftDebugEnabled = SecretManager.getInstance().getPropOnOff("GiftDebug");
}
