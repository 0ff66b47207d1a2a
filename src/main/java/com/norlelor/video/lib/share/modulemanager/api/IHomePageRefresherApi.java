/*
 * Declares the HomePageRefresher module: a GET returning a String and a SEND with no arguments.
 * Like IHomeUiKitEngineApi, it does not extend IMMApi.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@Keep
@ModuleApi(id = 0x3c000000, name = "HomePageRefresher")
public interface IHomePageRefresherApi {

    @Method(id = 1, type = MethodType.GET)
    String getActiveHomePageDataFromValue();

    @Method(id = 2, type = MethodType.SEND)
    void setHomeStartFromDetail();
}
