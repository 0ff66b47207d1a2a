/*
 * Declares the LazyInitHelper module: two void SEND methods with no arguments, ids 0 and 1, named
 * for pingback and tvapi initialisation.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x38C00000, name = "LazyInitHelper")
public interface ILazyInitHelper extends IMMApi {

    @Method(id = 0, type = MethodType.SEND)
    void initPingback();

    @Method(id = 1, type = MethodType.SEND)
    void initTvapi();
}
