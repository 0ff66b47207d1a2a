/*
 * Maps a fetcher type to an IPluginFetcher, passing on only the request parameters that fetcher
 * needs.
 */
package com.norlelor.video.plugincenter.download.network.api;

import android.support.annotation.NonNull;

import com.norlelor.video.plugincenter.download.network.api.mock.HostPluginFetcher;
import com.norlelor.video.plugincenter.download.network.api.mock.MockPluginFetcher;
import com.norlelor.video.plugincenter.download.network.api.mock.PluginCenterParser;

public class SimplePluginFetcherFactory {

    public interface FETCHER_TYPE {
        int CENTER_FETCHER = 0;
        int UPDATE_FETCHER = 1;
        int MOCK_CENTER_FETCHER = 2;
        int MOCK_UPDATE_FETCHER = 3;
    }

    /**
     * Type 0 gives PluginCenterFetcher (package and product) and 1 gives PluginUpgradeFetcher
     * (product and plugin keys). Type 2 gives a mock fetcher on PluginCenter.json, while 3 and any
     * other value fall through to the host-plugins mock.
     */
    public static IPluginFetcher createFetcher(@NonNull int type, @NonNull PluginRequestParams requestParams) {

        if (type == FETCHER_TYPE.CENTER_FETCHER) {
            return new PluginCenterFetcher(requestParams.packageName, requestParams.product);
        } else if (type == FETCHER_TYPE.UPDATE_FETCHER) {
            return new PluginUpgradeFetcher(requestParams.product, requestParams.pluginKeys);
        } else if (type == FETCHER_TYPE.MOCK_CENTER_FETCHER) {
            return new MockPluginFetcher(new PluginCenterParser(requestParams.packageName), "PluginCenter.json");
        } else {
            return new MockPluginFetcher(new HostPluginFetcher(), "host_plugins.json");
        }

    }

}
