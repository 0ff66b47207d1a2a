/*
 * Contract for handlers that fill a UPnP Action's arguments and return true only when they have
 * handled that action.
 */
package com.norlelor.android.dlna.sdk.mediarenderer.service.infor.dispatcher;

import org.cybergarage.upnp.Action;

/**
 * desc:action派发器,用以处理特定场景action的逻辑
 */
public interface MediaDispatcher {

    public boolean handle(Action action);
}
