package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * An install is running. One cut off by the process ending goes back to the downloaded file.
 */
public class InstallingState extends BasePluginState {

    public InstallingState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 5);
    }

    @Override
    public boolean canReliedUponDownloaded() {
        return true;
    }

    @Override
    public boolean onRestore() {
        pluginConfigurationInstance.turnToDownloadedState();
        return true;
    }
}
