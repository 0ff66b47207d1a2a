/*
 * Asks the plugin-fetch module to fetch remote plugins and receives the outcome as its own install
 * callback, which only logs it.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.module.plugincenter.api.IPluginFetch;
import com.norlelor.video.module.plugincenter.api.IPluginInstallCallback;
import com.norlelor.video.module.v2.ModuleManager;

/**
 * 升级插件任务
 */
public class RemotePluginUpgradeTask extends BaseTask implements IPluginInstallCallback {
    @Override
    public void doWork() {
        LogUtils.d("RemotePluginUpgradeTask", "invoke remote plugin upgrade request task");
        // If no module is registered under "PluginFetch", nothing is requested and onResult never
        // fires.
        IPluginFetch pluginFetch = ModuleManager.getModule("PluginFetch", IPluginFetch.class);
        if (pluginFetch != null) {
            pluginFetch.fetchRemotePlugin(this);
        }
    }

    @Override
    public void onResult(boolean isSuccess) {
        LogUtils.d("RemotePluginUpgradeTask", "RemotePluginUpgradeTask finish, " + isSuccess);
    }
}
