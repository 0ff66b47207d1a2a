/*
 * Declares the "Msg" module's four calls, each under its own method id. The void SEND calls push a
 * home-activity flag, a message or a dialog-completed signal into the module, and onMenuClick is a
 * GET that returns a boolean.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

@ModuleApi(id = 0x37400000, name = "Msg")
public interface IMsgApi extends IMMApi{

    @Method(id = 0, type = MethodType.SEND)
    void setHomeActivityFlag(boolean isInHomeAcitvity, Context context);

    @Method(id = 1, type = MethodType.GET)
    boolean onMenuClick();

    @Method(id = 2, type = MethodType.SEND)
    void onMessage(IMsgContent pushContentBean);

    @Method(id = 3, type = MethodType.SEND)
    void otherDialogCompleted();
}
