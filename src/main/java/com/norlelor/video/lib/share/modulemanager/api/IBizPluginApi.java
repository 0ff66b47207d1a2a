/*
 * Declares one generic SEND method taking a Context and a Callback. Unlike most interfaces in this
 * package it carries @Keep but no @ModuleApi.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.video.IMMApi;
import com.norlelor.video.module.icommunication.Callback;

@Keep
public interface IBizPluginApi extends IMMApi {
    /**
     * R is fixed by each caller's Callback type. The id 0x65 is 101 in decimal.
     */
    @Method(id = 0x65, type = MethodType.SEND)
    <R> void loadPlugin(final Context context, final Callback<R> callback);
}
