package com.norlelor.video.plugincenter.install.pm;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PluginInfoManager of the plugin SDK: the installed-plugin queries, plus the parsed
 * {@link PluginPackageInfo} of each installed plugin APK, kept per package.
 */
public class PluginPackageInfoManager extends PluginInfoManager {

    private static final String TAG = "PluginPackageInfoManager";

    private static volatile PluginPackageInfoManager sInstance;

    private final Context mContext;
    private final Map<String, PluginPackageInfo> mPackageInfos = new ConcurrentHashMap<String, PluginPackageInfo>();

    private PluginPackageInfoManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PluginPackageInfoManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginPackageInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginPackageInfoManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isPackageInstalledDirectly(List<CertainPlugin> certainPlugins, String packageName, String pluginVersion) {
        return isPackageInstalledDirectly(certainPlugins, packageName, pluginVersion, false);
    }

    /**
     * Sets the installed APK's path on info when the plugin of that version is installed.
     */
    public static void updateSrcApkPath(Context context, PluginLiteInfo info) {
        if (info == null || !TextUtils.isEmpty(info.srcApkPath) && new File(info.srcApkPath).exists()) {
            return;
        }
        PluginLiteInfo installed = getInstance(context).getPackageInfoDirectly(info.packageName, info.pluginVersion);
        if (installed != null && !TextUtils.isEmpty(installed.srcApkPath)) {
            info.srcApkPath = installed.srcApkPath;
            info.srcApkPkgName = installed.srcApkPkgName;
            info.srcApkVersion = installed.srcApkVersion;
            info.installStatus = installed.installStatus;
        }
    }

    /**
     * @return the parsed package of an installed plugin, or null
     */
    public PluginPackageInfo getPluginPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PluginPackageInfo cached = mPackageInfos.get(packageName);
        if (cached != null) {
            return cached;
        }
        return getPluginPackageInfo(getPackageInfo(packageName));
    }

    public PluginPackageInfo getPluginPackageInfo(PluginLiteInfo info) {
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            return null;
        }
        PluginPackageInfo cached = mPackageInfos.get(info.packageName);
        if (cached != null) {
            return cached;
        }
        updateSrcApkPath(mContext, info);
        if (TextUtils.isEmpty(info.srcApkPath) || !new File(info.srcApkPath).exists()) {
            return null;
        }
        try {
            PluginPackageInfo packageInfo = new PluginPackageInfo(mContext, new File(info.srcApkPath));
            mPackageInfos.put(info.packageName, packageInfo);
            return packageInfo;
        } catch (RuntimeException e) {
            PluginDebugLog.runtimeLog(TAG, "getPluginPackageInfo " + info.packageName + " failed: " + e);
            return null;
        }
    }

    public void removePluginPackageInfo(String packageName) {
        if (packageName != null) {
            mPackageInfos.remove(packageName);
        }
    }

    public void clear() {
        mPackageInfos.clear();
    }
}
