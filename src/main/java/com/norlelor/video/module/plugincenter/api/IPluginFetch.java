/*
 * Declares the plugin-fetch module's two SEND calls, fetch and fetchRemotePlugin, with ids 0 and
 * 1. Neither returns a value, so any outcome can reach the caller only through the
 * IPluginInstallCallback passed in.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_PLUGIN_FETCH;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_PLUGIN_FETCH;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@ModuleApi(id = MODULE_ID_PLUGIN_FETCH, name = MODULE_NAME_PLUGIN_FETCH)
@Keep
public interface IPluginFetch {

    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
    }

    @Method(id = Action.ACTION_0, type = MethodType.SEND)
    void fetch(IPluginInstallCallback callback);

    @Method(id = Action.ACTION_1, type = MethodType.SEND)
    void fetchRemotePlugin(IPluginInstallCallback callback);
}
