/*
 * Turns debug features on only when the project build is an APK test build and the caller passes
 * true.
 */
package com.norlelor.video.lib.share.utils;

import android.util.Log;

import com.norlelor.video.lib.share.project.Project;

public class DebugUtil {
    public static boolean isDebugAllowed(boolean isDebuggable) {
        return Project.getInstance().getBuild().isApkTest() && isDebuggable;
    }

    public static boolean isDebugLoggable(boolean isDebuggable, String tag) {
        // Logging is also on when Android allows DEBUG level (3) for the tag, whatever the build.
        return (Project.getInstance().getBuild().isApkTest() && isDebuggable) || Log.isLoggable(tag, 3);
    }
}
