/*
 * Wraps a VideoPlayerWrapper and holds back the real setDataSource and prepareAsync until a
 * VideoInfoLoader has filled in the current video's info. The caller's data source, next data
 * source and last lifecycle request are kept in fields. VideoInfoCompletedCallback later replays
 * them onto the wrapped player, after runBeforePrepare has set up pingback, config, ad controllers
 * and watermarks. StateListener writes numeric playback states into a JsonChecker.
 * PlayerStatusImpl reads those states back for the two ad key controllers, which handleKeyEvent
 * consults. Most of the remaining methods forward straight to the wrapped player.
 */
package com.norlelor.video.app.player.feature.sdkprovider;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import player.ad.trunk.controller.api.AdController;
import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.ISubtitle;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.video.app.player.PlayerInitParamsFactory;
import com.norlelor.video.app.player.PlayerParamsInitializer;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.adkey.CommonAdKeyController;
import com.norlelor.video.app.player.adkey.PlayerStatusProvider;
import com.norlelor.video.app.player.adkey.TrunkAdKeyController;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.common.ScreenSaverObserver;
import com.norlelor.video.app.player.core.GalaConfigProvider;
import com.norlelor.video.app.player.dispatch.VideoPlayerWrapper;
import com.norlelor.video.app.player.generator.AbsReleasable;
import com.norlelor.video.app.player.generator.PlayerModuleCreator;
import com.norlelor.video.app.player.ui.overlay.JsonChecker;
import com.norlelor.video.app.player.utils.BasePlayerProfile;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.StringListCallback;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;
import com.norlelor.video.player.feature.pingback.PingbackContextWrapper;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * Expected call order is setDataSource, then prepareAsync, then optionally start; start may come
 * before the video info arrives, because the deferred prepare replays it. The constructor wires
 * every listener and controller, so no setup call is needed beforehand.
 */
public class MediaPlayerProxy extends AbsReleasable implements ExtendedMediaPlayer {
    /**
     * Every forwarded call lands here; it is built from init params chosen by the source type
     * passed to the constructor.
     */
    private VideoPlayerWrapper player;
    /**
     * One BasePlayerProfile instance is shared by the screen saver observer, the pingback sender
     * and the level id updates in switchBitStream and invokeOperation.
     */
    private final PlayerCallback playerProfile;
    private SourceType sourceType;
    private ScreenSaverObserver screenSaverObserver;
    private TrunkAdKeyController trunkAdKeyController;
    private CommonAdKeyController commonAdKeyController;
    private VideoInfoLoader videoInfoLoader;
    /**
     * Records the caller's last lifecycle request: 1 from prepareAsync, 2 from start, 3 from stop,
     * 6 from releaseResources; it stays 0 until one of these is called. Only the video info
     * callback reads it.
     */
    private int pendingStatus;
    /**
     * Non-null means the caller's media has not yet been given to the wrapped player;
     * getDataSource returns it ahead of the player's own source.
     */
    private IMedia pendingDataSource;
    /**
     * Kept only while pendingDataSource is set, so that it can be set after the current source in
     * the deferred prepare.
     */
    private IMedia pendingNextDataSource;
    /**
     * Adapter over stateChecker that is handed to both ad key controllers in the constructor.
     */
    private PlayerStatusProvider playerStatusProvider = new PlayerStatusImpl();
    private PingbackSender pingbackSender;
    private OverlayView overlayView;
    private Bundle params;
    /**
     * Holds the numeric state that StateListener writes; PlayerStatusImpl and handleKeyEvent read
     * it.
     */
    private JsonChecker stateChecker;
    /**
     * Keeps initPingback to a single run per proxy, so a second prepare cycle does not create or
     * register a second PingbackSender.
     */
    private boolean pingbackInitialized;
    /**
     * Adds the identity hash in hex so logs from several proxies can be told apart; a hash of 6699
     * gives "MediaPlayerProxy@1a2b".
     */
    private final String tag = ("MediaPlayerProxy@" + Integer.toHexString(hashCode()));
    /**
     * These listener fields are initialised before the constructor body runs, so they are already
     * non-null when the constructor registers them.
     */
    private IMediaPlayer.OnVideoStartRenderingListener videoStartRenderingListener = new RenderingLogger();
    private VideoInfoCallback videoInfoCallback = new VideoInfoCompletedCallback();
    private IMediaPlayer.OnStateChangedListener stateChangedListener = new StateListener();

    /**
     * Every answer is read from stateChecker at call time, so the ad key controllers see whatever
     * StateListener last wrote rather than the wrapped player's own flags.
     */
    class PlayerStatusImpl implements PlayerStatusProvider {
        PlayerStatusImpl() {
        }

        @Override
        public boolean isPlaying() {
            return MediaPlayerProxy.this.stateChecker.isPlaying();
        }

        @Override
        public int getCurrentState() {
            return MediaPlayerProxy.this.stateChecker.getCurrentState();
        }

        @Override
        public boolean isAdPlaying() {
            return MediaPlayerProxy.this.stateChecker.isAdPlaying();
        }

        /** 1001 is the paused state StateListener records. */
        @Override
        public boolean isPaused() {
            return MediaPlayerProxy.this.stateChecker.getCurrentState() == 1001;
        }
    }

    /**
     * Completes the deferred prepare that prepareAsync starts, once the loader reports that a
     * video's info is ready.
     */
    public class VideoInfoCompletedCallback implements VideoInfoCallback {
        VideoInfoCompletedCallback() {
        }

        @Override
        public void onVideoCompleted(IVideo iVideo) {
            LogUtils.i(MediaPlayerProxy.this.tag, "[SDK-PERF-LOADING]onVideoInfoCompleted video:" + iVideo);
            // Results are dropped for a video that is no longer current. For example, if
            // setDataSource is called with item B while item A is still loading, A's result fails
            // this equality test, because getDataSource now returns B.
            if (iVideo != null && iVideo.equals(MediaPlayerProxy.this.getDataSource())) {
                LogUtils.i(MediaPlayerProxy.this.tag, "mPendingStatus status:" + MediaPlayerProxy.this.pendingStatus);
                // A stop (3) or release (6) made after prepareAsync discards both pending sources
                // and skips the prepare, so a late result cannot revive a stopped or released
                // player.
                if (MediaPlayerProxy.this.pendingStatus == 6 || MediaPlayerProxy.this.pendingStatus == 3) {
                    MediaPlayerProxy.this.pendingDataSource = null;
                    MediaPlayerProxy.this.pendingNextDataSource = null;
                    return;
                }
                // This runs while pendingDataSource is still set, so the getDataSource calls
                // inside it, such as the isLive test and the one in initPingback, see the loaded
                // item.
                MediaPlayerProxy.this.runBeforePrepare(iVideo);
                LogUtils.i(MediaPlayerProxy.this.tag, "[SDK-PERF-LOADING]realPrepareAsync");
                // The source is handed over before the field is cleared; from then on
                // getDataSource falls through to the wrapped player.
                MediaPlayerProxy.this.player.setDataSource(MediaPlayerProxy.this.pendingDataSource);
                MediaPlayerProxy.this.pendingDataSource = null;
                // The next source is set only after the current one has been set on the player.
                if (MediaPlayerProxy.this.pendingNextDataSource != null) {
                    MediaPlayerProxy.this.player.setNextDataSource(MediaPlayerProxy.this.pendingNextDataSource);
                    MediaPlayerProxy.this.pendingNextDataSource = null;
                }
                // The player is started only when start was the last request. If the last request
                // was prepareAsync (1), playback waits for a later start, which then reaches the
                // player because it now has a data source.
                MediaPlayerProxy.this.player.prepareAsync();
                if (MediaPlayerProxy.this.pendingStatus == 2) {
                    MediaPlayerProxy.this.player.start();
                }
            }
        }
    }

    /**
     * Only logs the first rendered frame; it does not change any state.
     */
    public class RenderingLogger implements IMediaPlayer.OnVideoStartRenderingListener {
        RenderingLogger() {
        }

        @Override
        public void onVideoStartRendering(IMediaPlayer iMediaPlayer, IMedia iMedia) {
            LogUtils.i(MediaPlayerProxy.this.tag, "[SDK-PERF-LOADING]onVideoStartRendering");
        }
    }

    /**
     * Maps player callbacks to states in stateChecker: started 1000, paused 1001, completed or
     * error 1002, stopping 1003, ad started 1004. The callbacks with empty bodies leave the state
     * unchanged.
     */
    public class StateListener implements IMediaPlayer.OnStateChangedListener {
        StateListener() {
        }

        @Override
        public void onAdEnd(IMediaPlayer iMediaPlayer, IMedia iMedia, int adType) {
        }

        @Override
        public void onAdPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onAdResumed(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onAdStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int adType, boolean fromStart) {
            LogUtils.i(MediaPlayerProxy.this.tag, "onAdStarted");
            MediaPlayerProxy.this.stateChecker.setCurrentState(1004);
        }

        @Override
        public void onCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia) {
            LogUtils.i(MediaPlayerProxy.this.tag, "onCompleted");
            MediaPlayerProxy.this.stateChecker.setCurrentState(1002);
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, IMedia iMedia, ISdkError iSdkError) {
            LogUtils.i(MediaPlayerProxy.this.tag, "onError");
            // An error sets the same state as normal completion, so the ad key controllers cannot
            // tell the two apart.
            MediaPlayerProxy.this.stateChecker.setCurrentState(1002);
            return false;
        }

        @Override
        public void onPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {
            LogUtils.i(MediaPlayerProxy.this.tag, "onPaused");
            MediaPlayerProxy.this.stateChecker.setCurrentState(1001);
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onPreparing(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onSleeped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, boolean isFirstStart) {
            LogUtils.i(MediaPlayerProxy.this.tag, "onStarted");
            MediaPlayerProxy.this.stateChecker.setCurrentState(1000);
            // The overlay saved by setDisplay is given this proxy, not the wrapped player, each
            // time playback starts; it is skipped when the Surface overload of setDisplay was used
            // instead.
            if (MediaPlayerProxy.this.overlayView != null) {
                MediaPlayerProxy.this.overlayView.setMediaPlayer(MediaPlayerProxy.this);
            }
        }

        @Override
        public void onStopped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onStopping(IMediaPlayer iMediaPlayer, IMedia iMedia) {
            LogUtils.i(MediaPlayerProxy.this.tag, "onStopping");
            MediaPlayerProxy.this.stateChecker.setCurrentState(1003);
        }

        @Override
        public void onWakeuped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }
    }

    /**
     * Builds the wrapped player first, because the setters and getEventListeners calls below all
     * forward to it.
     */
    public MediaPlayerProxy(SourceType sourceType, VideoInfoLoader videoInfoLoader, Bundle bundle) {
        this.player = new VideoPlayerWrapper(PlayerInitParamsFactory.createInitParams(sourceType));
        this.playerProfile = new BasePlayerProfile();
        this.params = bundle;
        this.sourceType = sourceType;
        this.videoInfoLoader = videoInfoLoader;
        this.stateChecker = new JsonChecker();
        // Going through this class's own setters registers the listeners on the wrapped player,
        // which is what produces the stateChecker updates.
        setOnStateChangedListener(this.stateChangedListener);
        setOnVideoStartRenderingListener(this.videoStartRenderingListener);
        TrunkAdKeyController trunkAdKeyController = new TrunkAdKeyController();
        this.trunkAdKeyController = trunkAdKeyController;
        CommonAdKeyController commonAdKeyController = new CommonAdKeyController();
        this.commonAdKeyController = commonAdKeyController;
        // Both controllers receive the same status provider, so they agree on whether an ad is
        // playing.
        commonAdKeyController.setPlayerStatus(this.playerStatusProvider);
        trunkAdKeyController.setPlayerStatus(this.playerStatusProvider);
        ScreenSaverObserver screenSaverObserver = new ScreenSaverObserver(this.playerProfile);
        this.screenSaverObserver = screenSaverObserver;
        // The observer is added to the wrapped player's event listener group and shares
        // playerProfile with the pingback sender.
        getEventListeners().addListener(screenSaverObserver);
    }

    private void applyWatermark(IMediaPlayer iMediaPlayer, String str, int index) {
    }

    /**
     * Runs once per completed video info load, just before the deferred prepare. The screen mode
     * is fixed to WINDOWED for both pingback and config.
     */
    private void runBeforePrepare(IVideo iVideo) {
        LogUtils.i(this.tag, "[SDK-PERF-LOADING]executeBeforePrepare");
        ScreenMode screenMode = ScreenMode.WINDOWED;
        initPingback(this.params, screenMode);
        // The PlayerCallback returned here is a separate object from playerProfile; it feeds the
        // config provider and the ABS flag.
        PlayerCallback playerCallback = PlayerModuleCreator.createPlayer(this.sourceType, this.params);
        GalaConfigProvider configProvider = new GalaConfigProvider(this.params, playerCallback, this.sourceType, screenMode);
        PlayerSdkManager.getInstance().invokeEnableABS(this, playerCallback.isAbsEnabled());
        // Applies the player parameters for the loaded video now that its info is complete.
        new PlayerParamsInitializer(this, configProvider, this.params).afterHistoryReady(iVideo);
        // The ad scene is set before the ad controllers are bound below.
        setupAdScene();
        // Assumes that the wrapped player's ad controller is an AdController; any other
        // IAdController type would make this cast throw ClassCastException.
        this.trunkAdKeyController.bindAdController((AdController) getAdController());
        this.commonAdKeyController.setAdController((AdController) getAdController());
        // Watermarks are requested only for non-live sources.
        if (!getDataSource().isLive()) {
            loadWatermarks(this);
        }
    }

    /**
     * Asks for the paths under two keys and applies each returned path together with its list
     * position.
     */
    private void loadWatermarks(IMediaPlayer iMediaPlayer) {
        DynamicResManager.get().loadPathByCloud(new StringListCallback() {
            @Override
            public void onListResult(List<String> list) {
                LogUtils.i(MediaPlayerProxy.this.tag, "onResponse, paths size=", list != null ? Integer.valueOf(list.size()) : 0);
                // A null list or one with more than two entries applies nothing. For example, two
                // paths call applyWatermark with indexes 0 and 1, while three paths call it for
                // none.
                if (list != null && list.size() <= 2) {
                    for (int i = 0; i < list.size(); i++) {
                        MediaPlayerProxy.this.applyWatermark(iMediaPlayer, list.get(i), i);
                    }
                }
            }
        }, "watermark_key1", "watermark_key2");
    }

    /**
     * The extra ad parameters are sent only for SSPORTS_LIVE and SSPORTS_VOD; the ad scene is then
     * set to UNKNOWN for every source type.
     */
    private void setupAdScene() {
        if (this.sourceType == SourceType.SSPORTS_LIVE || this.sourceType == SourceType.SSPORTS_VOD) {
            Parameter parameter = Parameter.createInstance();
            String tip = PlayerSdkManager.getInstance().getContext().getString(R.string.player_ssport_ad_countdown_tip);
            parameter.setInt32("i_ad_dynamic_guide_type", 1005);
            parameter.setString("s_ad_dynamic_guide_tip_text", tip);
            // This goes through this class's invokeOperation; 1016 is not the locally handled
            // code, so it is forwarded to the wrapped player.
            invokeOperation(1016, parameter);
        }
        PlayerSdkManager.getInstance().invokeAdScene(PlayerScene.UNKNOWN.value());
    }

    /**
     * Creates the pingback sender with the current data source and registers it as a need-infos
     * listener before calling onPlayerCreate.
     */
    private void initPingback(Bundle bundle, ScreenMode screenMode) {
        if (!this.pingbackInitialized) {
            this.pingbackInitialized = true;
            // This writes into the caller's bundle, which is the same bundle that is later passed
            // to createPlayer and to the config provider, so both of them see the screen mode.
            bundle.putSerializable("init_screenmode", screenMode);
            this.pingbackSender = new PingbackSender(new PingbackContextWrapper(PlayerSdkManager.getInstance().getContext()), this.playerProfile, bundle, this.sourceType, getDataSource(), this.player);
            getPlayerNeedInfosListeners().addListener(this.pingbackSender);
            this.pingbackSender.onPlayerCreate();
        }
    }

    /**
     * Sets status 6 first, so a video info result that arrives later is dropped instead of
     * preparing a released player.
     */
    @Override
    public void releaseResources() {
        LogUtils.i(this.tag, "mediaPlayerProxy release");
        this.pendingStatus = 6;
        ScreenSaverObserver screenSaverObserver = this.screenSaverObserver;
        if (screenSaverObserver != null) {
            screenSaverObserver.release();
        }
        PingbackSender pingbackSender = this.pingbackSender;
        if (pingbackSender != null) {
            // The quit is reported before the wrapped player is released.
            pingbackSender.onUserQuit();
        }
        this.player.release();
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(BitStream bitStream) {
        return null;
    }

    /**
     * The trunk controller is asked first and then the common controller. When the common
     * controller intercepts, its result replaces the trunk result. During an ad (1004), any
     * unhandled key other than BACK is consumed: an OK key that neither controller intercepts
     * returns true, while BACK returns false. An unhandled MENU down on an SSPORTS source calls
     * handleDpadDownKey but still returns false.
     */
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        boolean handled;
        LogUtils.i(this.tag, "dispatchKeyEvent:" + keyEvent.getKeyCode() + ",action:" + keyEvent.getAction());
        if (this.trunkAdKeyController.onInterceptKeyEvent(keyEvent)) {
            handled = this.trunkAdKeyController.dispatchKeyEvent(keyEvent);
        } else {
            handled = false;
        }
        if (this.commonAdKeyController.onInterceptKeyEvent(keyEvent)) {
            handled = this.commonAdKeyController.dispatchKeyEvent(keyEvent);
        }
        if (this.stateChecker.getCurrentState() == 1004 && !handled && keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            handled = true;
        }
        if (!handled && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU && (getSourceType() == SourceType.SSPORTS_VOD || getSourceType() == SourceType.SSPORTS_LIVE)) {
            this.trunkAdKeyController.handleDpadDownKey();
        }
        LogUtils.i(this.tag, "dispatch key code: " + keyEvent.getKeyCode() + " return :" + handled);
        return handled;
    }

    /**
     * Callers of setDataSource are expected to pass an IVideo; the pending media is cast without a
     * check.
     */
    @Override
    public IVideo getDataSource() {
        IMedia iMedia = this.pendingDataSource;
        if (iMedia != null) {
            return (IVideo) iMedia;
        }
        return this.player.getDataSource();
    }

    /**
     * This getter and the similar listener group getters below return the wrapped player's own
     * groups, so listeners added through them go straight to that player.
     */
    @Override
    public ListenerGroup<IMediaPlayer.OnBitStreamInfoListener> getBitStreamInfoListeners() {
        return this.player.getBitStreamInfoListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnLanguageChangedListener> getLanguageChangedListeners() {
        return this.player.getLanguageChangedListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnInfoListener> getInfoListeners() {
        return this.player.getInfoListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnBufferChangedListener> getBufferChangedListeners() {
        return this.player.getBufferChangedListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnMixViewSceneInfoListener> getMixViewSceneInfoListeners() {
        return this.player.getMixViewSceneInfoListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnPlayRateSupportedListener> getPlayRateSupportedListeners() {
        return this.player.getPlayRateSupportedListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnHeaderTailerInfoListener> getHeaderTailerInfoListeners() {
        return this.player.getHeaderTailerInfoListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnLevelBitStreamChangedListener> getLevelBitStreamChangedListeners() {
        return this.player.getLevelBitStreamChangedListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnLevelBitStreamInfoListener> getLevelBitStreamInfoListeners() {
        return this.player.getLevelBitStreamInfoListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnStarValuePointsInfoListener> getStarValuePointsInfoListeners() {
        return this.player.getStarValuePointsInfoListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnVideoStartRenderingListener> getVideoStartRenderingListeners() {
        return this.player.getVideoStartRenderingListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnStarsCutPlaybackStateChangedListener> getStarsCutPlaybackStateListeners() {
        return this.player.getStarsCutPlaybackStateListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnAdaptiveStreamListener> getAdaptiveStreamListeners() {
        return this.player.getAdaptiveStreamListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnAdInfoListener> getAdInfoListeners() {
        return this.player.getAdInfoListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnSeekChangedListener> getSeekChangedListeners() {
        return this.player.getSeekChangedListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnSeekRangeUpdateListener> getSeekRangeUpdateListeners() {
        return this.player.getSeekRangeUpdateListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnViewSceneChangedListener> getViewSceneChangedListeners() {
        return this.player.getViewSceneChangedListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnStateReleasedListener> getStateReleasedListeners() {
        return this.player.getStateReleasedListeners();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnBitStreamChangedListener> getBitStreamChangedListeners() {
        return this.player.getBitStreamChangedListeners();
    }

    @Override
    public ListenerGroup<PlayerEventListener> getEventListeners() {
        return this.player.getEventListeners();
    }

    /**
     * runBeforePrepare casts this result to AdController when it binds the key controllers.
     */
    @Override
    public IAdController getAdController() {
        return this.player.getAdController();
    }

    @Override
    public int getAdCountDownTime() {
        return this.player.getAdCountDownTime();
    }

    @Override
    public int getCachePercent() {
        return this.player.getCachePercent();
    }

    @Override
    public long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return this.player.getDuration();
    }

    @Override
    public InteractVideoEngine getInteractVideoEngine() {
        return this.player.getInteractVideoEngine();
    }

    @Override
    public String getMediaMetaData(int key) {
        return this.player.getMediaMetaData(key);
    }

    @Override
    public IMedia getNextDataSource() {
        return this.player.getNextDataSource();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnPlayNextListener> getPlayNextListeners() {
        return this.player.getPlayNextListeners();
    }

    @Override
    public String getPlayerMode() {
        return this.player.getPlayerMode();
    }

    @Override
    public int getPlayerType() {
        return this.player.getPlayerType();
    }

    @Override
    public PreviewInfo getPreviewInfo() {
        return this.player.getPreviewInfo();
    }

    @Override
    public int getRate() {
        return this.player.getRate();
    }

    public SourceType getSourceType() {
        return this.sourceType;
    }

    @Override
    public long getStoppedPosition() {
        return this.player.getStoppedPosition();
    }

    /**
     * These flags come from the wrapped player, while the ad key controllers read stateChecker
     * through PlayerStatusImpl instead.
     */
    @Override
    public boolean isAdPlaying() {
        return this.player.isAdPlaying();
    }

    @Override
    public boolean isPaused() {
        return this.player.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    @Override
    public boolean isSleeping() {
        return this.player.isSleeping();
    }

    @Override
    public void onPlayerError(ExtendedMediaPlayer extendedMediaPlayer, IVideo iVideo, ISdkError iSdkError) {
        this.player.onPlayerError(extendedMediaPlayer, iVideo, iSdkError);
    }

    @Override
    public void pause() {
        this.player.pause();
    }

    /**
     * Records status 1 and only asks for video info. For a source that is not an SdkVideoItem,
     * including null, neither loading nor a prepare takes place.
     */
    @Override
    public void prepareAsync() {
        LogUtils.i(this.tag, "[SDK-PERF-LOADING]prepareAsync");
        this.pendingStatus = 1;
        IVideo dataSource = getDataSource();
        LogUtils.i(this.tag, "data source:", dataSource);
        // The real prepare happens once the video info has been loaded
        if (dataSource instanceof SdkVideoItem) {
            this.videoInfoLoader.completeVideoInfo((SdkVideoItem) dataSource, this.videoInfoCallback);
        }
    }

    @Override
    public void seekTo(long position) {
        this.player.seekTo(position);
    }

    /**
     * The media only reaches the wrapped player in the video info callback; a second call before
     * that replaces the first.
     */
    @Override
    public void setDataSource(IMedia iMedia) {
        LogUtils.i(this.tag, "[SDK-PERF-LOADING]setDataSource:" + iMedia);
        this.pendingDataSource = iMedia;
    }

    /**
     * An OverlayView is kept for onStarted, and the parent of its surface view gets a tag; this
     * requires that the surface view already has a ViewGroup parent.
     */
    @Override
    public void setDisplay(IVideoOverlay iVideoOverlay) {
        LogUtils.i(this.tag, "[SDK-PERF-LOADING]setDisplay");
        if (iVideoOverlay instanceof OverlayView) {
            this.overlayView = (OverlayView) iVideoOverlay;
            ((ViewGroup) this.overlayView.getVideoSurfaceView().getParent()).setTag(R.id.position_tag, "zorder_tag_base_play_view");
        }
        this.player.setDisplay(iVideoOverlay);
    }

    /**
     * This overload does not touch overlayView, so onStarted leaves whatever overlay was saved
     * earlier.
     */
    @Override
    public void setDisplay(Surface surface) {
        this.player.setDisplay(surface);
    }

    @Override
    public void setEnableSubtitle(boolean enable) {
        this.player.setEnableSubtitle(enable);
    }

    @Override
    public void setExternalPlayUrlProvider(IMediaPlayer.ExternalPlayUrlProvider externalPlayUrlProvider) {
        this.player.setExternalPlayUrlProvider(externalPlayUrlProvider);
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        this.player.setFrameLayout(frameLayout);
    }

    @Override
    public void setJustCareStarId(String starId) {
        this.player.setJustCareStarId(starId);
    }

    /**
     * While a source is waiting for video info, the next source is kept and set after the current
     * source during the deferred prepare; otherwise it is set on the wrapped player immediately.
     */
    @Override
    public void setNextDataSource(IMedia iMedia) {
        LogUtils.i(this.tag, "[SDK-PERF-LOADING]setNextDataSource:" + iMedia);
        if (this.pendingDataSource != null) {
            this.pendingNextDataSource = iMedia;
        } else {
            this.player.setNextDataSource(iMedia);
        }
    }

    @Override
    public void setOnAdInfoListener(IMediaPlayer.OnAdInfoListener onAdInfoListener) {
        this.player.setOnAdInfoListener(onAdInfoListener);
    }

    @Override
    public void setOnAdaptiveStreamListener(IMediaPlayer.OnAdaptiveStreamListener onAdaptiveStreamListener) {
        this.player.setOnAdaptiveStreamListener(onAdaptiveStreamListener);
    }

    @Override
    public void setOnBitStreamChangedListener(IMediaPlayer.OnBitStreamChangedListener onBitStreamChangedListener) {
        this.player.setOnBitStreamChangedListener(onBitStreamChangedListener);
    }

    @Override
    public void setOnBitStreamInfoListener(IMediaPlayer.OnBitStreamInfoListener onBitStreamInfoListener) {
        this.player.setOnBitStreamInfoListener(onBitStreamInfoListener);
    }

    @Override
    public void setOnBufferChangedListener(IMediaPlayer.OnBufferChangedInfoListener onBufferChangedInfoListener) {
        this.player.setOnBufferChangedListener(onBufferChangedInfoListener);
    }

    @Override
    public void setOnHeaderTailerInfoListener(IMediaPlayer.OnHeaderTailerInfoListener onHeaderTailerInfoListener) {
        this.player.setOnHeaderTailerInfoListener(onHeaderTailerInfoListener);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.player.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setOnInteractInfoListener(IMediaPlayer.OnInteractInfoListener onInteractInfoListener) {
        this.player.setOnInteractInfoListener(onInteractInfoListener);
    }

    @Override
    public void setOnLanguageChangedListener(IMediaPlayer.OnLanguageChangedListener onLanguageChangedListener) {
        this.player.setOnLanguageChangedListener(onLanguageChangedListener);
    }

    @Override
    public void setOnLevelBitStreamChangedListener(IMediaPlayer.OnLevelBitStreamChangedListener onLevelBitStreamChangedListener) {
        this.player.setOnLevelBitStreamChangedListener(onLevelBitStreamChangedListener);
    }

    @Override
    public void setOnLevelBitStreamInfoListener(IMediaPlayer.OnLevelBitStreamInfoListener onLevelBitStreamInfoListener) {
        this.player.setOnLevelBitStreamInfoListener(onLevelBitStreamInfoListener);
    }

    @Override
    public void setOnLiveInfoListener(IMediaPlayer.OnLiveInfoListener onLiveInfoListener) {
        this.player.setOnLiveInfoListener(onLiveInfoListener);
    }

    @Override
    public void setOnMixViewSceneInfoListener(IMediaPlayer.OnMixViewSceneInfoListener onMixViewSceneInfoListener) {
        this.player.setOnMixViewSceneInfoListener(onMixViewSceneInfoListener);
    }

    @Override
    public void setOnPlayNextListener(IMediaPlayer.OnPlayNextListener onPlayNextListener) {
        this.player.setOnPlayNextListener(onPlayNextListener);
    }

    @Override
    public void setOnPlayRateSupportedListener(IMediaPlayer.OnPlayRateSupportedListener onPlayRateSupportedListener) {
        this.player.setOnPlayRateSupportedListener(onPlayRateSupportedListener);
    }

    @Override
    public void setOnPlayerNeedInfosListener(IMediaPlayer.OnPlayerNeedInfosListener onPlayerNeedInfosListener) {
        this.player.setOnPlayerNeedInfosListener(onPlayerNeedInfosListener);
    }

    @Override
    public void setOnPreviewInfoListener(IMediaPlayer.OnPreviewInfoListener onPreviewInfoListener) {
        this.player.setOnPreviewInfoListener(onPreviewInfoListener);
    }

    @Override
    public void setOnSeekChangedListener(IMediaPlayer.OnSeekChangedListener onSeekChangedListener) {
        this.player.setOnSeekChangedListener(onSeekChangedListener);
    }

    @Override
    public void setOnSeekPreviewListener(IMediaPlayer.OnSeekPreviewListener onSeekPreviewListener) {
        this.player.setOnSeekPreviewListener(onSeekPreviewListener);
    }

    @Override
    public void setOnSeekRangeUpdateListener(IMediaPlayer.OnSeekRangeUpdateListener onSeekRangeUpdateListener) {
        this.player.setOnSeekRangeUpdateListener(onSeekRangeUpdateListener);
    }

    @Override
    public void setOnStarValuePointsInfoListener(IMediaPlayer.OnStarValuePointsInfoListener onStarValuePointsInfoListener) {
        this.player.setOnStarValuePointsInfoListener(onStarValuePointsInfoListener);
    }

    @Override
    public void setOnStarsCutPlaybackStateChangedListener(IMediaPlayer.OnStarsCutPlaybackStateChangedListener onStarsCutPlaybackStateChangedListener) {
        this.player.setOnStarsCutPlaybackStateChangedListener(onStarsCutPlaybackStateChangedListener);
    }

    /**
     * The constructor registers StateListener through this method.
     */
    @Override
    public void setOnStateChangedListener(IMediaPlayer.OnStateChangedListener onStateChangedListener) {
        this.player.setOnStateChangedListener(onStateChangedListener);
    }

    @Override
    public void setOnStateReleasedListener(IMediaPlayer.OnStateReleasedListener onStateReleasedListener) {
        this.player.setOnStateReleasedListener(onStateReleasedListener);
    }

    @Override
    public void setOnSubtitleInfoListener(IMediaPlayer.OnSubtitleInfoListener onSubtitleInfoListener) {
        this.player.setOnSubtitleInfoListener(onSubtitleInfoListener);
    }

    @Override
    public void setOnSubtitleUpdateListener(IMediaPlayer.OnSubtitleUpdateListener onSubtitleUpdateListener) {
        this.player.setOnSubtitleUpdateListener(onSubtitleUpdateListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.player.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    @Override
    public void setOnVideoStartRenderingListener(IMediaPlayer.OnVideoStartRenderingListener onVideoStartRenderingListener) {
        this.player.setOnVideoStartRenderingListener(onVideoStartRenderingListener);
    }

    @Override
    public void setOnViewSceneChangedListener(IMediaPlayer.OnViewSceneChangedListener onViewSceneChangedListener) {
        this.player.setOnViewSceneChangedListener(onViewSceneChangedListener);
    }

    @Override
    public IPlayRateInfo setRate(int rate) {
        return this.player.setRate(rate);
    }

    @Override
    public void setRightClickHintMarginProportion(float xProportion, float yProportion) {
        this.player.setRightClickHintMarginProportion(xProportion, yProportion);
    }

    @Override
    public void setRightClickHintVisible(boolean visible) {
        this.player.setRightClickHintVisible(visible);
    }

    @Override
    public void setSkipHeadAndTail(boolean skip) {
        this.player.setSkipHeadAndTail(skip);
    }

    @Override
    public void setSnapCapability(ISnapCapability iSnapCapability) {
        this.player.setSnapCapability(iSnapCapability);
    }

    @Override
    public void setSubTitleTextSize(float size) {
        this.player.setSubTitleTextSize(size);
    }

    @Override
    public void setVideoRatio(int ratio) {
        this.player.setVideoRatio(ratio);
    }

    @Override
    public void setVolume(int volume) {
        this.player.setVolume(volume);
    }

    @Override
    public void sleep() {
        this.player.sleep();
    }

    /**
     * When the wrapped player has no data source yet because video info is still loading, only the
     * status is recorded, and the callback calls start after prepareAsync.
     */
    @Override
    public void start() {
        LogUtils.i(this.tag, "[SDK-PERF-LOADING]start");
        this.pendingStatus = 2;
        if (this.player.getDataSource() != null) {
            this.player.start();
        }
    }

    /**
     * Status 3 makes an in-flight video info result skip the prepare; the stop reason is given to
     * pingback before the player stops.
     */
    @Override
    public void stop() {
        LogUtils.i(this.tag, "[SDK-PERF-LOADING]stop");
        this.pendingStatus = 3;
        PingbackSender pingbackSender = this.pingbackSender;
        if (pingbackSender != null) {
            pingbackSender.setStopReason("quit");
        }
        this.player.stop();
    }

    /**
     * The level id is stored in the shared profile before the switch is forwarded.
     */
    @Override
    public ISwitchBitStreamInfo switchBitStream(int levelId) {
        this.playerProfile.setLevelId(levelId);
        return this.player.switchBitStream(levelId);
    }

    @Override
    public ISwitchBitStreamInfo switchLanguage(String languageId) {
        return this.player.switchLanguage(languageId);
    }

    @Override
    public void switchSubtitle(ISubtitle iSubtitle) {
        this.player.switchSubtitle(iSubtitle);
    }

    @Override
    public ISwitchBitStreamInfo switchViewScene(int viewScene) {
        return this.player.switchViewScene(viewScene);
    }

    @Override
    public ISwitchBitStreamInfo switchViewSceneMix(boolean mix) {
        return this.player.switchViewSceneMix(mix);
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnPreviewInfoListener> getPreviewInfoListeners() {
        return this.player.getPreviewInfoListeners();
    }

    @Override
    public void cancelBitStreamAutoDegrade() {
        this.player.cancelBitStreamAutoDegrade();
    }

    /**
     * For the locally handled code, a missing i_level_id or a value of 0 leaves the profile
     * unchanged. For example, i_level_id 3 calls setLevelId(3) and nothing is forwarded; every
     * other operation code goes to the wrapped player.
     */
    @Override
    public void invokeOperation(int operation, Parameter parameter) {
        // This operation only updates the stored level id and is not forwarded
        if (operation == -33554431) {
            int levelId = parameter.getInt32("i_level_id", 0);
            if (levelId != 0) {
                this.playerProfile.setLevelId(levelId);
                return;
            }
            return;
        }
        this.player.invokeOperation(operation, parameter);
    }

    @Override
    public void wakeUp() {
        this.player.wakeUp();
    }

    /**
     * This overload takes OnBufferChangedListener; the one above takes
     * OnBufferChangedInfoListener, and both forward to the wrapped player.
     */
    @Override
    public void setOnBufferChangedListener(IMediaPlayer.OnBufferChangedListener onBufferChangedListener) {
        this.player.setOnBufferChangedListener(onBufferChangedListener);
    }

    /**
     * initPingback adds the pingback sender to this group.
     */
    @Override
    public ListenerGroup<IMediaPlayer.OnPlayerNeedInfosListener> getPlayerNeedInfosListeners() {
        return this.player.getPlayerNeedInfosListeners();
    }
}
