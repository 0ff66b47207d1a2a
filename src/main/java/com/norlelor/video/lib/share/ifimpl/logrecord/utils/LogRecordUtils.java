package com.norlelor.video.lib.share.ifimpl.logrecord.utils;

import android.content.Context;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.system.preference.device.DeviceIpPreference;

/**
 * Helpers of the log record feature: per-object log tags, the event id a feedback is filed under,
 * and whether recording is on.
 */
public class LogRecordUtils {
    /**
     * Log recording (hooking and writing the log file) needs the log record SDK, which this build
     * does not have, so recording stays off.
     */
    private static final boolean sDisabled = true;

    /**
     * A tag that tells instances apart: the name, then the object's identity hash.
     */
    public static String buildLogTag(Object obj, String name) {
        return name + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    public static boolean isDisabled() {
        return sDisabled;
    }

    public static String getEventID() {
        return PingBackUtils.createEventId();
    }

    public static String getPublicIp(Context context) {
        return DeviceIpPreference.getPublicIp(context);
    }
}
