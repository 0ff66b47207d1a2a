/*
 * Declares the TabModel module: addChannel and canAddChannel take a channel id and return int
 * codes, isResultSuccess turns an int state code into a boolean, and getHomeBuildEndTime returns a
 * long. Every call is a GET.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;

@ModuleApi(id = 0x36C00000, name = "TabModel")
public interface ITabModelApi extends IMMApi {
    @Method(id = 0, type = MethodType.GET)
    int addChannel(int channelId);

    @Method(id = 1, type = MethodType.GET)
    boolean isResultSuccess(int stateCode);

    @Method(id = 2, type = MethodType.GET)
    int canAddChannel(int channelId);

    @Method(id = 3, type = MethodType.GET)
    long getHomeBuildEndTime();
}
