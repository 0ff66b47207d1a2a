/*
 * Declares the multiscreen start module API, tagged with the id and name from
 * IGalaModuleConstants. Its single method, startMultiscreen, is marked as method id 0 with type
 * SEND.
 */
package com.norlelor.video;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@ModuleApi(id = IGalaModuleConstants.MODULE_ID_MULTISCREEN_START, name = IGalaModuleConstants.MODULE_NAME_MULTISCREEN_START)
@Keep
public interface IMultiscreenStartApi extends IMMApi {
    @Method(id = 0, type = MethodType.SEND)
    void startMultiscreen(Context context);
}
