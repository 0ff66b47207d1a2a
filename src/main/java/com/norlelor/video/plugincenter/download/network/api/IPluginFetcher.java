/*
 * Contract for loading the plugin list asynchronously and delivering a PluginListInfo through an
 * ApiCallback.
 */
package com.norlelor.video.plugincenter.download.network.api;

import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;

public interface IPluginFetcher {
    /**
     * 从服务端获取插件列表
     */
    void callAsync(ApiCallback<PluginListInfo> callback);
}
