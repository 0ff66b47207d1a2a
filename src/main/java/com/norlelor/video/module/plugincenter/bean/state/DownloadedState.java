package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

import android.text.TextUtils;

import java.io.File;

/**
 * The plugin file is on the disk and can be installed; when the file is gone at start, the plugin starts over.
 */
public class DownloadedState extends BasePluginState {

    public DownloadedState(PluginConfigurationInstance pluginConfigurationInstance) {
        super(pluginConfigurationInstance, 4);
    }

    @Override
    public int canInstallStatus() {
        return 1;
    }

    @Override
    public boolean canReliedUponDownloaded() {
        return true;
    }

    @Override
    public boolean canOffLine() {
        return pluginConfigurationInstance.canOffLine();
    }

    @Override
    public boolean onRestore() {
        String path = pluginConfigurationInstance.pluginPath;
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            pluginConfigurationInstance.turnToOriginalState();
            return true;
        }
        return false;
    }
}
