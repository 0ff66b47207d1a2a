/*
 * Declares the plugin center's calls. Each method takes its id from IPluginCenterAction and is
 * marked GET when it returns a value, SEND when it is void. It covers asking whether a plugin is
 * installed or loaded and reading its state and version. It also covers observer registration,
 * opening a plugin by scheme, by goToPluginByReg or directly with an Intent, downloading, loading
 * by package name, and process queries such as the service process pid. Outcomes that arrive later
 * go through the callbacks passed in: IPluginInstallCallback, StartPluginCallback,
 * IPluginLoadCallback and CommonCallback.
 */
package com.norlelor.video.module.plugincenter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.annotation.module.v2.Param;
import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.plugincenter.action.IPluginCenterAction;
import com.norlelor.video.module.plugincenter.bean.IPluginObserver;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.module.plugincenter.bean.state.BasePluginState;

/**
 * The module id is a literal rather than an IHostModuleConstants entry. 58720256 equals 0x38 <<
 * 20, on the same 1 << 20 grid as those ids.
 */
@ModuleApi(id = 58720256, name = "plugincenter")
@Keep
public interface IPluginCenterApi {

    /**
     * Returns a boolean directly and also takes an IPluginInstallCallback.
     */
    @Method(id = IPluginCenterAction.ACTION_PLUGINCENTER_IS_PLUGIN_INSTALLED, type = MethodType.GET)
    boolean isPluginInstalled(String plugin, IPluginInstallCallback callback);

    @Method(id = IPluginCenterAction.ACTION_PLUGINCENTER_GET_PLUGIN_CUR_STATE, type = MethodType.GET)
    BasePluginState getPluginState(String plugin);

    /**
     * Bound to 117 (ACTION_REGISTER_PLUGIN_OBSERVER), not 102. unregisterObserver uses the next
     * code, 118.
     */
    @Method(id = IPluginCenterAction.ACTION_REGISTER_PLUGIN_OBSERVER, type = MethodType.SEND)
    void registerObserver(IPluginObserver observer);

    @Method(id = IPluginCenterAction.ACTION_UNREGISTER_PLUGIN_OBSERVER, type = MethodType.SEND)
    void unregisterObserver(IPluginObserver observer);

    @Method(id = IPluginCenterAction.ACTION_GO_TO_PLUGIN_BY_SCHEME, type = MethodType.SEND)
    void goToPluginBySchema(@NonNull Context context, String schema,
                            @Param("startPluginCallback") StartPluginCallback callback);

    @Method(id = IPluginCenterAction.ACTION_PLUGINCENTER_START_PLUGIN, type = MethodType.SEND)
    void startPlugin(Context context, String plugin, Intent intent);

    @Method(id = IPluginCenterAction.ACTION_GO_TO_PLUGIN_BY_REG, type = MethodType.SEND)
    void goToPluginByReg(@NonNull Context context, String plugin, String entity,
                         Bundle bundle);

    @Method(id = IPluginCenterAction.ACTION_PLUGINCENTER_DOWNLOAD_PLUGIN, type = MethodType.SEND)
    void downloadPlugin(String plugin);

    @Method(id = IPluginCenterAction.ACTION_APP_VERSION, type = MethodType.GET)
    String getAppVersion();

    @Method(id = IPluginCenterAction.ACTION_PLUGINCENTER_GET_PLUGIN_VERSION, type = MethodType.GET)
    String getPluginVersion(String plugin);

    @Method(id = IPluginCenterAction.ACTION_IS_PLUGIN_LOADED, type = MethodType.GET)
    boolean isPluginLoaded(@Param("context") Context context, String plugin);

    @Method(id = IPluginCenterAction.ACTION_LOAD_PLUGIN_WITH_PACKAGE, type = MethodType.SEND)
    void loadPluginByPackageName(@Param("context") Context context, String packageName, @Param("loadCallback") IPluginLoadCallback callback);

    @Method(id = IPluginCenterAction.ACTION_KILL_PLUGIN_PROCESS, type = MethodType.SEND)
    void killPluginProcess(@Param("context") Context context, CommonCallback<Object> callback);

    /**
     * GET with no arguments, unlike the other process calls, which take a Context or a plugin
     * name.
     */
    @Method(id = IPluginCenterAction.ACTION_IS_REMOTE_PLUGIN_PROCESS, type = MethodType.GET)
    boolean isRemotePluginProcess();

    @Method(id = IPluginCenterAction.ACTION_GET_SERVICE_PROCESS, type = MethodType.GET)
    int getServiceProcessPid(String pluginName);

    @Method(id = IPluginCenterAction.ACTION_GET_RUNNING_PLUGIN_INFO, type = MethodType.GET)
    PluginLiteInfo getLoadedPluginInfo(Context context, String name);
}
