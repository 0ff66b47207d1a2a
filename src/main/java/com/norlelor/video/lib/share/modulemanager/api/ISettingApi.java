/*
 * Declares the Setting module with two calls: a SEND that checks for an upgrade using a Context,
 * and a GET that returns a network action string; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x32400000, name = "Setting")
@Keep
public interface ISettingApi extends IMMApi {

    @Method(id = 102, type = MethodType.SEND)
    void checkUpgrade(Context context);

    @Method(id = 103, type = MethodType.GET)
    String getNetworkAction();
}
