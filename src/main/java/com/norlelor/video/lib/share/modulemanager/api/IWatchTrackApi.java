/*
 * Declares the WatchTrack module, whose single GET call returns a PlayRecordWatchTrack; @Keep
 * stops code shrinking from removing or renaming the interface.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.PlayRecordWatchTrack;

@ModuleApi(id = 0x3B400000, name = "WatchTrack")
@Keep
public interface IWatchTrackApi extends IMMApi {

    @Method(id = 0, type = MethodType.GET)
    PlayRecordWatchTrack getPlayRecordWatchTrack();
}
