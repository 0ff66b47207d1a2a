package com.norlelor.sdk.plugin.server.upgrade;

import java.util.Map;

/**
 * Fetches a plugin's upgrade data from the server for the SDK.
 */
public interface IPluginUpgradeDataFetcher {
    void fetchNetworkData(String action, String url, String postData, Map<String, String> headers,
            IPluginUpgradeDataCallback callback);
}
