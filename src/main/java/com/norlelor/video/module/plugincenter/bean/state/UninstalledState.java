package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * Uninstalled: the plugin can be downloaded again.
 */
public class UninstalledState extends BasePluginState {

    public UninstalledState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 10);
    }

    @Override
    public boolean canDownload() {
        return true;
    }
}
