package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IPingbackCacheManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.interact.InteractStoryLineRecorder;
import com.norlelor.video.lib.share.ai.TitleBuilder;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.controller.ControllerFactory;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.hotvideo.IFocusCardPreload;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay.IOpenApiCommandHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerRegistries;
import com.norlelor.video.lib.share.ifmanager.openplay.IActionService;
import com.norlelor.video.lib.share.sdk.player.ISingleDayPlayTimeRecorder;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideoItemFactory;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchService;
import com.norlelor.video.lib.share.smallwindow.SmallWindowSupport;

/**
 * What the player module offers the other modules: its generators, managers and set-up calls.
 * The player module registers its implementation under "playerInterfaceFactory".
 */
public interface IPlayerProvider {
    /**
     * Progress of the player plug-in's initialisation.
     */
    interface OnStateChangedListener {
        void onLoading();

        void onSuccess();

        void onCanceled();
    }

    void onlyJavaInstance();
    void initialize(Context context);
    void initialize(Context context, OnStateChangedListener listener, boolean isSupportLoading);
    void preInitialize(Context context);
    void setPlayerCapabilityListener(PlayerSdk.OnPlayerCapabilityListener listener);
    void setWhiteListListener(PlayerSdk.OnWhiteListListener listener);
    ControllerFactory getAlbumDetailFactory();
    IAIRecognizeManager getAIRecognizeManager();
    IMultiEventHelper createMultiEventHelper();
    IActionService createPlayerBroadcastHolder();
    IOpenApiCommandHolder createPlayerOpenApiHolder();
    TitleBuilder getAIWatchTrackRecorder();
    IActiveStateChangeHandler getActiveStateChangeHandler();
    AdCacheManager getAdCacheManager();
    IVideoPreloadManager getVideoPreloadManager();
    boolean isPlayerAlready();
    IAdPlayerGenerator getADPlayerGenerator();
    String getBuildJsParams();
    PlayerRegistries getCommonUIStyle();
    IConfigProvider getConfigProvider();
    InteractStoryLineRecorder getInteractStoryLineRecorder();
    IGalaVideoPlayerGenerator getGalaVideoPlayerGenerator(SourceType sourceType);
    IHcdnController getHCDNController();
    IFocusCardPreload getHotVideoPreloader();
    String getLog(int level);
    IMediaPreloadManager getMediaPreloadManager();
    IPlayerUpgradeManager getPPlayerUpgradeManager();
    IPingbackCacheManager getPingbackCacheManager();
    IPingbackCacheSwitchConfigManager getPingbackCacheSwitchConfigManager();
    IPlayTimePositionChecker getPlayTimePositionChecker();
    IPlayerActiveStateManager getPlayerActiveStateManager();
    IPlayerConfigProvider getPlayerConfigProvider();
    IGalaPlayerPageProvider getPlayerPageProvider();
    IRCMultiKeyEventHelper getRCMultiKeyEventHelper();
    ISingleDayPlayTimeRecorder getSingleDayPlayTimeRecorder();
    SmallWindowSupport getSupportSmallwindow();
    IUniplayerSdkHelper getUniplayerSdkHelper();
    IVideoItemFactory getVideoItemFactory();
    IAIWatchController getAIWatchController();
    AIWatchService getAIWatchPlaylistManager();
    void setHCDNCleanAvailable(boolean isAvailable);
    void updateActiveState(boolean state);
    void updateAuthorization(String name);
    void updateDeviceCheckInfo(String apiKey, String authId);
}
