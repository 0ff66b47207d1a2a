package com.norlelor.video.lib.share.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.norlelor.video.lib.framework.core.utils.SysPropUtils;

/**
 * The launcher of operator boxes: the system property epg.launcher.packagename ("package/activity") names
 * the activity the home key opens. The intranet and auth screens point it at themselves while they hold
 * the user and restore the name they read here afterwards.
 */
public class EpgLauncherHelper {
    private static final String EPG_LAUNCHER_PACKAGE_NAME = "epg.launcher.packagename";
    private static final String EPG_COMMON_NET_ENABLE = "epg.common.net.enable";

    /** The launcher the property names, "" when unset. */
    public static String getLauncherName() {
        return SysPropUtils.getWithDefault(EPG_LAUNCHER_PACKAGE_NAME);
    }

    public static String getEpgLauncherPackageName2() {
        return getLauncherName();
    }

    /** "package/activity" of the activity that answers the home key, "" when none does. */
    public static String getLauncherActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        return info.activityInfo.packageName + "/" + info.activityInfo.name;
    }

    public static String getDefaultLauncherName(Context context) {
        return getLauncherActivity(context);
    }

    /**
     * Whether the box is set to the common (public) network rather than the operator's intranet: the system
     * property epg.common.net.enable beside the launcher one; off when unset, so the intranet checks apply.
     */
    public static boolean isCommonNetEnabled() {
        return SysPropUtils.getBoolean(EPG_COMMON_NET_ENABLE, false);
    }
}
