/*
 * Maps a mode string to a new proxy instance: child, elder, plugin child, loading, and normal as
 * the default.
 */
package com.norlelor.video.app.epg.home;

import com.norlelor.video.app.epg.home.childmode.ChildModeActivityProxy;
import com.norlelor.video.app.epg.home.childmode.PluginChildModeActivityProxy;
import com.norlelor.video.app.epg.home.elder.ElderModeActivityProxy;

public class HomeProxyFactory {
    public static HomeProxyBase createProxy(String type) {
        if ("child_type".equals(type)) {
            return new ChildModeActivityProxy();
        }
        if ("elder_type".equals(type)) {
            return new ElderModeActivityProxy();
        }
        if ("plugin_child_type".equals(type)) {
            return new PluginChildModeActivityProxy();
        }
        if ("loading".equals(type)) {
            return new LoadingActivityProxyW();
        }
        // Null, "normal_type" and any unrecognised string all give the normal mode proxy.
        return new NormalModeActivityProxy();
    }
}
