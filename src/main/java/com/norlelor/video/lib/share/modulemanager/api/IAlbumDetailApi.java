/*
 * Declares the AlbumDetail module with a single GET method that returns a ControllerFactory. @Keep
 * asks code shrinking to retain the interface.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.controller.ControllerFactory;

@Keep
@ModuleApi(id = 0x3CC00000, name = "AlbumDetail")
public interface IAlbumDetailApi extends IMMApi {

    @Method(id = 0, type = MethodType.GET)
    ControllerFactory getAlbumDetailFactory();
}
