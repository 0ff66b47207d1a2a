package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * Installed: the plugin can be launched or uninstalled.
 */
public class InstalledState extends BasePluginState {

    public InstalledState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 7);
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
    public boolean canReliedUponDownloaded() {
        return true;
    }

    @Override
    public boolean canReliedUponInstalled() {
        return true;
    }

    @Override
    public boolean canOffLine() {
        return pluginConfigurationInstance.canOffLine();
    }
}
