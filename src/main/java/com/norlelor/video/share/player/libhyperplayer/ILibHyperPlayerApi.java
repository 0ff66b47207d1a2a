/*
 * Module interface whose only call takes an integer command id and an arbitrary payload, and
 * returns an arbitrary result.
 */
package com.norlelor.video.share.player.libhyperplayer;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@Keep
@ModuleApi(id = 1023410176, name = "LibHyperPlayer")
public interface ILibHyperPlayerApi extends IMMApi {

    Object getData(int cmdId, Object data);
}
