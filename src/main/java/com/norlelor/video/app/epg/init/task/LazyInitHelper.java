/*
 * Performs one-time lazy initialisation of two subsystems on request: the pingback reporter and
 * the TV API client stack. A single instance is created through a holder class. initPingback and
 * initTvapi each take a per-subsystem lock from a map filled in the constructor, run their work
 * only while the lock's flag is false, and set the flag only after the work returns. The TV API
 * path loads a stored JSON value once and feeds it, with the shared ServerBreaker, into two API
 * configurations. It then loads the native library and registers hosts for HTTP DNS and for named
 * URL configs.
 */
package com.norlelor.video.app.epg.init.task;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;


import com.alibaba.fastjson.JSON;
import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.tvapi.TVApiConfig;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.handler.HttpExceptionHandler;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.property.TVApiProperty;
import com.norlelor.tvapi.utils.HttpExceptionUtils;
import com.norlelor.tvapi.utils.Logger;
import com.norlelor.universal.loader.juniversalloader.JUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDebugMode;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDebugModeType;
import com.norlelor.video.app.epg.util.EpgUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.common.configs.DebugConfig;
import com.norlelor.video.lib.share.data.serverbreaker.ServerBreaker;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.ILazyInitHelper;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.lib.share.utils.ConfigFlags;
import com.norlelor.video.lib.share.utils.JsonParamUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

@Module(api = {ILazyInitHelper.class}, v2 = true, value = {"LazyInitHelper"})
@Keep
public class LazyInitHelper extends BaseLazyInitHelperModule {
    private static final String TAG = "init/LazyInitHelper";
    private static final String LOCK_PINGBACK = "pingback";
    private static final String LOCK_TVAPI = "tvapi";
    // Filled only by the constructor with one InitLock per subsystem, keyed by the same strings
    // that initPingback and initTvapi look up. A lookup with any other key returns null, and
    // synchronizing on null throws NullPointerException.
    private Map<String, InitLock> mLockMap = new HashMap();

    // Fills, field by field and in place, the params object held by the PingBack singleton, and
    // only then hands it to initialize. Every field has to be set before that final call.
    private void doInitPingback(Context paramContext) {
        PingBack.PingBackInitParams paramIPingBackInitParams = PingBack.getInstance().getPingbackInitParams();
        paramIPingBackInitParams.sIsDebug = Project.getInstance().getBuild().isPingbackDebug();
        paramIPingBackInitParams.sP2 = Project.getInstance().getBuild().getPingbackP2();
        paramIPingBackInitParams.sAppVersion = AppClientUtils.getClientVersion();
        paramIPingBackInitParams.sUUID = Project.getInstance().getBuild().getVrsUUID();
        paramIPingBackInitParams.sHostVer = Project.getInstance().getBuild().getShowVersion();
        paramIPingBackInitParams.sAnonymityId = AppRuntimeEnv.get().getDefaultUserId();
        paramIPingBackInitParams.sDeviceId = DeviceUtils.getDeviceId();
        // True only when the build reports the Gitv UI and the dynamic data model enables this
        // sending. When the first check is false, the short-circuit && skips the dynamic provider
        // entirely.
        paramIPingBackInitParams.sIsSendYinHePingBack = (Project.getInstance().getBuild().isGitvUI()) && (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enableSendPingbackToYinHe());
        paramIPingBackInitParams.sMod = "cn_s";
        paramIPingBackInitParams.sIsPlugIn = ConfigFlags.enabled ? "plugin" : "one";
        paramIPingBackInitParams.sGitCId = "49c0f200";
        // Any state that is not Wi-Fi, including no connection at all, is reported as wired with
        // an empty access point MAC. Only the Wi-Fi case reads the BSSID.
        if (NetworkUtils.isWifiConnected()) {
            paramIPingBackInitParams.sNetwork = "wifi";
            paramIPingBackInitParams.sApMac = NetworkUtils.getWifiBSSID();
        } else {
            paramIPingBackInitParams.sNetwork = "wired";
            paramIPingBackInitParams.sApMac = "";
        }
        paramIPingBackInitParams.mDvbVer = Project.getInstance().getBuild().getVersionName();
        paramIPingBackInitParams.mJt = String.valueOf(new OprAccountHolder().getDiffImpl().getGroupAccountType());
        paramIPingBackInitParams.mOprPingBackHost = Project.getInstance().getBuild().getOprPingbackHost();
        paramIPingBackInitParams.mPuId = ModuleApiProvider.getAccountApi().getPartnerUserId();
        paramIPingBackInitParams.mScreenSize = Long.toString(ResourceUtil.getScreenSize());
        paramIPingBackInitParams.sHighPerformance = PerformanceUtils2.getPerformanceModeFlag(false);
        // Logged-in users are reported as 0 and everyone else as -1.
        String utype = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? "0" : "-1";
        paramIPingBackInitParams.mUtype = utype;
        paramIPingBackInitParams.mAndroidId = DeviceUtils.getAndroidID();
        paramIPingBackInitParams.mBiqid = PingbackPageResolver.getBiqid();
        paramIPingBackInitParams.mChip = DeviceUtils.getCpuInfo();
        if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
            paramIPingBackInitParams.mIsAgedMode = "1";
        } else {
            paramIPingBackInitParams.mIsAgedMode = "0";
        }
        // The value is inverted: support for small window play gives 0, and no support gives 1. If
        // the build query throws AndroidRuntimeException, the field keeps whatever value the
        // params object already had.
        try {
            paramIPingBackInitParams.sIsSmallWindowDisable = Project.getInstance().getBuild().isSupportSmallWindowPlay() ? "0" : "1";
        } catch (AndroidRuntimeException e) {
        }
        PingBack.getInstance().initialize(paramContext, paramIPingBackInitParams);
    }

    // Configures the older TV API layers: the global domain, the shared property object and the
    // tv3 config singleton, all filled from build, device and runtime values. The QTP JSON string
    // and the breaker come from initTvapi, which passes the same two values to doInitTvApiNew.
    private void doInitTVApi(String paramString, ServerBreaker paramServerBreaker) {
        TVApiConfig.setDomain(Project.getInstance().getBuild().getDomainName());
        TVApiProperty localTVApiSystemProperty = TVApiBase.getTVApiProperty();
        localTVApiSystemProperty.setDebugFlag(DebugConfig.isEnabled());
        localTVApiSystemProperty.setOSVersion(Build.VERSION.RELEASE.toString());
        localTVApiSystemProperty.setCheckYinHe(EpgUtils.isMacAuthRequired());
        localTVApiSystemProperty.setContext(AppRuntimeEnv.get().getApplicationContext());
        localTVApiSystemProperty.setShowLiveFlag(Project.getInstance().getBuild().isShowLive());
        localTVApiSystemProperty.setShowVipFlag(true);
        localTVApiSystemProperty.setCacheDeviceCheckFlag(Project.getInstance().getBuild().shouldCacheDeviceCheck());
        localTVApiSystemProperty.setHardware(DeviceUtils.getHardwareInfo());
        localTVApiSystemProperty.setMemorySize(String.valueOf(DeviceUtils.getTotalMemory()));
        localTVApiSystemProperty.setHostVersion(Project.getInstance().getBuild().getShowVersion());
        localTVApiSystemProperty.setPassportDeviceId(DeviceUtils.getDeviceId());
        localTVApiSystemProperty.setServerBreaker(paramServerBreaker);
        localTVApiSystemProperty.setSuppotTennis(Project.getInstance().getBuild().isSupportTennisVip());
        // The registration key is derived from the device MAC, the build UUID and the version
        // string, the same MAC and UUID that are also set on the tv3 config below.
        TVApiBase.createRegisterKey(DeviceUtils.getMacAddr(), Project.getInstance().getBuild().getVrsUUID(), Project.getInstance().getBuild().getVersionString());
        com.norlelor.tvapi.tv3.TVApiConfig localTVApiConfig = com.norlelor.tvapi.tv3.TVApiConfig.get();
        localTVApiConfig.setContext(AppRuntimeEnv.get().getApplicationContext());
        localTVApiConfig.setApkVersion(Project.getInstance().getBuild().getVersionString());
        localTVApiConfig.setUuid(Project.getInstance().getBuild().getVrsUUID());
        localTVApiConfig.setMac(DeviceUtils.getMacAddr());
        localTVApiConfig.setHardware(DeviceUtils.getHardwareInfo());
        localTVApiConfig.setMemorySize(DeviceUtils.getTotalMemory());
        localTVApiConfig.setHostVersion(Project.getInstance().getBuild().getShowVersion());
        localTVApiConfig.setDomain(Project.getInstance().getBuild().getDomainName());
        localTVApiConfig.setServer(SecretManager.getInstance().getPropString("FETCH_DATA_SERVER"));
        localTVApiConfig.setAgenttype(Project.getInstance().getBuild().getAgentType());
        localTVApiConfig.setSrc(Project.getInstance().getBuild().getPlatformCode());
        localTVApiConfig.setPlatform(Project.getInstance().getBuild().getBOSSPlayformCode());
        localTVApiConfig.setHttps(Project.getInstance().getBuild().isSupportHttps());
        localTVApiConfig.setPassportId(DeviceUtils.getDeviceId());
        localTVApiConfig.setApkTest(AppRuntimeEnv.get().isApkTest());
        localTVApiConfig.setCustomDomainPrefix(Project.getInstance().getBuild().getDomainPrefix());
        localTVApiConfig.setIPTVPlatform(Project.getInstance().getBuild().isOperatorIPTV());
        localTVApiConfig.setYinheAuth(EpgUtils.isMacAuthRequired());
        // This flag is only ever set to true here. For non-operator builds it is left at whatever
        // value the config already held.
        if (Project.getInstance().getBuild().isOprProject()) {
            localTVApiConfig.setDVBProject(true);
        }
        localTVApiConfig.setQtpJson(paramString);
    }

    // Copies the tv3 settings onto the newer TvApiConfig singleton. Here the ServerBreaker goes on
    // the config itself rather than on a property object. Library logging is turned on only in
    // APK-test builds. Unlike doInitTVApi, this method sets no MAC-auth flag.
    private void doInitTvApiNew(String paramString, ServerBreaker paramServerBreaker) {
        TvApiConfig localTvAPINewConfig = TvApiConfig.get();
        localTvAPINewConfig.setContext(AppRuntimeEnv.get().getApplicationContext());
        localTvAPINewConfig.setApkVersion(Project.getInstance().getBuild().getVersionString());
        localTvAPINewConfig.setUuid(Project.getInstance().getBuild().getVrsUUID());
        localTvAPINewConfig.setMac(DeviceUtils.getMacAddr());
        localTvAPINewConfig.setHardware(DeviceUtils.getHardwareInfo());
        localTvAPINewConfig.setMemorySize(DeviceUtils.getTotalMemory());
        localTvAPINewConfig.setHostVersion(Project.getInstance().getBuild().getShowVersion());
        localTvAPINewConfig.setDomain(Project.getInstance().getBuild().getDomainName());
        // Read from SecretManager under the same key used in doInitTVApi, so both configs get the
        // same server value.
        localTvAPINewConfig.setServer(SecretManager.getInstance().getPropString("FETCH_DATA_SERVER"));
        localTvAPINewConfig.setAgenttype(Project.getInstance().getBuild().getAgentType());
        localTvAPINewConfig.setSrc(Project.getInstance().getBuild().getPlatformCode());
        localTvAPINewConfig.setPlatform(Project.getInstance().getBuild().getBOSSPlayformCode());
        localTvAPINewConfig.setHttps(Project.getInstance().getBuild().isSupportHttps());
        localTvAPINewConfig.setPassportId(DeviceUtils.getDeviceId());
        localTvAPINewConfig.setApkTest(AppRuntimeEnv.get().isApkTest());
        localTvAPINewConfig.setCustomDomainPrefix(Project.getInstance().getBuild().getDomainPrefix());
        localTvAPINewConfig.setIPTVPlatform(Project.getInstance().getBuild().isOperatorIPTV());
        if (Project.getInstance().getBuild().isOprProject()) {
            localTvAPINewConfig.setDVBProject(true);
        }
        localTvAPINewConfig.setQtpJson(paramString);
        localTvAPINewConfig.setServerBreaker(paramServerBreaker);
        Logger.setDebug(AppRuntimeEnv.get().isApkTest());
    }

    // Returns the holder's instance. The JVM initialises the holder class once, on first access,
    // so the instance and its lock map are created on demand and only once.
    @SingletonMethod(false)
    public static LazyInitHelper get() {
        return LazyInitHelper.SingletonHolder.instance;
    }

    // Loads the native universal library and optionally turns on its debug mode. It then installs
    // a global HTTP exception handler and registers hosts for HTTP DNS and for named request
    // configs. It is called from initTvapi after both API configs have been filled.
    private void initTvApiDns() {
        LogUtils.i(TAG, new Object[]{"initTvApiDns"});

        JUniversalLoader.LoadUniversalLibrary(AppRuntimeEnv.get().getApplicationContext(), true, true, true, true);
        // Debug mode needs both an APK-test build and external storage in the mounted state, since
        // the debug workspace is placed at the storage root.
        if ((AppRuntimeEnv.get().isApkTest()) && Environment.getExternalStorageState().equals("mounted"))
        {
            JAPIDebugMode.setDebugMode(JAPIDebugModeType.API_MODE_DEBUG);
            JAPIDebugMode.initDebugWorkSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        try
        {
            // The handler body is empty, so HTTP exceptions routed to the global handler are
            // dropped without logging.
            HttpExceptionUtils.setGlobalHandler(new HttpExceptionHandler() {;

                @Override
                public void onHttpException(ApiException paramAnonymousApiException)
                {
                }
            });
            HttpDnsManager.getInstance().registerHttpDnsUrl("bi.tvservice.example");
            // Only this host goes through DomainPrefixUtils, so a custom domain prefix changes
            // this DNS entry and none of the others.
            HttpDnsManager.getInstance().registerHttpDnsUrl(DomainPrefixUtils.getReplacedDomain("itv.tvservice.example"));
            HttpDnsManager.getInstance().registerHttpDnsUrl("wechat.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("api-kpp.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("openapi.vip.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("api.vip.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("cmonitor.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("community.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("data.video.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("i.vip.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("l-rcd.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("subscription.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("vinfo.vip.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("nl-rcd.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("passport.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("serv.vip.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("subscription.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("data2.itv.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("act.vip.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("ota.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("tc.vip.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("prx.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("stv.tvservice.example");
            HttpDnsManager.getInstance().registerHttpDnsUrl("oemface.tvservice.example");
            // The extra host is added only for operator fusion builds, matching the homeaisearch
            // request config registered further down under the same condition.
            if (Project.getInstance().getBuild().isOprFusion()) {
                HttpDnsManager.getInstance().registerHttpDnsUrl("homeai.tvservice.example");
            }
            // Called after the fixed host list and the optional fusion host have been registered.
            HttpDnsManager.getInstance().buildHttpDns();
            // Each call maps a config name to a host with two boolean flags. The overloads that
            // also take a scheme string pass http.
            HttpRequestConfigManager.registerUrlConfig("bi-release", "bi.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("bi-test", "10.49.19.228", false, true);
            HttpRequestConfigManager.registerUrlConfig("itv-release", "itv.tvservice.example", true, true);
            HttpRequestConfigManager.registerUrlConfig("itv-short-to-long-test", "10.16.94.198", "http", true, true);
            HttpRequestConfigManager.registerUrlConfig("itv-staging", "10.16.173.38", "http", true, true);
            HttpRequestConfigManager.registerUrlConfig("itv-test", "10.16.94.199", "http", true, true);
            HttpRequestConfigManager.registerUrlConfig("itv-test1", "10.16.94.68", "http", true, true);
            HttpRequestConfigManager.registerUrlConfig("itv-live-release", "live.tvservice.example", true, true);
            HttpRequestConfigManager.registerUrlConfig("itv-live-staging", "10.41.141.68", "http", true, true);
            // the data server (ServerUrlHelper.getDataServerUrl: tab info, page render, search)
            HttpRequestConfigManager.registerUrlConfig("epg.example", "epg.example", true, true);
            HttpRequestConfigManager.registerUrlConfig("wechat", "wechat.tvservice.example", false, false);
            HttpRequestConfigManager.registerUrlConfig("api-kpp-release", "api-kpp.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("api-kpp-test", "10.123.18.245", false, true);
            HttpRequestConfigManager.registerUrlConfig("api-subscribe-test", "10.15.226.114", false, true);
            HttpRequestConfigManager.registerUrlConfig("api-subscribe-release", "subscription.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("community-release", "community.api.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("community-test", "10.52.114.15", false, true);
            HttpRequestConfigManager.registerUrlConfig("act-vip-release", "act.vip.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("openapi-vip", "openapi.vip.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("contentbuy", "serv.vip.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("search-release", "search.video.mp.mediabox.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("follow-episode-test", "203.0.113.10", false, true);
            HttpRequestConfigManager.registerUrlConfig("api-vip-release", "tc.vip.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("api-prx-release", "prx.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("passport-release", "passport.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("sns-follow-release", "sns-follow.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("sns-follow-staging", "10.49.7.89", false, true);
            HttpRequestConfigManager.registerUrlConfig("sns-follow-test", "10.110.93.237", false, true);
            HttpRequestConfigManager.registerUrlConfig("stv.ptqy.gitv.tv", "stv.tvservice.example", false, true);
            HttpRequestConfigManager.registerUrlConfig("itv-upgrate-realse", "ota.tvservice.example", true, true);
            HttpRequestConfigManager.registerUrlConfig("itv-upgrate-opr", "oemface.tvservice.example", true, true);
            HttpRequestConfigManager.registerUrlConfig("ticket-cloud-debug", "test-tkcloud.tvservice.example", false, false);
            HttpRequestConfigManager.registerUrlConfig("ticket-cloud-release", "tkcloud.tvservice.example", false, false);
            if (Project.getInstance().getBuild().isOprFusion()) {
                HttpRequestConfigManager.registerUrlConfig("homeaisearch", "homeai.tvservice.example", true, true);
            }

            // The host is extracted from the configured API domain. When the extracted host is
            // empty, neither the DNS entry nor the dvb-opr config is added.
            String str = UrlUtils.getHost(ApiConfig.getDomain());
            if (!TextUtils.isEmpty(str))
            {
                HttpDnsManager.getInstance().registerHttpDnsUrl(str);
                HttpRequestConfigManager.registerUrlConfig("dvb-opr", str, false, true);
            }
        }
        catch (Exception localException)
        {
            // Any exception stops the remaining registrations. Earlier ones stay in place, and
            // initTvapi still marks the subsystem initialised because the exception does not
            // propagate.
            localException.printStackTrace();
        }
    }

    // Reads the stored JSON from the uniplayer_sdk preferences and returns the entry that
    // JsonParamUtils selects for this build's version string. An unset preference defaults to the
    // empty string before parsing. Any exception while reading or parsing makes the method return
    // the empty string.
    private String loadQTP() {
        try {
            String key = AppPreference.get(
                    AppRuntimeEnv.get().getApplicationContext(), "uniplayer_sdk")
                    .get("key_native_lib_path_json", "");
            return JsonParamUtils.getVersionValue(JSON.parseObject(key), Project.getInstance().getBuild().getVersionString(), "");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void initPingback() {
        // The flag is read and written only while holding this lock. Concurrent callers therefore
        // wait, and the second one sees true and returns without repeating the work.
        InitLock lock = this.mLockMap.get("pingback");
        synchronized (lock) {
            if (lock.initialized) {
                LogUtils.i("init/LazyInitHelper", new Object[]{"pingback is already initialized"});
                return;
            }
            LogUtils.i("init/LazyInitHelper", new Object[]{"initPingBack"});
            // If initialisation throws, the flag stays false and the exception propagates, so a
            // later call runs the whole initialisation again.
            doInitPingback(AppRuntimeEnv.get().getApplicationContext());
            lock.initialized = true;
        }
    }

    @Override
    public void initTvapi() {
        InitLock lock = this.mLockMap.get("tvapi");
        synchronized (lock) {
            if (lock.initialized) {
                LogUtils.i("init/LazyInitHelper", new Object[]{"tvapi is already initialized"});
                return;
            }
            LogUtils.i("init/LazyInitHelper", new Object[]{"initTvapi"});
            // Loaded once and shared by both configuration methods, as is the breaker singleton
            // below.
            String qtp = loadQTP();
            ServerBreaker serverBreaker = (ServerBreaker) ServerBreaker.getInstance();
            doInitTVApi(qtp, serverBreaker);
            doInitTvApiNew(qtp, serverBreaker);
            // DNS and URL registration run last, after both configs are filled. initTvApiDns
            // catches errors from its registration block but not from the library load before it.
            initTvApiDns();
            // Reached only if all four steps returned, so an exception from any of them leaves the
            // flag false for a retry.
            lock.initialized = true;
        }
    }

    // Private, so get() is the only access path. Both keys are in the map before the holder
    // publishes the instance, so every init call finds its lock.
    private LazyInitHelper() {
        this.mLockMap.put("pingback", new InitLock());
        this.mLockMap.put("tvapi", new InitLock());
    }

    // Per-subsystem monitor whose flag records a completed initialisation.
    private static class InitLock {
        private boolean initialized = false;
    }

    private static class SingletonHolder {
        private static LazyInitHelper instance = new LazyInitHelper();
    }
}
