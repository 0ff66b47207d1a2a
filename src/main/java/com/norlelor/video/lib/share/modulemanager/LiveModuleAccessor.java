/*
 * Fetches the live data, layout-metrics and play-helper objects from the opr live custom provider
 * module, and never returns null for them. When the module hands back null for one of them, a
 * dynamic proxy backed by BasicInvocationHandler stands in, so callers can invoke it without a
 * null check and get logged default results.
 */
package com.norlelor.video.lib.share.modulemanager;

import static com.norlelor.video.lib.share.modulemanager.IModuleConstants.MODULE_NAME_OPR_LIVE_CUSTOM_PROVIDER;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveLayoutMetrics;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayHelper;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCustomProviderApi;

import java.lang.reflect.Proxy;

// Accessor for the live module's providers; falls back to no-op proxies when a provider is missing
public class LiveModuleAccessor {

    /**
     * Looks up by MODULE_NAME_OPR_LIVE_CUSTOM_PROVIDER. Each of the three getters below calls this
     * afresh instead of caching the module.
     */
    public static IOprLiveCustomProviderApi getLiveCustomProviderApi(){
        return ModuleApiProvider.getModule(MODULE_NAME_OPR_LIVE_CUSTOM_PROVIDER,
                IOprLiveCustomProviderApi.class);
    }

    public static LiveDataProvider getLiveDataProvider(){
        IOprLiveCustomProviderApi moduleApi = getLiveCustomProviderApi();
        LiveDataProvider liveDataProvider = moduleApi.getLiveDataProvider();

        if (liveDataProvider == null) {
            Class sInterface = LiveDataProvider.class;
            // A new proxy is built on every call that finds no provider, so two results of this
            // method are never the same object, even when both are fallbacks. The proxy uses this
            // class's loader and implements only the requested interface.
            liveDataProvider = (LiveDataProvider) Proxy.newProxyInstance(LiveModuleAccessor.class.getClassLoader(),
                    new Class[]{sInterface}, new BasicInvocationHandler());
        }
        return liveDataProvider;
    }

    public static LiveLayoutMetrics getLiveResource(){
        IOprLiveCustomProviderApi moduleApi = getLiveCustomProviderApi();
        LiveLayoutMetrics liveLayoutMetrics = moduleApi.getLiveResource();

        if (liveLayoutMetrics == null) {
            liveLayoutMetrics = (LiveLayoutMetrics) Proxy.newProxyInstance(LiveModuleAccessor.class.getClassLoader(),
                    new Class[]{LiveLayoutMetrics.class}, new BasicInvocationHandler());
        }
        return liveLayoutMetrics;
    }

    public static LivePlayHelper getLiveEntry(){
        IOprLiveCustomProviderApi moduleApi = getLiveCustomProviderApi();
        LivePlayHelper livePlayHelper = moduleApi.getLiveEntry();

        if (livePlayHelper == null) {
            livePlayHelper = (LivePlayHelper) Proxy.newProxyInstance(LiveModuleAccessor.class.getClassLoader(),
                    new Class[]{LivePlayHelper.class}, new BasicInvocationHandler());
        }
        return livePlayHelper;
    }
}
