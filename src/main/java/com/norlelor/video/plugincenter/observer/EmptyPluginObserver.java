/*
 * Observer whose callbacks all ignore their arguments. careAboutStateChange declares no interest
 * in any plugin's state changes, so a subclass can override only the callbacks it needs.
 */
package com.norlelor.video.plugincenter.observer;

import android.support.annotation.NonNull;

import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.IPluginObserver;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;

import java.util.Map;

public class EmptyPluginObserver implements IPluginObserver {
    @Override
    public void onPluginListFetched(boolean isForceUpdate, boolean success, Map<String, CertainPlugin> localPlugins) {

    }

    @Override
    public void onHostPluginAllInstalledChange(@NonNull PluginListInfo pluginList) {

    }

    @Override
    public void onPluginStateChanged(@NonNull PluginConfigurationInstance bean) {
    }

    @Override
    public void onPluginListChanged(@NonNull Map<String, CertainPlugin> needUpateHoodPlugins, @NonNull Map<String, CertainPlugin> needUpdateCommonPlugins) {
    }

    /**
     * Returns false for every bean, so a subclass that wants state updates should override this
     * together with onPluginStateChanged.
     */
    @Override
    public boolean careAboutStateChange(@NonNull PluginConfigurationInstance bean) {
        return false;
    }
}
