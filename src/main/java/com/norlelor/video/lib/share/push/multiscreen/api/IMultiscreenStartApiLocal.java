/*
 * Declares the multiscreen start API under a fixed module id, kept from shrinking by @Keep.
 * startMultiscreen takes a Context and is marked SEND with no result. getPid is marked GET and
 * returns an int process id.
 */
package com.norlelor.video.lib.share.push.multiscreen.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

/**
 * 负责初始化Dlna Module
 *
 */
@ModuleApi(id = 0x3C800000, name = "MultiscreenStartApiMainProcess")
@Keep
public interface IMultiscreenStartApiLocal {
    public static final MethodType SEND = MethodType.SEND;

    /**
     * 创建dlna服务
     *
     * @param context
     */
    @Method(id = 0, type = MethodType.SEND)
    void startMultiscreen(Context context);

    /**
     * 获取进程id
     *
     * @return 进程id
     */
    @Method(id = 1, type = MethodType.GET)
    int getPid();
}
