/*
 * Models a plugin shipped inside the app's assets. Every path back to a resting state (original or
 * uninstalled) ends in turnToDownloadedState, which points pluginPath into the assets directory
 * and installs a downloaded state that refuses restore. An install failure yields a state that
 * refuses download, and a restore during uninstall sends the instance back to the downloaded
 * state. Each transition swaps pluginState first and then notifies the observer, if one is set, so
 * it reads the new state.
 */
package com.norlelor.video.module.plugincenter.bean;

import android.text.TextUtils;

import com.norlelor.video.module.plugincenter.bean.state.DownloadedState;
import com.norlelor.video.module.plugincenter.bean.state.InstallFailedState;
import com.norlelor.video.module.plugincenter.bean.state.UninstallingState;

import org.json.JSONObject;

public class BuiltInInstance extends PluginConfigurationInstance
{
    private static final String BUILTIN_PLUGIN_DIR = "pluginapp";
    private static final String ASSETS_PREFIX = "file:///android_asset";

    protected BuiltInInstance(CertainPlugin certainPlugin, JSONObject json)
    {
        super(certainPlugin, json);
    }

    @Override
    public boolean canOffLine()
    {
        return false;
    }

    @Override
    public void turnToDownloadedState()
    {
        if (TextUtils.isEmpty(pluginPath))
            this.pluginPath = ASSETS_PREFIX + '/' + BUILTIN_PLUGIN_DIR + '/' + this.packageName + '.' + this.pluginVer + ".so";
        else if (!this.pluginPath.startsWith(ASSETS_PREFIX))
        {
            if (this.pluginPath.startsWith("/"))
                this.pluginPath = ASSETS_PREFIX + '/' + this.pluginPath.substring(1);
            else
                this.pluginPath = ASSETS_PREFIX + '/' + this.pluginPath;
        }
        this.pluginState = new BuiltInDownloadedState(this);
        if (this.pluginObserver != null) this.pluginObserver.onPluginStateChanged(this);
    }

    @Override
    public void turnToInstallFailedState()
    {
        this.pluginState = new BuiltInInstallFailed(this);
        if (this.pluginObserver != null) this.pluginObserver.onPluginStateChanged(this);
    }

    @Override
    public void turnToOriginalState()
    {
        this.turnToDownloadedState();
    }

    @Override
    public void turnToUninstallingState()
    {
        this.pluginState = new BuiltUninstallingState(this);
        if (this.pluginObserver != null) this.pluginObserver.onPluginStateChanged(this);
    }

    @Override
    public void turnToUninstalledState()
    {
        // Uninstalling a bundled copy ends in the downloaded state again, not in a separate
        // uninstalled state.
        this.turnToOriginalState();
    }

    private class BuiltInDownloadedState extends DownloadedState
    {

        public BuiltInDownloadedState(PluginConfigurationInstance pluginConfigurationInstance)
        {
            super(pluginConfigurationInstance);
        }

        @Override
        public int canInstallStatus()
        {
            return 1;
        }

        @Override
        public boolean onRestore()
        {
            return false;
        }
    }

    private class BuiltInInstallFailed extends InstallFailedState
    {

        public BuiltInInstallFailed(PluginConfigurationInstance pluginConfigurationInstance)
        {
            super(pluginConfigurationInstance);
        }

        @Override
        public boolean canDownload()
        {
            return false;
        }

        @Override
        public int canInstallStatus()
        {
            return 1;
        }

    }

    private class BuiltUninstallingState extends UninstallingState
    {

        public BuiltUninstallingState(PluginConfigurationInstance pluginConfigurationInstance)
        {
            super(pluginConfigurationInstance);
        }

        @Override
        public boolean onRestore()
        {
            // Restoring mid-uninstall returns the instance to its downloaded state and reports the
            // restore as handled.
            pluginConfigurationInstance.turnToOriginalState();
            return true;
        }

    }
}
