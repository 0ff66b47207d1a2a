package com.norlelor.video.apm.reporter;

import android.content.Context;
import android.os.Build;

/**
 * Device facts for the APM's report parameters.
 */
public final class DeviceInfo {

    public static String getUserAgent() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's versionName, or "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
