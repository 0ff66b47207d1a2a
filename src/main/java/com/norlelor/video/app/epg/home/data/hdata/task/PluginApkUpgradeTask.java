/*
 * Looks up the module registered as "PluginFetch" and, if present, starts fetching and installing
 * plugin apks. When the fetch reports back, the callback logs the result and sets
 * HomeConstants.sPluginApkInstallSuccess.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.module.plugincenter.api.IPluginFetch;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;
import com.norlelor.video.module.v2.ModuleManager;

/**
 * Download and install plugin apks in the background
 */
public class PluginApkUpgradeTask extends BaseTask {

    @Override
    public void doWork() {
        LogUtils.d("PluginApkUpgradeTask", "invoke plugin apk request task");
        IPluginFetch pluginFetch = ModuleManager.getModule("PluginFetch", IPluginFetch.class);
        // With no such module registered, the task does nothing and the shared flag is left
        // unchanged.
        if (pluginFetch != null) {
            pluginFetch.fetch(new IPluginInstallCallback() {
                @Override
                public void onResult(boolean result) {
                    LogUtils.d("PluginApkUpgradeTask", "PluginApkUpgrade finish, " + result);
                    HomeConstants.sPluginApkInstallSuccess = true;
                }
            });
        }
    }
}
