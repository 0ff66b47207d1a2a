package com.norlelor.video.lib.framework.core.pingback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Values shared by the pingbacks of the pages: event ids, the current tab and page.
 */
public class PingBackUtils {
    private static final AtomicLong sEventCount = new AtomicLong();
    private static volatile String sTabName = "";
    private static volatile String sTabSrc = "";
    private static volatile String sRpage = "";

    /** A new id for one user event, unique within the device. */
    public static String createEventId() {
        return StringUtils.md5(PingBack.getInstance().getPingbackInitParams().sDeviceId + "_"
                + System.currentTimeMillis() + "_" + sEventCount.incrementAndGet());
    }

    public static String getTabName() {
        return sTabName;
    }

    public static void setTabName(String tabName) {
        sTabName = tabName;
    }

    public static String getTabSrc() {
        return sTabSrc;
    }

    public static void setTabSrc(String tabSrc) {
        sTabSrc = tabSrc;
    }

    public static String getRpage() {
        return sRpage;
    }

    public static void setRpage(String rpage) {
        sRpage = rpage;
    }

    public static String getAbTest() {
        return PingBack.getInstance().getAbtest();
    }

    /** The memory level's name: 1 "low", 0 "lower", any other "normal". */
    public static String getRammode(int memoryLevel) {
        switch (memoryLevel) {
            case 1:
                return "low";
            case 0:
                return "lower";
            default:
                return "normal";
        }
    }

    /** The package of the launcher that answers the home key, or "". */
    public static String getLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        return info.activityInfo.packageName;
    }
}
