/*
 * Declares the "OprLiveCustomProvider" module as seven GET calls that hand out live-playback
 * helpers. The get methods without arguments return provider, history, data and layout objects.
 * createLivePlayer and createLivePlayCoverBgView build objects from the LivePlayState or Context
 * they are given.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveImageHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveLayoutMetrics;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayState;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;

@ModuleApi(id = 0x38800000, name = "OprLiveCustomProvider")
public interface IOprLiveCustomProviderApi extends IMMApi{

    @Method(id = 1, type = MethodType.GET)
    LivePlayHelper getLiveEntry();

    /**
     * The LiveScreenController returned here is built from the LivePlayState the caller supplies.
     */
    @Method(id = 2, type = MethodType.GET)
    LiveScreenController createLivePlayer(LivePlayState state);

    @Method(id = 3, type = MethodType.GET)
    LiveHistoryProvider getLiveHistoryCacheManager();

    /**
     * The only call here that returns a primitive: a bare int result for the IP check on the given
     * Context.
     */
    @Method(id = 4, type = MethodType.GET)
    int getIpCheckResult(Context context);

    @Method(id = 5, type = MethodType.GET)
    LiveDataProvider getLiveDataProvider();

    @Method(id = 6, type = MethodType.GET)
    LiveLayoutMetrics getLiveResource();

    @Method(id = 7, type = MethodType.GET)
    LiveImageHolder createLivePlayCoverBgView(Context context);
}
