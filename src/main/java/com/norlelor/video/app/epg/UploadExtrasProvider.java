package com.norlelor.video.app.epg;

import android.os.Build;

import com.norlelor.video.lib.share.project.Project;

/**
 * The extras a crash upload carries (AsyncInitTaskFour). This build keeps no player-core log, no ad log of its
 * own (the ad SDK's log is added by the caller) and no HCDN record, so those are empty; the extra info names
 * the app version and the device.
 */
public class UploadExtrasProvider {
    public static String getClog() {
        return "";
    }

    public static String getAdsLog() {
        return "";
    }

    public static String getHcdnInfo(int type) {
        return "";
    }

    public static String getExtraInfo() {
        return "apkVersion=" + Project.getInstance().getBuild().getVersionString() + ", model=" + Build.MODEL + "\n";
    }
}
