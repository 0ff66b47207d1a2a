package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * Taken offline (below the supported version): nothing is allowed.
 */
public class OffLineState extends BasePluginState {

    public OffLineState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 11);
    }
}
