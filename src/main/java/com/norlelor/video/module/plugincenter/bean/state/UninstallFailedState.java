package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * The uninstall failed: the plugin stays installed.
 */
public class UninstallFailedState extends BasePluginState {

    public UninstallFailedState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 9);
    }

    @Override
    public boolean canLaunch() {
        return true;
    }

    @Override
    public boolean canUninstall() {
        return true;
    }

    @Override
    public boolean canReliedUponInstalled() {
        return true;
    }
}
