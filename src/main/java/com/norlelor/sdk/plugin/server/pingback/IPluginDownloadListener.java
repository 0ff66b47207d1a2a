package com.norlelor.sdk.plugin.server.pingback;

/**
 * Told when a plugin download starts and when it is done.
 */
public interface IPluginDownloadListener {
    void startdownload(PluginPingbackParams params);

    void downloaded(PluginPingbackParams params);
}
