/*
 * Declares the StartupBitmap module, whose single SEND call is release; @Keep stops code shrinking
 * from removing or renaming the interface.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x3D400000, name = "StartupBitmap")
@Keep
public interface IStartupBitmap extends IMMApi {

    @Method(id = 0, type = MethodType.SEND)
    void release();
}
