/*
 * Static shortcuts that look up the module registered as "OprLiveCustomProvider" through
 * ModuleManager and return either its live history cache or its live entry helper.
 */
package com.norlelor.video.lib.share.ifmanager;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayHelper;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCustomProviderApi;
import com.norlelor.video.module.v2.ModuleManager;

public class BusinessIfManager {
    public static LiveHistoryProvider getLiveHistoryCache() {
        return ModuleManager.getModule("OprLiveCustomProvider", IOprLiveCustomProviderApi.class).getLiveHistoryCacheManager();
    }

    public static LivePlayHelper getLiveEntry3() {
        // Each call repeats the module lookup; nothing is kept in this class between calls.
        return ModuleManager.getModule("OprLiveCustomProvider", IOprLiveCustomProviderApi.class).getLiveEntry();
    }
}
