package com.norlelor.video.lib.share.common.configs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.View;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.utils.UserUtil;

/**
 * The client's own facts: its version (from the installed package), debug flag, cookie and
 * whether the device decodes H.265.
 */
public class AppClientUtils {
    private static Context getContext() {
        return AppRuntimeEnv.get().getApplicationContext();
    }

    /** The installed package's version name; "" when it can't be read. */
    public static String getClientVersion() {
        Context context = getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The major.minor head of the client version: "12.3" for "12.3.0.1234". */
    public static String getVersionHeader() {
        String[] parts = getClientVersion().split("\\.");
        return parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
    }

    public static String getCookie(Context context) {
        return UserUtil.getCookie();
    }

    public static boolean isDebugMode() {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when the device has a decoder for H.265 (video/hevc). */
    public static boolean isSupportH265() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/hevc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
