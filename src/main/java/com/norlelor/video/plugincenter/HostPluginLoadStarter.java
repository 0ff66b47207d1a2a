/*
 * Loads every host plugin in the last host plugin list. The highest version of each listed entry
 * must already be installed according to PluginPersistenceManager's records. The matching
 * PluginLiteInfo entries are collected, ordered by their option field and loaded through
 * PluginManager in that order. A null, uninstalled or unresolved entry aborts with
 * PluginRuntimeException before anything loads; on success the callback receives true.
 */
package com.norlelor.video.plugincenter;

import android.content.Context;

import com.norlelor.basecore.utils.PerformanceUtils;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;
import com.norlelor.video.plugincenter.crash.PluginRuntimeException;
import com.norlelor.video.plugincenter.install.pm.PluginPackageInfoManager;
import com.norlelor.video.plugincenter.sdk.PluginManager;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class HostPluginLoadStarter {

	private static final String TAG = "HostPluginLoadStarter";
	
    private static void loadResult(CommonCallback<Boolean> callback, boolean result) {
        callback.onCallback(result);
    }

    private static void loadError(CommonCallback<Boolean> callback, String message) {
        PluginDebugLog.log(TAG, "load host error, reason = "+message);
        loadResult(callback, false);
    }

    /**
     * Every Throwable, including a PluginRuntimeException thrown inside, is printed and reported
     * to the callback as false. It is then rethrown wrapped in a new PluginRuntimeException, so
     * callers get both the false result and the exception.
     */
    public static void loadHost(Context context, CommonCallback<Boolean> callback) {
        try {
            loadHostPlugin(context, callback);
        }catch (Throwable e){
            e.printStackTrace();
            loadError(callback, e.toString());
            throw new PluginRuntimeException(e.getMessage(),e);
        }
    }

    private static void loadHostPlugin(Context context, CommonCallback<Boolean> callback){
        PerformanceUtils.start();
        // Infos are ordered by option. Two infos whose option compares equal count as one element,
        // so only the first one added is kept and loaded.
        TreeSet<PluginLiteInfo> configurationInstanceTreeSet = new TreeSet<>(new Comparator<PluginLiteInfo>() {
            @Override
            public int compare(PluginLiteInfo info1, PluginLiteInfo info2) {
                return info1.option.compareTo(info2.option);
            }
        });
        List<CertainPlugin> buildInPlugins = null;
        // A missing last host list leaves buildInPlugins null, which leads to the "host config not
        // found." exception below.
        if (PluginConstance.getLastHostPluginListInfo() == null) {
            buildInPlugins = null;
        } else {
            buildInPlugins = PluginConstance.getLastHostPluginListInfo().certainPlugins;
        }
        
        if (buildInPlugins != null) {
            // hasError starts true and is set to false on each problem, so false means the check
            // failed. message keeps only the last problem found.
            boolean hasError = true;
            String message = "";
            
            // Installed records are read once and shared by both lookups in the loop.
            List<CertainPlugin> installedList = PluginPersistenceManager.getPlugins(
                PluginEnv.getApplicationContext(), true);
            for (CertainPlugin buildInPlugin : buildInPlugins) {
                if (buildInPlugin != null) {
                    //get buildin plugin with the highest version
                    PluginConfigurationInstance buildInPluginConfig = buildInPlugin.getHighestVersionPluginConfigurationInstance();
                    // Install status is checked against the stored records for this exact package
                    // name and version.
                    boolean pluginInstalled = PluginPackageInfoManager.getInstance(context).isPackageInstalledDirectly(
                        installedList,
                        buildInPluginConfig.packageName,
                        buildInPluginConfig.pluginVer);
                    PluginDebugLog.runtimeFormatLog(TAG, "host packageName:%s pluginVersion:%s statue:%s",
                            buildInPluginConfig.packageName, buildInPluginConfig.pluginVer,
                            pluginInstalled);
                    if (pluginInstalled) {
                        PluginLiteInfo pluginLiteInfo = PluginPackageInfoManager.getInstance(context).getPackageInfoDirectly(installedList,
                                buildInPluginConfig.packageName,buildInPluginConfig.pluginVer);
                        if (pluginLiteInfo != null) {
                            configurationInstanceTreeSet.add(pluginLiteInfo);
                        } else {
                            // An installed entry with no resolvable package info also fails the
                            // check.
                            hasError = false;
                            message = "version fail.";
                        }
                    } else {
                        hasError = false;
                        message = "has plugin not install.";
                    }
                } else {
                    hasError = false;
                    message = "CertainPlugin is null.";
                }
            }
            // Every entry is checked before failing, so no plugin loads when any entry failed.
            if (!hasError) {
                PluginDebugLog.runtimeFormatLog(TAG, "host config error:"+message);
                throw new PluginRuntimeException(message);
            }
        } else {
            PluginDebugLog.runtimeFormatLog(TAG, "host config error: host config not found.");
            throw new PluginRuntimeException("host config not found.");
        }

        PerformanceUtils.end();

        // Loads in option order. The first failure throws, and later entries are not loaded.
        for (PluginLiteInfo configurationInstance : configurationInstanceTreeSet) {
            try {
                PluginManager.getInstance(context).loadPlugin(configurationInstance);
            }catch (Throwable e){
                throw new PluginRuntimeException(e.getMessage(),e);
            }
        }
        loadSuccess(callback);
    }

    private static void loadSuccess(CommonCallback<Boolean> callback) {
        loadResult(callback, true);
    }
}
