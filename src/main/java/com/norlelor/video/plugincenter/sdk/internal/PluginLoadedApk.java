package com.norlelor.video.plugincenter.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.reflect.Reflector;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.plugincenter.component.PActivityStackSupervisor;
import com.norlelor.video.plugincenter.install.pm.PluginPackageInfo;
import com.norlelor.video.plugincenter.install.pm.PluginPackageManagerNative;
import com.norlelor.video.plugincenter.sdk.PluginManager;
import com.norlelor.video.plugincenter.sdk.loader.PluginClassLoader;
import com.norlelor.video.plugincenter.util.PluginConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A plugin APK loaded into this process: its package, class loader, resources and activity
 * stack, and whether a launch of it is under way.
 */
public class PluginLoadedApk {

    private static final String TAG = "PluginLoadedApk";

    private final Context mHostContext;
    private final PluginManager mPluginManager;
    private final PluginLiteInfo mPluginLiteInfo;
    private final String mProcessName;
    private final PluginPackageInfo mPluginPackageInfo;
    private final ClassLoader mClassLoader;
    private final PActivityStackSupervisor mActivityStackSupervisor;
    private final AtomicBoolean mLaunchingIntent = new AtomicBoolean(false);

    public Resources mResources;

    public PluginLoadedApk(Context hostContext, PluginManager pluginManager, PluginLiteInfo pluginLiteInfo,
                           String processName) throws Reflector.ReflectedException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        mHostContext = hostContext;
        mPluginManager = pluginManager;
        mPluginLiteInfo = pluginLiteInfo;
        mProcessName = processName;
        mPluginPackageInfo = PluginPackageManagerNative.getInstance(hostContext).getPluginPackageInfo(hostContext, pluginLiteInfo);
        if (mPluginPackageInfo == null) {
            throw new ClassNotFoundException("no package info of plugin " + pluginLiteInfo.packageName);
        }
        File unpackDir = PluginConfig.getSinglePluginUnPackPath(hostContext, pluginLiteInfo.packageName,
                String.valueOf(pluginLiteInfo.pluginVersion));
        File soDir = PluginConfig.getSinglePluginUnPackNativePath(hostContext, pluginLiteInfo.packageName,
                String.valueOf(pluginLiteInfo.pluginVersion));
        mClassLoader = new PluginClassLoader(pluginLiteInfo.srcApkPath, unpackDir.getAbsolutePath(),
                soDir.getAbsolutePath(), pluginLiteInfo.packageName, hostContext.getClassLoader());
        mResources = createResources(hostContext, pluginLiteInfo.srcApkPath, pluginLiteInfo.packageName);
        mActivityStackSupervisor = new PActivityStackSupervisor(pluginLiteInfo.packageName);
        PluginDebugLog.runtimeLog(TAG, "loaded plugin " + pluginLiteInfo.packageName + " in " + processName);
    }

    /**
     * The host's assets plus the plugin APK's, looked up in the plugin's package first.
     */
    private static Resources createResources(Context hostContext, String apkPath, String packageName)
            throws Reflector.ReflectedException, IllegalAccessException, InstantiationException {
        AssetManager assetManager = AssetManager.class.newInstance();
        Reflector.with(assetManager).method("addAssetPath", String.class).call(hostContext.getApplicationInfo().sourceDir);
        Reflector.with(assetManager).method("addAssetPath", String.class).call(apkPath);
        Resources hostResources = hostContext.getResources();
        PluginResources resources = new PluginResources(assetManager, hostResources.getDisplayMetrics(),
                hostResources.getConfiguration(), hostContext.getPackageName());
        List<String> pkgs = new ArrayList<String>();
        pkgs.add(packageName);
        resources.setPluginPkgs(pkgs);
        return resources;
    }

    public PluginPackageInfo getPluginPackageInfo() {
        return mPluginPackageInfo;
    }

    public String getPluginPackageName() {
        return mPluginLiteInfo.packageName;
    }

    public String getVersion() {
        return mPluginLiteInfo.pluginVersion;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public PActivityStackSupervisor getActivityStackSupervisor() {
        return mActivityStackSupervisor;
    }

    public boolean hasLaunchingIntent() {
        return mLaunchingIntent.get();
    }

    public void changeLaunchingIntentStatus(boolean launching) {
        mLaunchingIntent.set(launching);
    }

    public ResolveInfo resolveActivity(Intent intent, int flags) {
        List<ResolveInfo> list = mPluginPackageInfo.queryIntentActivities(intent, flags);
        return list.isEmpty() ? null : list.get(0);
    }

    public ResolveInfo resolveService(Intent intent, int flags) {
        List<ResolveInfo> list = mPluginPackageInfo.queryIntentServices(intent, flags);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Finishes the plugin's activities and, with force, takes the plugin out of the manager.
     */
    public void quitApp(boolean force, boolean notifyHost) {
        while (true) {
            Activity activity = mActivityStackSupervisor.getAvailableActivity();
            if (activity == null) {
                break;
            }
            mActivityStackSupervisor.popActivityFromStack(activity);
            activity.finish();
        }
        if (force) {
            mPluginManager.removePluginLoadedApk(mPluginLiteInfo.packageName);
        }
        if (notifyHost) {
            mPluginManager.doExitStuff(mPluginLiteInfo.packageName, force);
        }
    }
}
