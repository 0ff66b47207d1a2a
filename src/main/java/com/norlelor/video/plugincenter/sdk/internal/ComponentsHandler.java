package com.norlelor.video.plugincenter.sdk.internal;

import com.norlelor.video.plugincenter.sdk.PluginManager;

/**
 * The plugin manager's handler of plugin components; it holds the manager that finds the
 * plugin serving an intent.
 */
public class ComponentsHandler {

    private final PluginManager mPluginManager;

    public ComponentsHandler(PluginManager pluginManager) {
        mPluginManager = pluginManager;
    }
}
