package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * An uninstall is running. One cut off by the process ending is done again as uninstalled.
 */
public class UninstallingState extends BasePluginState {

    public UninstallingState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 8);
    }

    @Override
    public boolean onRestore() {
        pluginConfigurationInstance.turnToUninstalledState();
        return true;
    }
}
