/*
 * Gathers version helpers: a segment-wise comparison of dotted version strings, lookups of the app
 * and host version strings, and checks of the running Android release. The app and host getters
 * cache their answer in static fields and recompute it when asked to reload or when the cached
 * value is null or empty. In one-APK mode the app version comes from the HostBuild module;
 * otherwise it comes from PluginProviderImpl with its third segment rewritten.
 */
package com.norlelor.video.plugincenter.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.InterfaceExternal.PluginProviderImpl;

/**
 * 版本工具类
 */
public class VersionUtils {

    private static final String TAG = "VersionUtils";
    private static String mTargetAppVersion;
    private static String mTargetHostVersion;

    /**
     * 比较两个版本号，支持x.x.x.x这种格式,即数字以.号变长
     * 
     * @param version1
     * @param version2
     * @return return <0,version1比较小；<br>
     *         0 ,version1=version2；<br>
     *         >0 version1比较大；
     */
    public static int compareVersion(String version1, String version2) {
        int result = 0;

        try {
        	Log.d(TAG, "version1/version2 ="+version1+"/"+version2);
            // A null argument is thrown and caught below, so the method returns 0 and the two
            // inputs compare as equal.
            if (version1 == null || version2 == null) {
                throw new Exception("compareVersion error:illegal params.");
            }
            String[] versionArr1 = version1.split("\\.");// 注意此处为正则匹配，不能用"."
            String[] versionArr2 = version2.split("\\.");
            int idx = 0;
            int minLength = Math.min(versionArr1.length, versionArr2.length);// 取最小长度值
            int diff = 0;
            // Segments are compared by length first, so numeric segments without leading zeros
            // order by value: for "10.2" against "9.15" the first lengths differ by 1 and the
            // result is 1. The loop stops at the first differing segment with that difference left
            // in diff.
            while (idx < minLength
                && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0// 先比较长度
                    && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {// 再比较字符
                ++idx;
            }
            result = diff;
            // When all shared segments match, the longer version is larger: "1.2" against "1.2.0"
            // gives 2 - 3 = -1.
            result = (result != 0) ? result : (versionArr1.length - versionArr2.length);
        } catch (Exception e) {
            Log.e(TAG, "compare version exception = " + e);
        }

        return result;
    }

    /**
     * 获取应用版本号
     *
     * @param context
     * @return 版本号
     */
    public static String getAppVersion(Context context) {
        String version = null;

        if (DynamicLoaderImpl.getInstance().isOneApk(context)) {
            // 取出app当前版本
            version = ModuleManager.getModule("HostBuild", IHostBuild.class).getHostVersion();
        } else {
            // replaceThirdVersion gives an empty string unless the version has exactly four
            // segments, and an empty cached value makes getTargetAppVersion recompute on every
            // call.
            version = replaceThirdVersion(PluginProviderImpl.getInstance().getAppVersion());
        }

        PluginDebugLog.runtimeLog(TAG, "getVersionCode: versionCode -> " + version);
        return version;
    }

    /**
     * 获取新入口应用包的版本名
     *
     * @return
     */
    public static String getTargetAppVersion(boolean reload) {
        if (reload || TextUtils.isEmpty(mTargetAppVersion)) {
            mTargetAppVersion = getAppVersion(PluginEnv.getApplication());
        }
        return mTargetAppVersion;
    }

    /**
     * 获取新入口应用包的版本名
     *
     * @return
     */
    public static String getTargetHostVersion(boolean reload) {
        if (reload || TextUtils.isEmpty(mTargetHostVersion)) {
            mTargetHostVersion = ModuleManager.getModule("HostBuild", IHostBuild.class).getHostVersion();
        }
        return mTargetHostVersion;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasPie() {
        // An O_MR1 build with a nonzero preview SDK number is counted as Pie.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    private static String replaceThirdVersion(String version) {
        StringBuilder builder = new StringBuilder();

        if (null != version) {
            String versionSplit[] = version.split("\\.");
            if (versionSplit.length == 4) {
                IHostBuild hostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
                builder.append(versionSplit[0]).append(".").append(versionSplit[1]);
                builder.append(".").append(hostBuild.getApkVersion()).append(".").append(versionSplit[3]);
            }
        }
        return builder.toString();
    }

}
