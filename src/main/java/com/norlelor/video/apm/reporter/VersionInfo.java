package com.norlelor.video.apm.reporter;

import android.content.Context;

/**
 * Version facts for the ANR report.
 */
public final class VersionInfo {

    public static String getModel() {
        return DeviceInfo.getUserAgent();
    }

    public static String getOs() {
        return DeviceInfo.getOsVersion();
    }

    public static String getVersion(Context context) {
        return DeviceInfo.getAppVersion(context);
    }
}
