package com.norlelor.video.module.plugincenter.bean.state;

import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;

/**
 * The state of one plugin instance. stateLevel orders the states along a plugin's life:
 * original 1, downloading 2, download failed 3, downloaded 4, installing 5, install failed 6,
 * installed 7, uninstalling 8, uninstall failed 9, uninstalled 10, offline 11. The can* methods
 * tell what the state allows; the event methods move the instance to the next state.
 */
public abstract class BasePluginState {

    protected final PluginConfigurationInstance pluginConfigurationInstance;

    public int stateLevel;

    protected BasePluginState(PluginConfigurationInstance pluginConfigurationInstance, int stateLevel) {
        this.pluginConfigurationInstance = pluginConfigurationInstance;
        this.stateLevel = stateLevel;
    }

    /**
     * Rebuilds a saved state from its class name; null when the class is unknown or has no
     * public (PluginConfigurationInstance) constructor.
     */
    public static BasePluginState create(PluginConfigurationInstance instance, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            if (!BasePluginState.class.isAssignableFrom(clazz)) {
                return null;
            }
            return (BasePluginState) clazz.getConstructor(PluginConfigurationInstance.class).newInstance(instance);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean canDownload() {
        return false;
    }

    /**
     * @return 1 when the plugin can be installed now
     */
    public int canInstallStatus() {
        return 0;
    }

    public boolean canInstall() {
        return canInstallStatus() == 1;
    }

    public boolean canLaunch() {
        return false;
    }

    public boolean canUninstall() {
        return false;
    }

    public boolean canOffLine() {
        return false;
    }

    public boolean canReliedUponDownloaded() {
        return false;
    }

    public boolean canReliedUponInstalled() {
        return false;
    }

    /**
     * Called once for each saved instance when the plugin list is read back at start.
     *
     * @return true when the state changed
     */
    public boolean onRestore() {
        return false;
    }

    public void downloading() {
        pluginConfigurationInstance.turnToDownloadingState();
    }

    public void downloaded() {
        pluginConfigurationInstance.turnToDownloadedState();
    }

    public void downloadFailed() {
        pluginConfigurationInstance.turnToDownloadFailedState();
    }

    public void installing() {
        pluginConfigurationInstance.turnToInstallingState();
    }

    public void installed() {
        pluginConfigurationInstance.turnToInstalledState();
    }

    public void installFailed() {
        pluginConfigurationInstance.turnToInstallFailedState();
    }

    public void uninstalling() {
        pluginConfigurationInstance.turnToUninstallingState();
    }

    public void uninstalled() {
        pluginConfigurationInstance.turnToUninstalledState();
    }

    public void uninstallFailed() {
        pluginConfigurationInstance.turnToUninstallFailedState();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{stateLevel=" + stateLevel + "}";
    }
}
