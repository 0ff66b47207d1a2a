package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * Nothing downloaded yet: the plugin can be downloaded.
 */
public class OriginalState extends BasePluginState {

    public OriginalState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 1);
    }

    @Override
    public boolean canDownload() {
        return true;
    }
}
