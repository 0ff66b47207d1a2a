package com.norlelor.video.app.epg.home.data.constants;

/**
 * Process-wide home state flags: the start preview finished (set by the home once the start-up
 * screen is gone, cleared on exit), the last run exited before its data loaded, and a plugin apk
 * was installed during this run.
 */
public class HomeConstants {
    public static boolean mIsStartPreViewFinished = false;
    public static boolean exitUnComplete = false;
    public static boolean sPluginApkInstallSuccess = false;
}
