/*
 * Declares the plugin-config module with a single GET query, id 0. It answers for a plugin whether
 * a given app version and plugin version are supported together.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_PLUGIN_CONFIG;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_PLUGIN_CONFIG;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@ModuleApi(id = MODULE_ID_PLUGIN_CONFIG, name = MODULE_NAME_PLUGIN_CONFIG)
@Keep
public interface IPluginConfig {

    /**
     * Ids for this module's methods; isSupportVersion binds 0.
     */
    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
    }

    @Method(id = Action.ACTION_0, type = MethodType.GET)
    boolean isSupportVersion(String plugin, String appVersion, String pluginVersion);
}
