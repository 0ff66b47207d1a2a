package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * The download failed: it may be tried again.
 */
public class DownloadFailedState extends BasePluginState {

    public DownloadFailedState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 3);
    }

    @Override
    public boolean canDownload() {
        return true;
    }
}
