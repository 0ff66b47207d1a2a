/*
 * Exposes the app's player features through IPlayerProvider as a single lazily created object.
 * Most methods are accessors. Some build a new object on every call, others pass on what another
 * class's getInstance() or a module lookup returns, and getVideoItemFactory returns the one
 * factory made in the constructor. Initialization and readiness checks go to PlayerSdkController.
 * The setter and update methods pack named keys into a Parameter and forward it to
 * PlayerSdkManager.invokeParams under a numeric id. The HCDN and active-state updates are dropped
 * unless the player is ready, while the authorization and device-check updates only validate their
 * string arguments.
 */
package com.norlelor.video.app.player.feature;

import android.content.Context;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IPingbackCacheManager;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.interact.InteractStoryLineRecorder;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.app.player.AdCacheManagerInnerProxy;
import com.norlelor.video.app.player.OpenApiCommandHolder;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.app.player.airecognize.AIRecognizeFacade;
import com.norlelor.video.app.player.bridge.ActiveStateChangeHandler;
import com.norlelor.video.app.player.bridge.HcdnController;
import com.norlelor.video.app.player.common.PingbackCacheSwitchManager;
import com.norlelor.video.app.player.data.provider.video.VideoItemFactory;
import com.norlelor.video.app.player.preload.EventBusHelper;
import com.norlelor.video.app.player.preload.PlayerEventDispatcher;
import com.norlelor.video.app.player.generator.AdPlayerGenerator;
import com.norlelor.video.app.player.generator.GalaVideoPlayerGenerator;
import com.norlelor.video.app.player.generator.ReleasablePlayerManager;
import com.norlelor.video.app.player.hotVideo.FocusCardPreloadAdapter;
import com.norlelor.video.app.player.justcare.MultiEventHelperImpl;
import com.norlelor.video.app.player.provider.GalaPlayerPageProviderFactory;
import com.norlelor.video.app.player.provider.PlayerConfigProvider;
import com.norlelor.video.app.player.smallwindow.SupportSmallWindow;
import com.norlelor.video.app.player.ui.config.CommonUIStyle;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.RCMultiKeyEventHelper;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.utils.dayPlayTime.PlayTimePositionChecker;
import com.norlelor.video.app.player.utils.dayPlayTime.SingleDayPlayTimeRecorder;
import com.norlelor.video.app.player.xasports.OpenPlayActionProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ai.TitleBuilder;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.controller.ControllerFactory;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.hotvideo.IFocusCardPreload;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenApiCommandHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAIRecognizeManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IActiveStateChangeHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAdPlayerGenerator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaPlayerPageProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaVideoPlayerGenerator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IHcdnController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMediaPreloadManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPingbackCacheSwitchConfigManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayTimePositionChecker;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerActiveStateManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerConfigProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerUpgradeManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IRCMultiKeyEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IUniplayerSdkHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IVideoPreloadManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerRegistries;
import com.norlelor.video.lib.share.ifmanager.openplay.IActionService;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.sdk.player.ISingleDayPlayTimeRecorder;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideoItemFactory;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchService;
import com.norlelor.video.lib.share.smallwindow.SmallWindowSupport;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.share.player.module.aiwatch.AIWatchTrackRecord;

import java.util.Arrays;

/**
 * Every method delegates elsewhere; the only state is the item factory, so behaviour depends on
 * the classes each method hands off to.
 */
public class PlayerFeatureManager implements IPlayerProvider {
    /**
     * Built once in the private constructor and never reassigned here, so every
     * getVideoItemFactory call returns this same object, unlike accessors such as
     * getPlayerConfigProvider that build a fresh one each time.
     */
    private IVideoItemFactory videoItemFactory;

    /**
     * The JVM initializes InstanceHolder only on its first access and runs that initialization
     * once, so the instance is created lazily and concurrent first calls still share a single
     * object.
     */
    public static IPlayerProvider getInstance() {
        return InstanceHolder.instance;
    }

    private PlayerFeatureManager() {
        this.videoItemFactory = new VideoItemFactory();
    }

    @Override
    public void onlyJavaInstance() {
    }

    /**
     * Passes a null listener and false for loading, and skips the lazy-init check done by the
     * three-argument overload.
     */
    @Override
    public void initialize(Context context) {
        LogUtils.d("PlayerProvider", "initialize()");
        PlayerSdkController.getInstance().initialize(context, null, false);
    }

    @Override
    public void initialize(Context context, OnStateChangedListener listener, boolean isSupportLoading) {
        // The check only logs an error with the current stack trace; initialization still goes
        // ahead below. It fires when BundleUtils reports it is not initialized while lazy init on
        // the detail page is enabled, so the trace shows which caller started the player too
        // early.
        if (!BundleUtils.isInitialized() && FunctionModeTool.get().isSupportLazyInitVideoOnDetail()) {
            LogUtils.e("PlayerProvider", "initialize()", "should not initialize player before detailPage when isSupportLazyInitVideoOnDetail  trace: "
                + Arrays.toString(Thread.currentThread().getStackTrace()));
        }
        LogUtils.d("PlayerProvider", "initialize() listener = ", listener, ", showLoading = ", Boolean.valueOf(isSupportLoading));
        PlayerSdkController.getInstance().initialize(context, listener, isSupportLoading);
    }

    @Override
    public void preInitialize(Context context) {
        LogUtils.d("PlayerProvider", "preInitialize()");
        PlayerSdkController.getInstance().preInitialize(context);
    }

    @Override
    public void setPlayerCapabilityListener(PlayerSdk.OnPlayerCapabilityListener listener) {
        PlayerSdkManager.getInstance().setPlayerCapabilityListener(listener);
    }

    @Override
    public void setWhiteListListener(PlayerSdk.OnWhiteListListener listener) {
        PlayerSdkManager.getInstance().setWhiteListListener(listener);
    }

    @Override
    public ControllerFactory getAlbumDetailFactory() {
        return ModuleApiProvider.getAlbumDetailApi().getAlbumDetailFactory();
    }

    @Override
    public IAIRecognizeManager getAIRecognizeManager() {
        return AIRecognizeFacade.getInstance();
    }

    @Override
    public IMultiEventHelper createMultiEventHelper() {
        return new MultiEventHelperImpl();
    }

    @Override
    public IActionService createPlayerBroadcastHolder() {
        return new OpenPlayActionProvider();
    }

    @Override
    public IOpenApiCommandHolder createPlayerOpenApiHolder() {
        // The cast is checked at run time, so a ClassCastException is thrown if getInterface()
        // returns an object that does not implement IOpenApiCommandHolder.
        return (IOpenApiCommandHolder) new OpenApiCommandHolder().getInterface();
    }

    @Override
    public TitleBuilder getAIWatchTrackRecorder() {
        return AIWatchTrackRecord.getInstance();
    }

    @Override
    public IActiveStateChangeHandler getActiveStateChangeHandler() {
        // A new handler is built on each call, so callers that need shared state must keep the
        // returned object themselves.
        return new ActiveStateChangeHandler();
    }

    @Override
    public AdCacheManager getAdCacheManager() {
        return AdCacheManagerInnerProxy.getInstance();
    }

    @Override
    public IVideoPreloadManager getVideoPreloadManager() {
        return PlayerEventDispatcher.getInstance();
    }

    @Override
    public boolean isPlayerAlready() {
        return PlayerSdkController.getInstance().isPlayerAlready();
    }

    @Override
    public IAdPlayerGenerator getADPlayerGenerator() {
        // Each call creates a separate generator.
        return new AdPlayerGenerator();
    }

    @Override
    public String getBuildJsParams() {
        return PlayerSdkManager.getInstance().getBuildJsParams();
    }

    @Override
    public PlayerRegistries getCommonUIStyle() {
        return CommonUIStyle.getInstance();
    }

    @Override
    public IConfigProvider getConfigProvider() {
        return PlayerSdkManager.getInstance().getConfigProvider();
    }

    @Override
    public InteractStoryLineRecorder getInteractStoryLineRecorder() {
        return PlayerSdkManager.getInstance().getInteractStoryLineRecorder();
    }

    @Override
    public IGalaVideoPlayerGenerator getGalaVideoPlayerGenerator(SourceType sourceType) {
        LogUtils.d("PlayerProvider", "getGalaVideoPlayerGenerator: ", sourceType);
        // Each generator is bound to the sourceType given here; a different source type needs
        // another call.
        return new GalaVideoPlayerGenerator(sourceType);
    }

    @Override
    public IHcdnController getHCDNController() {
        // Each call creates a separate controller.
        return new HcdnController();
    }

    @Override
    public IFocusCardPreload getHotVideoPreloader() {
        return new FocusCardPreloadAdapter();
    }

    @Override
    public String getLog(int level) {
        return UniPlayerSdk.getInstance().getLog(level);
    }

    @Override
    public IMediaPreloadManager getMediaPreloadManager() {
        return EventBusHelper.getInstance();
    }

    @Override
    public IPlayerUpgradeManager getPPlayerUpgradeManager() {
        return PlayerUpgradeManager.getInstance();
    }

    @Override
    public IPingbackCacheManager getPingbackCacheManager() {
        return UniPlayerSdk.getInstance().getPingbackCacheManager();
    }

    @Override
    public IPingbackCacheSwitchConfigManager getPingbackCacheSwitchConfigManager() {
        return PingbackCacheSwitchManager.getInstance();
    }

    @Override
    public IPlayTimePositionChecker getPlayTimePositionChecker() {
        return PlayTimePositionChecker.getInstance();
    }

    @Override
    public IPlayerActiveStateManager getPlayerActiveStateManager() {
        return ReleasablePlayerManager.getInstance();
    }

    @Override
    public IPlayerConfigProvider getPlayerConfigProvider() {
        // Each call creates a separate config provider.
        return new PlayerConfigProvider();
    }

    @Override
    public IGalaPlayerPageProvider getPlayerPageProvider() {
        // The factory builds the page provider on each call; whether that object is shared is left
        // to GalaPlayerPageProviderFactory.
        return GalaPlayerPageProviderFactory.create();
    }

    @Override
    public IRCMultiKeyEventHelper getRCMultiKeyEventHelper() {
        return RCMultiKeyEventHelper.getInstance();
    }

    @Override
    public ISingleDayPlayTimeRecorder getSingleDayPlayTimeRecorder() {
        return SingleDayPlayTimeRecorder.getInstance();
    }

    @Override
    public SmallWindowSupport getSupportSmallwindow() {
        return SupportSmallWindow.INSTANCE;
    }

    @Override
    public IUniplayerSdkHelper getUniplayerSdkHelper() {
        return CurrentEventIdProvider.getInstance();
    }

    @Override
    public IVideoItemFactory getVideoItemFactory() {
        return this.videoItemFactory;
    }

    @Override
    public IAIWatchController getAIWatchController() {
        // Looked up by the name "PlayerAIWatchController" on every call, so the result is whatever
        // ModuleManager has registered under that name at that moment.
        return ModuleManager.getModule("PlayerAIWatchController", IAIWatchController.class);
    }

    @Override
    public AIWatchService getAIWatchPlaylistManager() {
        return AIWatchPlaylistManager.getInstance();
    }

    @Override
    public void setHCDNCleanAvailable(boolean isAvailable) {
        // When the player is not ready the call does nothing, and the value is not stored
        // anywhere, so it must be sent again after initialization completes.
        if (PlayerSdkController.getInstance().isPlayerAlready()) {
            LogUtils.d("PlayerProvider", "setHCDNCleanAvailable(isAvailable:", Boolean.valueOf(isAvailable), ")");
            // A fresh Parameter is built for each call, carrying only the single boolean key that
            // parameter id 1005 receives.
            Parameter parm = Parameter.createInstance();
            parm.setBoolean("b_hcdn_clean_available", isAvailable);
            PlayerSdkManager.getInstance().invokeParams(1005, parm);
        }
    }

    @Override
    public void updateActiveState(boolean state) {
        // Same readiness guard as setHCDNCleanAvailable: the state is lost, not queued, while the
        // player is not ready.
        if (PlayerSdkController.getInstance().isPlayerAlready()) {
            LogUtils.d("PlayerProvider", "updateActiveState(active:", Boolean.valueOf(state), ")");
            Parameter parm = Parameter.createInstance();
            parm.setBoolean("b_active_state", state);
            PlayerSdkManager.getInstance().invokeParams(73, parm);
        }
    }

    @Override
    public void updateAuthorization(String name) {
        // An empty name skips the update, so no Parameter is sent and the DRM flag is not read
        // either.
        if (!StringUtils2.isEmpty(name)) {
            Parameter parm = Parameter.createInstance();
            parm.setString("s_authorization", name);
            // The DRM enable flag is read from the register data cache at call time and sent in
            // the same invocation as the authorization string, so both reach id 19 together.
            parm.setInt32("i_itv_drm_enable_flag", ApiDataCache.getRegisterDataCache().getDrmEnableFlag());
            PlayerSdkManager.getInstance().invokeParams(19, parm);
        }
    }

    @Override
    public void updateDeviceCheckInfo(String apiKey, String authId) {
        // Skip values that are empty or still hold their "APIKEY"/"AUTHID" placeholders
        if (!StringUtils2.isEmpty(apiKey) && !StringUtils2.isPlaceholder(apiKey, "APIKEY") && !StringUtils2.isEmpty(authId) && !StringUtils2.isPlaceholder(authId, "AUTHID")) {
            // Both strings travel in one Parameter under id 6, so the check above must pass for
            // apiKey and authId together; one valid value alone sends nothing.
            Parameter parm = Parameter.createInstance();
            parm.setString("s_apikey", apiKey);
            parm.setString("s_authid", authId);
            PlayerSdkManager.getInstance().invokeParams(6, parm);
        }
    }

    /**
     * Holder class whose static field is created only when getInstance() first touches it.
     */
    private static final class InstanceHolder {
        private static final PlayerFeatureManager instance = new PlayerFeatureManager();
    }
}
