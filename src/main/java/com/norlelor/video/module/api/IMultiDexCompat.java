/*
 * Empty marker interface annotated as supporting the GET and SEND method types.
 */
package com.norlelor.video.module.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.MethodType;

@SupportMethodTypes(types = {MethodType.GET, MethodType.SEND})
@Keep
public interface IMultiDexCompat {
    //no operation
}
