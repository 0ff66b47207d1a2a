/*
 * Singleton facade over PlayerSdk.getInstance(), and most of its overrides simply delegate to it.
 * initialize(Context) does the one-time setup: ad cache strategies, listeners, an init Parameter
 * built from dynamic config, TV API and pingback state, and the SDK start. It then blocks the
 * caller on mInitLock until the init listener's onSuccess or onFailed sets mSdkInitCallbackDone.
 * The capability and white-list listeners set volatile flags and refresh dependent configuration.
 * syncVolumeSetting is called both from onSuccess and from the white-list update and writes only
 * once both have happened, so whichever arrives last persists the value. release unregisters the
 * data observer, releases the SDK and clears the three atomic flags so initialize can run again.
 */
package com.norlelor.video.app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.data.carousel.ICarouselDataProvider;
import com.norlelor.sdk.player.Account;
import com.norlelor.sdk.player.AccountManager;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.FeedBackManager;
import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPreloader;
import com.norlelor.sdk.player.IMediaProfile;
import com.norlelor.sdk.player.IPlayerCapabilityManager;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.interact.InteractStoryLineRecorder;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.app.player.adcache.ImaxAdCacheStrategy;
import com.norlelor.video.app.player.adcache.StartupAdCacheStrategy;
import com.norlelor.video.app.player.common.PingbackCacheSwitchManager;
import com.norlelor.video.app.player.error.ErrorConfigUtils;
import com.norlelor.video.app.player.feature.AppInfoHelper;
import com.norlelor.video.app.player.inspectcap.InspectCapPingSender;
import com.norlelor.video.app.player.preload.InteractCapability;
import com.norlelor.video.app.player.opext.OpextManager;
import com.norlelor.video.app.player.prefs.PlayerConfig;
import com.norlelor.video.app.player.smallwindow.SmallWindowConfigHelper;
import com.norlelor.video.app.player.utils.PlayerDynamicConfig;
import com.norlelor.video.app.player.utils.PlayerLabCache;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.app.player.utils.PlayerSdkInitNotifier;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.utils.cache.GeneralOptions;
import com.norlelor.video.app.player.utils.cache.PumaPlayerCache;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.ILazyInitHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.player.ads.cache.AdCacheUtils;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerSdkManager extends PlayerSdk {
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile PlayerSdkManager sInstance;
    /**
     * Application context captured in initialize; it stays null until then.
     */
    private Context mContext;
    private DynamicDataObserver mDynamicRequestReceiver;
    /**
     * Appends the identity hash in hex so log lines from different instances can be told apart.
     */
    private final String TAG = ("PlayerSdkManager@" + Integer.toHexString(hashCode()));
    /**
     * Set by either init callback, success or failure; it releases threads waiting in initialize
     * and is cleared by release.
     */
    private AtomicBoolean mSdkInitCallbackDone = new AtomicBoolean(false);
    /**
     * True only after onSuccess and until release; syncVolumeSetting and
     * isPlayerSdkInitializeSuccess read it.
     */
    private AtomicBoolean mSdkInitSuccess = new AtomicBoolean(false);
    /**
     * Guards the one-time setup in initialize; it is set last, so setup that throws is retried on
     * the next call.
     */
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    /**
     * Monitor shared by the init callbacks (notifyAll) and initialize (wait); both sides check
     * mSdkInitCallbackDone while holding it.
     */
    private final Object mInitLock = new Object();
    /**
     * Set by the listeners and never cleared, not even by release.
     */
    private volatile boolean mPlayerCapabilityUpdated;
    private volatile boolean mWhiteListUpdated;
    /**
     * The flags are set and waiters notified inside the lock first; the remaining steps run after
     * the lock is released, so a waiting initialize may return while they are still running.
     */
    private PlayerSdk.OnInitializedListener mInitializedListener = new PlayerSdk.OnInitializedListener() {
        @Override
        public void onSuccess() {
            synchronized (mInitLock) {
                mSdkInitSuccess.set(true);
                mSdkInitCallbackDone.set(true);
                PlayerSdkManager.this.mInitLock.notifyAll();
            }
            // Invocations queued on the proxy before the SDK was ready are replayed only on
            // success.
            AdCacheManagerInnerProxy.getInstance().flushCachedInvokes();
            // The account listener is attached only after a successful init.
            getAccountManager().addAccountListener(mAccountListener);

            PlayerSdkInitNotifier.notifySdkInitialized();
            PlayerUtils2.savePlayerModuleVersion(PlayerSdk.getInstance().getVersion());
            PingbackCacheSwitchManager.getInstance().isPingbackCachedAndRemoveFetch();
            InspectCapPingSender.reportSwistatToPlayer(PlayerSdkManager.this.mContext);
            // Covers the case where the white-list update arrived before init succeeded; the flag
            // check inside decides whether anything is written.
            syncVolumeSetting();
            if (OpextManager.isOpextEnabled()) {
                OpextManager.applyPlayerParams(null);
            }
            // For OPR builds the babel pingback adapter is cleared to null; otherwise the
            // PlayerPingbackUtils listener is installed.
            if (Project.getInstance().getBuild().isOprProject()) {
                BabelPingbackService.INSTANCE.setPingbackControlAdapter(null);
            } else {
                BabelPingbackService.INSTANCE.setPingbackControlAdapter(PlayerPingbackUtils.getBabelListener());
            }
            LibHyperPlayerPluginLoader.getInstance().load();
        }

        @Override
        public void onFailed(ISdkError error) {
            synchronized (mInitLock) {
                mSdkInitCallbackDone.set(true);
                PlayerSdkManager.this.mInitLock.notifyAll();
            }
        }
    };
    private PlayerSdk.OnPlayerCapabilityListener mPlayerCapabilityListener = new PlayerSdk.OnPlayerCapabilityListener() {
        @Override
        public void onUpdated(int status) {
            LogUtils.d(PlayerSdkManager.this.TAG, "OnPlayerCapabilityListener  onUpdated =" + status);
            // Flag is set before the lab cache refresh, so isPlayerCapabilityUpdated is already
            // true while the caches update.
            mPlayerCapabilityUpdated = true;
            PlayerLabCache.getInstance().updatePlayerCapabilities();
            InspectCapPingSender.reportSwistatToPlayer(PlayerSdkManager.this.mContext);
        }
    };
    private PlayerSdk.OnWhiteListListener mWhiteListListener = new PlayerSdk.OnWhiteListListener() {
        @Override
        public void onUpdated(int status) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(PlayerSdkManager.this.TAG, "OnWhiteListListener  onUpdated =" + status);
            }
            // Must be set before syncVolumeSetting at the end, whose condition reads it.
            mWhiteListUpdated = true;
            ErrorConfigUtils.getInstance().loadConfig();
            InspectCapPingSender.reportSwistatToPlayer(PlayerSdkManager.this.mContext);
            SmallWindowConfigHelper.applyConfig(PlayerSdkManager.this.TAG, PlayerSdkManager.this.getConfigProvider());
            PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
            // Pingback is re-initialized with sIsSmallWindowDisable "0" when the build supports
            // small-window play, else "1".
            params.sIsSmallWindowDisable = Project.getInstance().getBuild().isSupportSmallWindowPlay() ? "0" : "1";
            PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
            syncVolumeSetting();
        }
    };
    private AccountManager.AccountListener mAccountListener = new AccountManager.AccountListener() {
        @Override
        public void OnStateChanged(Account account, int state, boolean fromServer) {
            LogUtils.d("PlayerSdkManager", new Object[]{"mAccountListener.OnStateChanged(account:", account, ",state:", Integer.valueOf(state), ", fromUser:", Boolean.valueOf(fromServer)});
        }

        @Override
        public void OnBenefitChanged(Account account, int status) {
            LogUtils.d("PlayerSdkManager", new Object[]{"mAccountListener.OnInterestsChanged(account:", account, ",state:", Integer.valueOf(status)});
            // Status 100 sets login persistence to true and 101 sets it to false; any other status
            // is ignored.
            switch (status) {
                case 100:
                    PlayerDynamicConfig.setLoginPersist(true);
                    return;
                case 101:
                    PlayerDynamicConfig.setLoginPersist(false);
                    return;
                default:
                    return;
            }
        }
    };

    private PlayerSdkManager() {
    }

    public static PlayerSdkManager getInstance() {
        // First check without the lock skips synchronization once the instance exists; the second
        // check inside stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (PlayerSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayerSdkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Collects the SDK init settings from PlayerDynamicConfig, TV API properties, the register
     * data cache and pingback state into one Parameter. As a side effect it also initializes
     * pingback and the lazy-init pingback.
     */
    private Parameter createPlayerSdkInitParams() {
        String platformCode = PlayerDynamicConfig.getPlatformCode();
        Parameter params = Parameter.createInstance();
        params.setBoolean("b_is_disable_assert", PlayerDynamicConfig.isDisableAssert());
        params.setString("s_h265_date", PlayerDynamicConfig.getH265Date());
        params.setObject("p_plugin_context", this.mContext);
        params.setString("s_uuid", PlayerDynamicConfig.getUuid());
        params.setString("s_apikey", TVApiBase.getTVApiProperty().getApiKey());
        params.setString("s_authid", TVApiBase.getTVApiProperty().getAuthId());
        String authorization = ApiDataCache.getRegisterDataCache().getAuthorization();
        int drmFlag = ApiDataCache.getRegisterDataCache().getDrmEnableFlag();
        // The authorization value is logged only as null or "***", never in clear.
        LogUtils.d("PlayerSdkManager", new Object[]{"createPlayerSdkInitParams, authorization:", authorization == null ? null : "***", " drmFlag:", Integer.valueOf(drmFlag)});
        params.setString("s_authorization", authorization);
        params.setInt32("i_itv_drm_enable_flag", drmFlag);
        params.setString("s_platform_code", platformCode);
        params.setString("s_app_version", PlayerDynamicConfig.getVersionString2());
        params.setString("s_plugin_version", AppInfoHelper.getPluginVersion());
        params.setString("s_native_lib_path", AppInfoHelper.getNativeLibPath());
        params.setString("s_domain_name", PlayerDynamicConfig.getDomainName());
        params.setString("s_device_id", PlayerDynamicConfig.getDeviceId());
        params.setString("s_mac_addr", PlayerDynamicConfig.getMacAddress());
        params.setString("s_agent_type", PlayerDynamicConfig.getAgentType());
        params.setString("s_locale", PlayerDynamicConfig.getLocale());
        params.setString("s_js_config_url", PlayerDynamicConfig.getJsConfigPath());
        params.setString("s_player_config_tv_server_path", PlayerDynamicConfig.getPlayerConfigTvServerPath());
        // May be the empty string if building the JSON failed.
        params.setString("s_uniapi_configjson", createUniapiConfigJson());
        params.setString("s_bitstream_config_url", PlayerDynamicConfig.getBitStreamConfigPath());
        params.setBoolean("support_level_bitstream", true);
        params.setGroupParams("m_escaped_params", PlayerDynamicConfig.getEscapedParams());
        PumaPlayerCache.getInstance2();
        params.setInt64("l_escaped_puma_debug_settings", PumaPlayerCache.getDebugFlags());
        Object[] objArr = new Object[2];
        objArr[0] = "createPlayerSdkInitParams, puma_debug_settings:";
        PumaPlayerCache.getInstance2();
        objArr[1] = PumaPlayerCache.getDebugFlags();
        LogUtils.d("PlayerSdkManager", objArr);
        params.setInt32("i_appid", PlayerDynamicConfig.getAppId());
        // The configured player type is a string; StringUtils2.parseInt is given 0 as its default
        // argument.
        params.setInt32("i_player_type", StringUtils2.parseInt(PlayerDynamicConfig.getPlayerType(), 0));
        params.setInt32("i_puma_maxbuffer", PlayerDynamicConfig.getPumaMaxBuffer());
        params.setBoolean("b_is_debug", PlayerDynamicConfig.isDebugMode());
        params.setBoolean("b_is_apktest", PlayerDynamicConfig.isApkTest());
        params.setBoolean("b_pingback_yinhe", PingBack.getInstance().getPingbackInitParams().sIsSendYinHePingBack);
        params.setBoolean("b_open_plugin_iobalance", PlayerDynamicConfig.isOpenPluginIoBalance());
        // The OPR pingback host is added only when OPR pingback is enabled, so the key is
        // otherwise absent.
        if (PlayerDynamicConfig.isOprPingbackEnabled()) {
            params.setString("opr_pingback_host", Project.getInstance().getBuild().getOprPingbackHost());
        }
        PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
        // Pingback is initialized only when init params exist, before the public pingback fields
        // are copied into params below.
        if (initParams != null) {
            PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
        }
        ModuleManager.getModule("LazyInitHelper", ILazyInitHelper.class).initPingback();
        PlayerPingbackUtils.setPingbackPublicFieldsOnInit(params);
        PlayerPingbackUtils.setBabelPingbackPublicFields(params);
        params.setString("s_opext_domain_prefix", PlayerDynamicConfig.getOpextDomainPrefix());
        // When GeneralOptions disables the media thread the flag is false. Otherwise it is the
        // inverse of the Java async setting: disableAsync true gives false, false gives true.
        if (GeneralOptions.getInstance().isMediaThreadDisabled()) {
            params.setBoolean("b_appoint_mediathread", false);
        } else {
            boolean disableAsync = PlayerConfig.getInstance().isJavaAsyncPlayerDisabled();
            LogUtils.i(this.TAG, new Object[]{"is disableAsync:", Boolean.valueOf(disableAsync)});
            params.setBoolean("b_appoint_mediathread", disableAsync ? false : true);
        }
        return params;
    }

    /**
     * Adds each of four entries only when its source string is non-empty. ha, https_switch and
     * net_config are parsed as nested JSON objects, while the cert path stays a string; with only
     * a cert path "x" the result is {"SSLCertFilePath":"x"}. Any exception, such as malformed JSON
     * in one source, makes the whole result "".
     */
    private String createUniapiConfigJson() {
        String configJson;
        try {
            JSONObject config = new JSONObject();
            String haConfig = PlayerDynamicConfig.getHaConfig();
            String httpsSwitch = PlayerDynamicConfig.getHttpsSwitchConfig();
            String certFilePath = ITVApiDataProvider.getInstance().getCertFilePath();
            String netConfig = PlayerDynamicConfig.getNetConfig();
            if (!StringUtils2.isEmpty(haConfig)) {
                config.put("ha", JSON.parseObject(haConfig));
            }
            if (!StringUtils2.isEmpty(certFilePath)) {
                config.put("SSLCertFilePath", certFilePath);
            }
            if (!StringUtils2.isEmpty(httpsSwitch)) {
                config.put("https_switch", JSON.parseObject(httpsSwitch));
            }
            if (!StringUtils2.isEmpty(netConfig)) {
                config.put("net_config", JSON.parseObject(netConfig));
            }
            configJson = config.toString();
        } catch (Exception e) {
            e.printStackTrace();
            configJson = "";
        }
        LogUtils.d("PlayerSdkManager", new Object[]{"setUniapiConfig, uniapiConfigJson=", configJson});
        return configJson;
    }

    /**
     * Detects one storage position for the ad cache path (with 300L passed) and gives the same
     * position to both the IMAX and startup strategies, each initialized before it is applied.
     */
    private void initAdCachePosition() {
        int position = AdCacheUtils.detectCacheStorage(this.mContext, "/qcache/data/ad_cache", 300L);
        LogUtils.i("PlayerSdkManager", new Object[]{"AdCacheUtils initAdCachePosition position =", Integer.valueOf(position)});
        ImaxAdCacheStrategy imaxAdCacheStrategy = new ImaxAdCacheStrategy(position);
        imaxAdCacheStrategy.init(this.mContext);
        imaxAdCacheStrategy.apply(this.mContext);
        StartupAdCacheStrategy startupAdCacheStrategy = new StartupAdCacheStrategy(position);
        startupAdCacheStrategy.init(this.mContext);
        startupAdCacheStrategy.apply(this.mContext);
    }

    public Context getContext() {
        return this.mContext;
    }

    @Override
    public IMedia correctMedia(IMedia media) {
        LogUtils.d(this.TAG, "correctMedia");
        return PlayerSdk.getInstance().correctMedia(media);
    }

    /**
     * Setup runs under this instance's monitor and only while mInitialized is false, so concurrent
     * or repeated callers set up once. The listeners are registered before PlayerSdk.initialize so
     * updates fired during init are caught. The SDK receives the caller's context, while mContext
     * keeps its application context. A caller arriving after setup but before the callback skips
     * setup and still waits below.
     */
    public void initialize(Context context) {
        synchronized (this) {
            if (!this.mInitialized.get()) {
                this.mContext = context.getApplicationContext();
                this.mDynamicRequestReceiver = new DynamicDataObserver();
                InteractCapability.checkHighPerformance();
                initAdCachePosition();
                setPlayerCapabilityListener(this.mPlayerCapabilityListener);
                setWhiteListListener(this.mWhiteListListener);
                PlayerSdk.getInstance().initialize(context, createPlayerSdkInitParams(), this.mInitializedListener);
                ExtendDataBus.getInstance().register("dynamic_request_completed", this.mDynamicRequestReceiver);
                DanmakuPluginLoader.getInstance().load();
                this.mInitialized.set(true);
            }
        }
        // Blocks until the SDK reports its initialization result.
        if (!this.mSdkInitCallbackDone.get()) {
            // The re-check under mInitLock closes the gap where the callback sets the flag and
            // notifies between the outer check and the wait; without it the waiter could miss
            // notifyAll and block indefinitely.
            synchronized (this.mInitLock) {
                if (!this.mSdkInitCallbackDone.get()) {
                    try {
                        this.mInitLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public IMediaPreloader createMediaPreloader(String tag, int type, Parameter settings, boolean isPreloadNow) {
        return PlayerSdk.getInstance().createMediaPreloader(tag, type, settings, isPreloadNow);
    }

    @Override
    public IMediaPlayer createPlayer(Parameter settings) {
        LogUtils.d(this.TAG, "createPlayer Parameter" + settings);
        IMediaPlayer player = PlayerSdk.getInstance().createPlayer(settings);
        Object[] objArr = new Object[2];
        objArr[0] = "sdk createPlayer ready player=";
        objArr[1] = player;
        LogUtils.i(this.TAG, objArr);
        StringBuilder sb = new StringBuilder();
        sb.append(PlayerSdk.getInstance().getVersion()).append("\n");
        sb.append("BuildJsParams:").append(PlayerSdk.getInstance().getBuildJsParams());
        PlayerUtils2.savePlayerModuleVersion(sb.toString());
        return player;
    }

    @Override
    public int getDefaultPlayerType() {
        return PlayerSdk.getInstance().getDefaultPlayerType();
    }

    @Override
    @Deprecated
    public IMediaPlayer getCurrentPlayer() {
        return PlayerSdk.getInstance().getCurrentPlayer();
    }

    @Override
    public IPlayerCapabilityManager getPlayerCapabilityManager() {
        return PlayerSdk.getInstance().getPlayerCapabilityManager();
    }

    @Override
    public IVideoOverlay createVideoOverlay(ViewGroup parent) {
        return null;
    }

    @Override
    public void release() {
        ExtendDataBus.getInstance().unRegister("dynamic_request_completed", this.mDynamicRequestReceiver);
        this.mDynamicRequestReceiver = null;
        PlayerSdk.getInstance().release();
        synchronized (this) {
            this.mSdkInitSuccess.set(false);
            this.mSdkInitCallbackDone.set(false);
            this.mInitialized.set(false);
        }
    }

    @Override
    public void setOnPluginStateChangedListener(PlayerSdk.OnPluginStateChangedListener listener) {
        PlayerSdk.getInstance().setOnPluginStateChangedListener(listener);
    }

    @Override
    public void setOnQosListener(PlayerSdk.OnQosListener listener) {
        PlayerSdk.getInstance().setOnQosListener(listener);
    }

    @Override
    public void setPlayerCapabilityListener(PlayerSdk.OnPlayerCapabilityListener listener) {
        LogUtils.d(this.TAG, "setPlayerCapabilityListener");
        PlayerSdk.getInstance().setPlayerCapabilityListener(listener);
    }

    @Override
    public void setWhiteListListener(PlayerSdk.OnWhiteListListener listener) {
        LogUtils.d(this.TAG, "setWhiteListListener");
        PlayerSdk.getInstance().setWhiteListListener(listener);
    }

    @Override
    public AccountManager getAccountManager() {
        return PlayerSdk.getInstance().getAccountManager();
    }

    @Override
    public String getBuildJsParams() {
        return PlayerSdk.getInstance().getBuildJsParams();
    }

    @Override
    public IAdCacheManager getAdCacheManager() {
        return PlayerSdk.getInstance().getAdCacheManager();
    }

    @Override
    public InteractStoryLineRecorder getInteractStoryLineRecorder() {
        return PlayerSdk.getInstance().getInteractStoryLineRecorder();
    }

    @Override
    public IConfigProvider getConfigProvider() {
        return PlayerSdk.getInstance().getConfigProvider();
    }

    @Override
    public IVideoPreloader getVideoPreloader() {
        return PlayerSdk.getInstance().getVideoPreloader();
    }

    /**
     * A null player is ignored. Otherwise the flag travels as b_need_enable_abs in operation 37 on
     * that player only.
     */
    public void invokeEnableABS(ExtendedMediaPlayer player, boolean enable) {
        if (player != null) {
            Parameter param = Parameter.createInstance();
            param.setBoolean("b_need_enable_abs", enable);
            player.invokeOperation(37, param);
        }
    }

    /**
     * Unlike invokeEnableABS, this goes to the SDK-wide invokeParams under key 34 rather than to
     * one player.
     */
    public void invokeAdScene(int adScene) {
        Parameter param = Parameter.createInstance();
        param.setInt32("i_play_scene", adScene);
        LogUtils.d(this.TAG, new Object[]{"invokeAdScene value=", Integer.valueOf(adScene)});
        PlayerSdk.getInstance().invokeParams(34, param);
    }

    /**
     * False until the capability listener has fired at least once.
     */
    public boolean isPlayerCapabilityUpdated() {
        return this.mPlayerCapabilityUpdated;
    }

    /**
     * False until the white-list listener has fired at least once.
     */
    public boolean isPlayerWhiteListUpdated() {
        return this.mWhiteListUpdated;
    }

    @Override
    public void invokeParams(int key, Parameter params) {
        PlayerSdk.getInstance().invokeParams(key, params);
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public DataManager getDataManager() {
        return null;
    }

    @Override
    public FeedBackManager getFeedBackManager() {
        return null;
    }

    @Override
    public ICarouselDataProvider getCarouselDataProvider() {
        return null;
    }

    @Override
    public IMediaProfile getMediaProfile() {
        return null;
    }

    @Override
    public void initialize(Context context, Parameter param, PlayerSdk.OnInitializedListener listener) {
    }

    @Override
    public String getVersion() {
        return PlayerSdk.getInstance().getVersion();
    }

    /**
     * Writes only when the white list has been updated and init has succeeded. The
     * support_mediaplayer_set_volume value is read from UniPlayerSdk's white list and stored in
     * the "config_startupplayer" preferences; apply writes to disk asynchronously.
     */
    private void syncVolumeSetting() {
        if (this.mWhiteListUpdated && this.mSdkInitSuccess.get()) {
            SharedPreferences prefs = PreferencesFactory.getSharedPreferences("config_startupplayer");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("support_mediaplayer_set_volume", UniPlayerSdk.getInstance().getWhiteList().getBoolean("support_mediaplayer_set_volume"));
            editor.apply();
        }
    }

    @Override
    public boolean isSupportTimeShift() {
        return PlayerSdk.getInstance().isSupportTimeShift();
    }

    /**
     * Builds a one-entry map, end_live_sig to "1", and sends the same Parameter under key 17 and
     * then key 44.
     */
    public void notifyPingbackLiveEnd() {
        LogUtils.d(this.TAG, ">> notifyPingbackLiveEnd");
        Parameter pingbackParam = Parameter.createInstance();
        HashMap<String, String> pingbackMap = new HashMap();
        pingbackMap.put("end_live_sig", "1");
        pingbackParam.setGroupParams("m_pingback_map", pingbackMap);
        invokeParams(17, pingbackParam);
        invokeParams(44, pingbackParam);
    }

    /**
     * True only between a successful init callback and the next release.
     */
    public boolean isPlayerSdkInitializeSuccess() {
        return this.mSdkInitSuccess.get();
    }
}
