package com.norlelor.video.plugincenter.sdk.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A context of a loaded plugin: the host's context with the plugin's class loader and
 * resources.
 */
public class PluginContext extends ContextWrapper {

    private final PluginLoadedApk mPluginLoadedApk;

    public PluginContext(PluginLoadedApk pluginLoadedApk) {
        this(pluginLoadedApk, null);
    }

    public PluginContext(PluginLoadedApk pluginLoadedApk, Context base) {
        super(base);
        mPluginLoadedApk = pluginLoadedApk;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginLoadedApk.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return mPluginLoadedApk.mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mPluginLoadedApk.mResources.getAssets();
    }

    @Override
    public String getPackageName() {
        return mPluginLoadedApk.getPluginPackageName();
    }
}
