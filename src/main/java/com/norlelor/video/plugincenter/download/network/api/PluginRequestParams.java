/*
 * Plain holder of the values SimplePluginFetcherFactory reads to build a fetcher.
 */
package com.norlelor.video.plugincenter.download.network.api;

public class PluginRequestParams {
    public String packageName;
    public String product;
    public String pluginKeys;
}
