package com.norlelor.video.lib.share.utils;

/**
 * Intent helpers of the pages: where a page was opened from, and the action naming a page.
 */
public class IntentUtils {
    /** The page was opened through the open API (another app's "openAPI" call). */
    public static boolean isFromOpenAPI(String from) {
        return "openAPI".equals(from);
    }

    /** The action naming a page of this build: its activity class name (one APK, no plugin prefix). */
    public static String getActionName(String activityClassName) {
        return activityClassName;
    }
}
