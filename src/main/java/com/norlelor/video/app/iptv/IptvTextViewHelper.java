package com.norlelor.video.app.iptv;

import android.widget.TextView;

import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

/**
 * The operator-IPTV build's text and start-up tweaks. Active only in an operator-IPTV build
 * (APK_OPERATOR_IPTV); like IPTVInterface_share, the other customisations stay off here.
 */
public class IptvTextViewHelper {
    private static volatile boolean sDiskCacheEnable = true;

    public static boolean isIptvMode() {
        return Project.getInstance().getBuild().isOperatorIPTV();
    }

    public static boolean isActive() {
        return isIptvMode();
    }

    public static boolean isEnabled() {
        return isIptvMode();
    }

    /** Keeps the image disk cache flag the start-up sets for the IPTV text views. */
    public static void setDiskCacheEnable(boolean enable) {
        sDiskCacheEnable = enable;
    }

    public static boolean isDisablePreview() {
        return false;
    }

    public static boolean isHttpDnsDisabled() {
        return false;
    }

    public static boolean needTranslateVipTitle() {
        return isIptvMode();
    }

    public static int getVipTitleResId() {
        return R.string.vip;
    }

    public static void applyTextStyle(TextView textView) {
    }
}
