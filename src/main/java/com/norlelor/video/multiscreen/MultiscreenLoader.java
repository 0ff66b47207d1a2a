/*
 * Loads the multiscreen plugin APK into the app's class loader, at most once per process. If the
 * plugin is already loaded, or the build is the one-APK build, loadPlugin returns at once.
 * Otherwise it saves a given PluginLiteInfo to a parcel file, or reads the saved one back when
 * none is given. It then checks that info, builds a PluginClassLoader over the APK and its
 * per-version unpack and native dirs, and inserts that loader's dex into the context's class
 * loader. The static flag is set only on success, so a failed load can be retried by a later call.
 */
package com.norlelor.video.multiscreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.basecore.utils.FileUtils;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.sdk.internal.utils.DexUtil;
import com.norlelor.video.plugincenter.sdk.loader.PluginClassLoader;
import com.norlelor.video.plugincenter.util.PluginConfig;

import java.io.File;

public class MultiscreenLoader {

    /**
     * Becomes true after a successful dex insert or in the one-APK build; from then on loadPlugin
     * returns true without touching files.
     */
    private static volatile boolean loaded = false;

    /**
     * Returns false for a null info, for an empty package name, version or APK path, or for an APK
     * path that names no existing file.
     */
    private static boolean isValidPluginInfo(PluginLiteInfo info) {
        if(info==null || TextUtils.isEmpty(info.packageName) || TextUtils.isEmpty(info.pluginVersion) || TextUtils.isEmpty(info.srcApkPath) || !new File(info.srcApkPath).exists()) {
            Log.i("MultiScreenLoader", "plugin info is invalid!");
            return false;
        }
        return true;
    }

    /**
     * The path is the same for every info, so each write replaces the previous saved record.
     */
    private static String getPluginInfoPath(Context context, PluginLiteInfo pluginLiteInfo){
        return context.getFilesDir().getAbsolutePath() + File.separator + "multiscreenplugininfo.parcel";
    }

    public static boolean loadPlugin(Context context, PluginLiteInfo pluginLiteInfo) {
        if (loaded) {
            return true;
        }
        // the one-APK build holds the plugin's classes itself: there is no plugin file to load
        if (DynamicLoaderImpl.getInstance().isOneApk(context)) {
            loaded = true;
            return true;
        }

        // A given info is saved so that a later start with no info, such as a sticky restart, can
        // reuse it; whatever the read gives is validated next, so a null result makes the load
        // return false.
        if (pluginLiteInfo != null) {
            FileUtils.writeFile(getPluginInfoPath(context, pluginLiteInfo), pluginLiteInfo);
        }else{
            pluginLiteInfo = FileUtils.readFile(getPluginInfoPath(context, pluginLiteInfo), PluginLiteInfo.CREATOR);
        }

        Log.i("MultiScreenLoader", "plugin info is " + pluginLiteInfo);
        //check pluginliteinfo.
        if(!isValidPluginInfo(pluginLiteInfo)) {
           return false;
        }
        // Both directories are keyed by package name and version, so each plugin version unpacks
        // to its own place.
        File unPluginDir = PluginConfig.getSinglePluginUnPackPath(context, pluginLiteInfo.packageName, pluginLiteInfo.pluginVersion);
        File soDir = PluginConfig.getSinglePluginUnPackNativePath(context, pluginLiteInfo.packageName, pluginLiteInfo.pluginVersion);

        PluginClassLoader cl = new PluginClassLoader(pluginLiteInfo.srcApkPath,
                unPluginDir.getAbsolutePath(), soDir.getAbsolutePath(), pluginLiteInfo.packageName,
                context.getClassLoader());
        try {
            // The extracted dex is joined into the host class loader, so plugin classes become
            // visible to the app's own code; if this throws, loaded stays false and false is
            // returned.
            DexUtil.insertDex(cl, context.getClassLoader(), soDir);
            Log.i("MultiScreenLoader", "plugin load success! pkg = " + pluginLiteInfo.packageName + ", classloader = " + context.getClassLoader());
            loaded = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            Log.i("MultiScreenLoader", "plugin load failed! pkg = " + pluginLiteInfo.packageName, e);
            return false;
        }
    }
}
