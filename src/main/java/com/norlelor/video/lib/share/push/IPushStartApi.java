/*
 * Declares the push module's API under a fixed module id, and @Keep stops code shrinking from
 * removing or renaming it. Both methods take a Context, return nothing and are marked SEND.
 */
package com.norlelor.video.lib.share.push;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x39800000, name = "PushStartApi")
@Keep
public interface IPushStartApi extends IMMApi {

    /**
     * 创建长连接
     *
     * @param context
     */
    @Method(id = 0, type = MethodType.SEND)
    void startPushService(Context context);

    /**
     * 重启IM长连接
     *
     * @param context
     */
    @Method(id = 1, type = MethodType.SEND)
    void reStartImPush(Context context);
}
