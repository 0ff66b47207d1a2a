/*
 * Declares the "ImPush" module API. Each send-type method is bound by its annotation to a numeric
 * id taken from the nested Action constants.
 */
package com.norlelor.video.lib.share.push.pushservice.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

@ModuleApi(id = 977272832, name = "ImPush")
@Keep
public interface IMPushAction {

    public interface Action {
        public final static int ACTION_0 = 0x0;
        public final static int ACTION_1 = 0x1;
    }

    @Method(id = Action.ACTION_0, type = MethodType.SEND)
    void onKeplerMsg(String message);

    @Method(id = Action.ACTION_1, type = MethodType.SEND)
    void onImMsg(String imMessage);
}
