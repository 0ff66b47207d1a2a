/*
 * Declares the "PUGCManager" module. getPUGCVideo builds a PugcVideoControl from PUGCVideoParams
 * and a Context, and onDestroy is a void SEND call. Ids start at 0.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x3A800000, name = "PUGCManager")
public interface IPUGCManager extends IMMApi {

    @Method(id = 0, type = MethodType.GET)
    PugcVideoControl getPUGCVideo(IPUGCVideo.PUGCVideoParams params, Context context);

    @Method(id = 1, type = MethodType.SEND)
    void onDestroy();

}
