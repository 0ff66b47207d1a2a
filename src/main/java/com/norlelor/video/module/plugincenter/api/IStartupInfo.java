/*
 * Declares the startup-info module: four GET queries returning long values, ids 0 to 3 in
 * declaration order. getStartTime and getPluginLoadInterval take no argument. The application cost
 * time and make-application time are looked up per plugin name.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_STARTUP_INFO;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_STARTUP_INFO;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@ModuleApi(id = MODULE_ID_STARTUP_INFO, name = MODULE_NAME_STARTUP_INFO)
@Keep
public interface IStartupInfo {

    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
        int ACTION_2 = 2;
        int ACTION_3 = 3;
    }

    @Method(id = Action.ACTION_0, type = MethodType.GET)
    long getStartTime();

    @Method(id = Action.ACTION_1, type = MethodType.GET)
    long getPluginLoadInterval();

    @Method(id = Action.ACTION_2, type = MethodType.GET)
    long getApplicationCostTime(String plugin);

    @Method(id = Action.ACTION_3, type = MethodType.GET)
    long getMakeApplicationTime(String plugin);
}
