/*
 * Declares the plugin-provider module's two GET queries, both returning Strings: a host plugin
 * version looked up by name (id 0) and the app version (id 1). IPluginCenterApi declares its own
 * getAppVersion under a different module id.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_PLUGIN_PROVIDER;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_PLUGIN_PROVIDER;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@ModuleApi(id = MODULE_ID_PLUGIN_PROVIDER , name = MODULE_NAME_PLUGIN_PROVIDER)
@Keep
public interface IPluginProvider {

    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
    }

    @Method(id = Action.ACTION_0 , type = MethodType.GET)
    String getHostPluginVersion(String name);

    @Method(id = Action.ACTION_1 , type = MethodType.GET)
    String getAppVersion();
}
