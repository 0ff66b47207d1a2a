package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * A download is running. A download cut off by the process ending starts over.
 */
public class DownloadingState extends BasePluginState {

    public DownloadingState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 2);
    }

    @Override
    public boolean onRestore() {
        pluginConfigurationInstance.turnToOriginalState();
        return true;
    }
}
