/*
 * Plugin provider built on AbsPluginProvider and reached through the static getInstance accessor.
 */
package com.norlelor.video.plugin;

import com.norlelor.sdk.plugin.AbsPluginProvider;

public class PluginProvider extends AbsPluginProvider {
    private static PluginProvider instance;

    public static PluginProvider getInstance() {
        return instance;
    }

}
