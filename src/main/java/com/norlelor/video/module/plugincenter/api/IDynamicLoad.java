/*
 * Declares the dynamic-load module with three GET queries, ids 0 to 2. Two take a Context and
 * return a boolean, while isUUIDChange returns an int.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_DYNAMIC_LOAD;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_DYNAMIC_LOAD;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@Keep
@ModuleApi(id = MODULE_ID_DYNAMIC_LOAD, name = MODULE_NAME_DYNAMIC_LOAD)
public interface IDynamicLoad {

    /**
     * Ids for the methods below, bound in the same order as the methods are declared.
     */
    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
        int ACTION_2 = 2;
    }

    @Method(id = Action.ACTION_0, type = MethodType.GET)
    boolean isOneApk(Context context);

    @Method(id = Action.ACTION_1, type = MethodType.GET)
    boolean isNewApk(Context context);

    @Method(id = Action.ACTION_2, type = MethodType.GET)
    int isUUIDChange();
}
