package com.norlelor.sdk.plugin.server;

import com.norlelor.sdk.plugin.server.pingback.IPluginDownloadListener;
import com.norlelor.sdk.plugin.server.upgrade.IPluginUpgradeDataFetcher;

/**
 * The SDK's plugin server side: holds the app's fetcher for upgrade data and the listener told of
 * plugin downloads.
 */
public class PluginManager {
    private static final PluginManager sInstance = new PluginManager();
    private volatile IPluginUpgradeDataFetcher mUpdateFetcher;
    private volatile IPluginDownloadListener mDownloadListener;

    public static PluginManager instance() {
        return sInstance;
    }

    public void setUpdateFetcher(IPluginUpgradeDataFetcher fetcher) {
        mUpdateFetcher = fetcher;
    }

    public IPluginUpgradeDataFetcher getUpdateFetcher() {
        return mUpdateFetcher;
    }

    public void setDownloadListener(IPluginDownloadListener listener) {
        mDownloadListener = listener;
    }

    public IPluginDownloadListener getDownloadListener() {
        return mDownloadListener;
    }
}
