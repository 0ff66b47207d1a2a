package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * The install failed: the plugin may be downloaded again.
 */
public class InstallFailedState extends BasePluginState {

    public InstallFailedState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 6);
    }

    @Override
    public boolean canDownload() {
        return true;
    }

    @Override
    public boolean canReliedUponDownloaded() {
        return true;
    }

    @Override
    public boolean canOffLine() {
        return pluginConfigurationInstance.canOffLine();
    }
}
