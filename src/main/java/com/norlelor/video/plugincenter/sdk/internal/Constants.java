/*
 * Shared values for the plugin SDK: the plugin package name, class names of host activities,
 * services and receivers, log tags, feature switches and intent extra keys.
 */
package com.norlelor.video.plugincenter.sdk.internal;

public class Constants {

    /**
     * Unlike every other field here this one is not final, so code can reassign it at runtime.
     */
    public static             String   EPG_PKG_NAME        = "com.norlelor.video.plugin.epg";
    /**
     * Class names are given as fully qualified strings. This array and the service and receiver
     * arrays below are final references, but their elements can still be assigned.
     */
    public static final String[] HOST_ACTIVITY       = {
            "com.norlelor.video.app.epg.HomeActivity",
            "com.norlelor.video.app.epg.LoadingActivity"
    };
    public static final String[] HOST_SERVICE    = {
            "com.norlelor.video.plugincenter.install.pm.PluginPackageManagerService",
            "com.norlelor.video.plugincenter.ipc.IPCService1",
            "com.norlelor.video.plugincenter.ipc.IPCService0",
            "com.norlelor.video.plugincenter.ipc.IPCService2",
            "com.norlelor.video.plugincenter.ipc.PluginBootHelperService",
            "com.melvirex.pushservice.api.PushService"
    };
    public static final String   TAG             = "Gala";
    public static final boolean  DEBUG           = true;
    public static final boolean  VIRTUAL_COMPONENT_PARSER           = false;
    public static final boolean  COMBINE_CLASSLOADER           = true;
    public static final boolean  COMBINE_RESOURCES           = true;
    /**
     * Prefix for per-class log tags; HandlerCallbackInterceptor builds
     * Gala_HandlerCallbackInterceptor from it.
     */
    public static final String   TAG_PREFIX      = "Gala_";
    public static final String[] HOST_RECEIVER   =
            {
                    "com.norlelor.video.plugincenter.sdk.delegate.ProxyReceiver",
                    "com.norlelor.video.pushservice.MsgReceiver"
            };
    public static final String KEY_TARGET_PACKAGE        = "target.package";
    public static final String KEY_TARGET_ACTIVITY       = "target.activity";
    public static final String KEY_IS_PLUGIN             = "isPlugin";
}
