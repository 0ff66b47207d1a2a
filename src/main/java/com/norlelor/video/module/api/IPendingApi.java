/*
 * Empty marker interface, kept from code shrinking, that IDisposableApi extends.
 */
package com.norlelor.video.module.api;

import android.support.annotation.Keep;

@Keep
public interface IPendingApi {
    //no operation
}
