/*
 * Declares the "OprCommonProvider" module with two calls: a GET returning an Initializable
 * call-setting helper and a void SEND onCrash notification. Method ids here start at 1.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.init.Initializable;

@ModuleApi(id = 0x37C00000, name = "OprCommonProvider")
public interface IOprCommonProviderApi extends IMMApi{

    @Method(id = 1, type = MethodType.GET)
    Initializable getCallSettingHelper();

    @Method(id = 2, type = MethodType.SEND)
    void onCrash();
}
