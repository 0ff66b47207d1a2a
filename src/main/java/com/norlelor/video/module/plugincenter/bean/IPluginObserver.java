/*
 * Callbacks a plugin observer receives: single-instance state changes, list replacements,
 * host-plugin install-state changes and the result of a list fetch. careAboutStateChange lets the
 * observer say which instances it wants to hear about.
 */
package com.norlelor.video.module.plugincenter.bean;

import android.support.annotation.NonNull;

import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;

import java.util.Map;

public interface IPluginObserver
{
    /**
     * BuiltInInstance calls this right after each state switch, when its observer is set.
     */
    void onPluginStateChanged(@NonNull PluginConfigurationInstance pci);

    /**
     * 是否关注某个插件状态的变更
     * @param cpc 状态变更的插件实例
     * @return
     */
    boolean careAboutStateChange(@NonNull PluginConfigurationInstance cpc);

    /**
     * 插件列表有变更时回调
     * @param oldPlugins 旧的插件列表，不会为空
     * @param newPlugins 新的插件列表，不会为空
     */
    void onPluginListChanged(@NonNull Map<String, CertainPlugin> oldPlugins, @NonNull Map<String, CertainPlugin> newPlugins);

    /**
    * 宿主插件全部安装状态变化时回调
    * @param oldHostPlugins 宿主插件列表信息，不会为空
    */
    void onHostPluginAllInstalledChange(@NonNull PluginListInfo oldHostPlugins);

    void onPluginListFetched(boolean isSuccess, boolean configChange, Map<String, CertainPlugin> cpMap);
}
