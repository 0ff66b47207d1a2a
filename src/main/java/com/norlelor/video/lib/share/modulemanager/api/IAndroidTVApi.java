/*
 * Declares the AndroidTV module's two void SEND methods. Id 0 takes a Context and is named for
 * sending a broadcast; id 1 takes no arguments and is named for clearing a notification.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x36400000, name = "AndroidTV")
public interface IAndroidTVApi extends IMMApi {

    @Method(id = 0, type = MethodType.SEND)
    void sendBroadcastToAndroidTV(Context context);

    @Method(id = 1, type = MethodType.SEND)
    void clearNotification();
}
