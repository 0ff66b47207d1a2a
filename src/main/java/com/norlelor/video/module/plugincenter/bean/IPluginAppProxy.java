/*
 * Calls the plugin beans make into the host app: version queries, install requests, running and
 * kill checks for an instance, a load check over host plugins, and observer removal for
 * dependency-wrapped instances.
 */
package com.norlelor.video.module.plugincenter.bean;

import java.util.List;

public interface IPluginAppProxy
{
    String getAppVersion();
    String getTargetAppVersion();
    String getTargetHostVersion();
    void installPlugin(PluginConfigurationInstance pluginInstance);
    boolean isHostAllLoad(List<CertainPlugin> hostPlugins);
    boolean isPluginRunning(PluginConfigurationInstance instance);
    boolean canKillBackgroundPlugin(PluginConfigurationInstance instance);
    void unregisterObserver(RelyOnPluginConfigurationInstance instance);
}
