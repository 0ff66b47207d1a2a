/*
 * Declares the ChanneleProvider module: a GET that returns a Channel for an int id, and a SEND
 * that starts a channel request reporting to a listener.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.OnChannelRequestListener;

@ModuleApi(id = 0x36800000, name = "ChanneleProvider")
public interface IChannelProviderApi extends IMMApi {
    @Method(id = 0, type = MethodType.GET)
    Channel getChannelById(int id);

    /**
     * Returns void, so the request outcome reaches the caller only through the
     * OnChannelRequestListener passed in.
     */
    @Method(id = 1, type = MethodType.SEND)
    void startChannelRequestTask(OnChannelRequestListener result);
}
