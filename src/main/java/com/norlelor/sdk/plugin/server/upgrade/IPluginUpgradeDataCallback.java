package com.norlelor.sdk.plugin.server.upgrade;

/**
 * Receives the upgrade found for a plugin.
 */
public interface IPluginUpgradeDataCallback {
    void onDone(UpgradeInfo info);
}
