/*
 * Builds one player from options gathered through chained setters, and create() wires the SDK
 * player, view, pingback sender, video provider, framework and controller together.
 * setCorePlayerStartup picks one of two startup modes. With it off, create() starts playback and
 * builds the presenter at once. With it on, create() shows a loading overlay, playback starts on
 * the first surface creation or window attachment, and presenter setup waits for
 * onPlayerFirstEvent. The flags playStarted and firstEventDone keep those steps from running
 * twice, and isReleased stops late callbacks from touching a released controller.
 */
package com.norlelor.video.app.player.generator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

import com.norlelor.sdk.player.IGalaSurfaceHolder;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.OnGalaSurfaceListener;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.OnInteractBlockPredictionListener;
import com.norlelor.video.app.player.GalaPlayerEventHandler;
import com.norlelor.video.app.player.GalaVideoPlayer;
import com.norlelor.video.app.player.PlayerInitParamsFactory;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.common.AbsPresenter;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.common.ScreenSaverObserver;
import com.norlelor.video.app.player.common.WindowScreenManager;
import com.norlelor.video.app.player.core.GalaConfigProvider;
import com.norlelor.video.app.player.core.PlayerFramework;
import com.norlelor.video.app.player.core.ReleaseListener;
import com.norlelor.video.app.player.data.task.FetchAIRecommendVideoTask;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.app.player.dispatch.VideoPlayerWrapper;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.DeviceInitializer;
import com.norlelor.video.app.player.utils.LogHelper;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.app.player.utils.dayPlayTime.PlayTimePositionChecker;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerReadyCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaVideoPlayerGenerator;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.event.OnVideoChangedListener;
import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.player.feature.pingback.PingbackContextWrapper;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.event.OnBootLoadFinishedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import player.perf.PlayerStateManager;

/**
 * Registers itself in create() as attach, surface, render-start, layout and framework callback;
 * the attach, surface, render-start and layout registrations are each removed again after their
 * first use.
 */
public class GalaVideoPlayerGenerator implements IGalaVideoPlayerGenerator, View.OnAttachStateChangeListener, OnGalaSurfaceListener, IMediaPlayer.OnVideoStartRenderingListener, ReleaseListener, PlayerEventCallback, ScreenLayoutController {
    private final String logTag;
    private ExtendedMediaPlayer sdkPlayer;
    private FetchAIRecommendVideoTask dataTask;
    private PlayerFramework playerFramework;
    private GalaPlayerView playerView;
    private GalaVideoPlayer playerController;
    private PingbackSender pingbackManager;
    private IVideoProvider videoProvider;
    private StartupLoadingController loadingView;
    private GalaConfigProvider playerInfo;
    /**
     * Holds every value given to the setters, plus the source type from the constructor; create()
     * and the presenter both read from it, so setters must come before create().
     */
    private final PlayerParams generatorParams;
    private IGalaSurfaceHolder surfaceHolder;
    private WindowScreenManager renderStateManager;
    /**
     * Zoom factor set in create(), 1.0 when no WindowZoomRatio was given; it is passed to
     * WindowScreenManager and to the presenter.
     */
    private float resultRatio;
    /**
     * Set once the presenter exists (or at once in non-core mode); it also stops applyScreenLayout
     * from forwarding screen modes to the state listener.
     */
    private boolean firstEventDone;
    /**
     * Guards startPlayer so that surface creation and window attachment, whichever comes second,
     * do not resume the framework again.
     */
    private boolean playStarted;
    /**
     * Taken from the PlayerCallback; when true, create() refuses to run off the UI thread.
     */
    private boolean requireMainThread;

    public GalaVideoPlayerGenerator(SourceType sourceType) {
        // The hex identity hash keeps log lines of separate generator instances apart.
        this.logTag = "Player/GalaVideoPlayerGenerator@" + Integer.toHexString(hashCode());
        this.generatorParams = new PlayerParams();

        this.generatorParams.setSourceType(sourceType);
    }

    /**
     * Passes a dynamically configured boolean to the SDK player through operation 1020; it does
     * nothing until create() has assigned sdkPlayer, which is why create() calls it only after
     * building the wrapper.
     */
    private void applySurfaceReleasePatch() {
        if (this.sdkPlayer != null) {
            Parameter param = Parameter.createInstance();
            param.setBoolean("b_surface_release_patch", GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getSurfaceReleasePatch());
            this.sdkPlayer.invokeOperation(1020, param);
        }
    }

    /**
     * Needs playerFramework, sdkPlayer, playerController, playerInfo and videoProvider from
     * create(), so it runs either at the end of create() in non-core mode or from
     * onPlayerFirstEvent in core mode.
     */
    private void initPresenter() {
        LogUtils.i(this.logTag, ">> GalaVideoPlayer.<init>");

        this.playerFramework.initFeatures();

        GalaPlayerEventHandler eventHandler =
                new GalaPlayerEventHandler(this.playerFramework, this.generatorParams.getPlayerStateChangedListener(), this.generatorParams.getInteractListener(), this.generatorParams.getEventCallback(), this.generatorParams.getEventListener(), this.generatorParams.getSpecialEventListener(), this.generatorParams.getPreparedListener());

        LogUtils.d(this.logTag, ">> create Presenter start");

        // The presenter class follows the source type, e.g. LIVE gives a LivePresenter, while VOD
        // gives a VodPresenter that also receives the data task and resultRatio.
        AbsPresenter presenter = PlayerModuleCreator.createPresenter(this.generatorParams, this.playerFramework, this.pingbackManager, this.dataTask, this.resultRatio);

        this.playerController.setPresenter(presenter);

        // The receiver removes itself after the first boot-load event, so the presenter hears
        // about it once.
        this.playerFramework.registerReceiver(OnBootLoadFinishedEvent.class, new BootLoadReceiver(presenter));

        LogUtils.d(this.logTag, "<< create Presenter end");

        PlayTimePositionChecker observer = PlayTimePositionChecker.getInstance();
        this.sdkPlayer.getEventListeners().addListener(observer);

        final ScreenSaverObserver screenSaverObserver = new ScreenSaverObserver(this.playerInfo.getPlayerProfile());
        this.sdkPlayer.getEventListeners().addListener(screenSaverObserver);

        // Ties the screen-saver observer's lifetime to the controller: releasing the player
        // releases the observer.
        this.playerController.addReleaseListener(new OnReleaseListener() {
            @Override
            public void onRelease() {
                screenSaverObserver.release();
            }
        });

        // Only non-core startup posts the loading BEGIN event here, carrying the provider's
        // current video.
        if (!this.generatorParams.isEnabled()) {
            this.playerFramework.postEvent(new OnPlayerLoadingEvent(NormalState.BEGIN, this.videoProvider.getCurrent()));
        }

        // A helper is stored only when core startup was switched on; it learns of the controller
        // after the presenter is attached.
        if (this.generatorParams.getHelper() != null) {
            this.generatorParams.getHelper().onPlayerReady(this.playerController);
        }

        LogUtils.i(this.logTag, "<< GalaVideoPlayer.<init>");
    }

    /**
     * Nulling the field makes later calls from first render, first event or release harmless
     * no-ops.
     */
    private void releaseLoadingView() {
        if (this.loadingView != null) {
            this.loadingView.hideLoadingView();
            this.loadingView = null;
        }
    }

    /**
     * Returns false before create() assigns the controller, so early callbacks are not treated as
     * released.
     */
    private boolean isReleased() {
        return (this.playerController != null) && (this.playerController.isReleased());
    }

    /**
     * When the bundle disables the overlay, loadingView stays null and no render-start listener is
     * added, so layout updates and releases skip the overlay entirely.
     */
    private void showLoadingView() {
        if (BundleUtils.isDisableLoadingOverlay(this.generatorParams.getBundle())) {
            return;
        }

        this.loadingView = new StartupLoadingController(this.playerView, this.videoProvider, this.playerInfo);

        this.loadingView.showLoadingView();

        // Registering for first render lets the overlay disappear as soon as video shows, even
        // before the first player event arrives.
        this.sdkPlayer.getVideoStartRenderingListeners().addListener(this);

        LogUtils.d(this.logTag, "<< showLoadingView");
    }

    /**
     * Sets playStarted before resuming the framework, so a callback triggered during onResume sees
     * the player as started.
     */
    private void startPlayer() {
        LogUtils.i(this.logTag, "startPlayer");

        this.playStarted = true;

        this.playerFramework.onResume();
    }

    @Override
    public void OnChanged(Object surface, int type, int width, int height) {
        LogUtils.i(this.logTag, "surface OnChanged");
    }

    @Override
    public void OnCreate(Object surface, int type) {
        LogUtils.i(this.logTag, new Object[]{"surface OnCreate type=", Integer.valueOf(type)});

        // A released player returns before the listener is removed or any SDK operation is sent.
        if (isReleased()) {
            return;
        }
        // Unregistering here means only the first surface creation hands the view to the SDK.
        this.surfaceHolder.removeOnGalaSurfaceListener(this);

        // Operation 4008 gives the SDK the player view as overlay together with the surface type;
        // onPlayerRelease sends the same key with null.
        Parameter param = Parameter.createInstance();
        param.setObject("o_ioverlay", this.playerView);
        param.setInt32("i_surface_type", type);
        this.sdkPlayer.invokeOperation(4008, param);

        LogUtils.i(this.logTag, new Object[]{"surface onCreate after TYPE_SDK_SET_IOVERLAY ", Boolean.valueOf(this.playStarted)});

        // Starts playback only if window attachment has not done so already.
        if (!this.playStarted) {
            startPlayer();
        }

        LogUtils.i(this.logTag, "<< surface onCreate end");
    }

    @Override
    public void OnDestoryed(Object surface, int type) {
        LogUtils.i(this.logTag, "surface OnDestoryed");
    }

    /**
     * Reached through the WindowScreenManager registration made in create(), which
     * onPlayerFirstEvent removes. Until then it resizes the overlay and reports the mode straight
     * to the state listener, because no presenter exists yet to do it.
     */
    @Override
    public void applyScreenLayout(ScreenMode screenMode, ViewGroup.LayoutParams layoutParams, float zoomRatio) {
        if (this.loadingView != null) {
            this.loadingView.updateScreenMode(screenMode, zoomRatio);
        }
        if ((!this.firstEventDone) && (this.generatorParams.getPlayerStateChangedListener() != null)) {
            LogUtils.d(this.logTag, "onScreenModeChanged");
            this.generatorParams.getPlayerStateChangedListener().onScreenModeSwitched(screenMode);
        }
    }

    /**
     * Runs its body once. Non-core mode sets firstEventDone in create(), so there this always
     * returns at once; core mode hands this object to PlayerFramework as the callback.
     */
    @Override
    public void onPlayerFirstEvent() {
        if ((this.firstEventDone) || (isReleased())) {
            return;
        }
        this.firstEventDone = true;

        // Layout changes after this point no longer reach applyScreenLayout.
        this.renderStateManager.removeListener(this);

        releaseLoadingView();

        initPresenter();

        // Operation 4002 is sent only after the presenter is in place; core mode sent 4001 during
        // create().
        this.sdkPlayer.invokeOperation(4002, null);
        LogUtils.i(this.logTag, "<< onPlayerFirstEvent");
    }

    /**
     * Only forwards to onPlayerFirstEvent, so before the first event it completes startup, and
     * afterwards it does nothing.
     */
    @Override
    public void release() {
        LogUtils.i(this.logTag, ">> onPlayerStartPlay");
        onPlayerFirstEvent();
    }

    /**
     * Hides any overlay still showing and clears the overlay view handed to the SDK by OnCreate.
     */
    @Override
    public void onPlayerRelease() {
        LogUtils.i(this.logTag, "onRelease()");

        releaseLoadingView();

        Parameter param = Parameter.createInstance();
        param.setObject("o_ioverlay", null);
        this.sdkPlayer.invokeOperation(4008, param);
    }

    /**
     * Builds everything in dependency order: profile, bundle keys, config, data task, video
     * provider, pingback, SDK player, view, window manager, framework, controller. Then it either
     * waits for surface and attach (core mode) or starts at once.
     */
    @Override
    public IGalaVideoPlayer create() {
        LogHelper.logInfo(this.logTag, "[PERF-LOADING]tm_player.prefinit");

        LogUtils.i(this.logTag, "createPlayer sourceType=" + this.generatorParams.getSourceType());

        // The previously registered player is released first; this controller takes its place as
        // the releasable player further down.
        ReleasablePlayerManager.getInstance().releaseOldPlayer();

        Bundle bundle = this.generatorParams.getBundle();

        Bundle featureBundle = FeatureConfigs.getFeatureBundleFromBundle(bundle);

        // putAll overwrites keys already in the feature bundle, so the source-type defaults win
        // over the caller's values.
        featureBundle.putAll(PlayerFeatureConfig.createBundle(this.generatorParams.getSourceType()));

        LogUtils.i(this.logTag, "createPlayer windowParams=" + this.generatorParams.getWindowParams() + ", isCoreStartup=" + this.generatorParams.isEnabled() + ", bundle=" + bundle.toString());

        PlayerCallback playerCallback = PlayerModuleCreator.createPlayer(this.generatorParams.getSourceType(), this.generatorParams.getBundle());

        // The thread check comes before any view is created; a violation throws a RuntimeException
        // instead of building the player.
        this.requireMainThread = playerCallback.isCreateOnMainThread();
        if ((this.requireMainThread) && (!RunUtil.isUiThread())) {
            LogUtils.e(this.logTag, "GalaVideoPlayer created on non-main thread!");
            throw new RuntimeException("GalaVideoPlayer created on non-main thread!");
        }

        // A default PlayerWindowParams keeps the later getScreenMode and getLayoutParams calls
        // from hitting null.
        if (this.generatorParams.getWindowParams() == null) {
            this.generatorParams.setWindowParams(new PlayerWindowParams());
        }

        bundle.putSerializable("init_screenmode", this.generatorParams.getWindowParams().getScreenMode());

        DeviceInitializer.initPlayerSdkParams();

        String incomeSrc = PingBackCollectionFieldUtils.getIncomeSrc();

        LogUtils.d(this.logTag, "createGalaVideoPlayer, incomesrc=" + incomeSrc);
        bundle.putString("income_source", incomeSrc);

        PlayerPingbackUtils.fillBIRecIntentInfo(this.logTag, this.generatorParams.getSourceType(), this.generatorParams.getBundle());

        // A caller-supplied eventId is kept; only an empty or missing one is replaced by a
        // generated id.
        String eventId = bundle.getString("eventId");
        if (StringUtils.isEmpty(eventId)) {
            eventId = PingBackUtils.createEventId();
            bundle.putString("eventId", eventId);
        }

        // With a perf uuid, the activity stage is closed and the player-init stage is opened.
        // Without one, a new uuid is generated and a new trace is started under it.
        String perfUUID = bundle.getString("perf_play_uuid");
        if (!StringUtils.isEmpty(perfUUID)) {
            PlayerStateManager.getInstance().endStage(perfUUID, "tm_activity.create");
            PlayerStateManager.getInstance().beginStage(perfUUID, "tm_player.init");
        } else {
            perfUUID = UUID.randomUUID().toString();
            bundle.putString("perf_play_uuid", perfUUID);
            PlayerStateManager.getInstance().startTrace(perfUUID, "tm_player.init", "createGalaVideoPlayer");
        }

        this.playerInfo = new GalaConfigProvider(bundle, playerCallback, this.generatorParams.getSourceType(), this.generatorParams.getWindowParams().getScreenMode());

        this.dataTask = PlayerModuleCreator.createDataTask(this.generatorParams.getSourceType(), this.generatorParams.getBundle());

        this.videoProvider = PlayerModuleCreator.createVideoProvider(this.generatorParams.getSourceType(), this.generatorParams.getContext(), bundle, this.playerInfo, this.generatorParams.getDataParams(), this.dataTask, this.generatorParams.getDetailData());

        IVideo firstVideo = this.videoProvider.getCurrent();

        LogUtils.d(this.logTag, ">> setupPingback");

        this.pingbackManager = new PingbackSender(this.generatorParams.getContext(), playerCallback, bundle, this.generatorParams.getSourceType(), firstVideo, this.sdkPlayer);

        this.pingbackManager.onPlayerCreate();

        LogUtils.d(this.logTag, "<< setupPingback");
        String preloadTvId = bundle.getString("player_preloaded_tvid");

        LogUtils.d(this.logTag, new Object[]{"create video player preloadedTvId=", preloadTvId});

        // The preload tvId reaches the SDK only when it matches the first video: preload "A" with
        // first video "A" sets it, preload "B" or a null first video does not.
        Parameter initParams = PlayerInitParamsFactory.createInitParams(this.generatorParams.getSourceType());

        if (firstVideo != null) {
            boolean isSameAsPreload = (!TextUtils.isEmpty(preloadTvId)) && (preloadTvId.equals(firstVideo.getTvId()));
            if (isSameAsPreload) {
                initParams.setString("s_mediapreload_tvid", preloadTvId);
            }
        }

        this.sdkPlayer = new VideoPlayerWrapper(initParams);

        PlayerFeatureConfigurator.applyPlayerFeatures(this.sdkPlayer, this.playerInfo);

        // The pingback sender also answers the SDK player's information requests.
        this.sdkPlayer.getPlayerNeedInfosListeners().addListener(this.pingbackManager);

        PlayerSdkManager.getInstance().invokeEnableABS(this.sdkPlayer, playerCallback.isAbsEnabled());

        // Any GalaPlayerView children met while scanning the container are removed before the new
        // view is added.
        this.playerView = PlayerModuleCreator.createPlayerView(this.generatorParams.getContext(), this.generatorParams.getViewGroup(), this.generatorParams.getWindowParams(), this.generatorParams.getBundle());

        this.pingbackManager.setPlayerRequiredParams("plywint", bundle.getString("plywint"));

        // Example: with no WindowZoomRatio set the ratio is 1.0; otherwise it is computed from the
        // application context and the window layout params.
        this.resultRatio = (this.generatorParams.getZoomRatio() == null ? 1.0F : this.generatorParams.getZoomRatio().getResultRatio(this.generatorParams.getContext().getApplicationContext(), this.generatorParams.getWindowParams().getLayoutParams()));

        this.renderStateManager = new WindowScreenManager(this.generatorParams.getContext(), this.playerView, this.generatorParams.getWindowParams(), this.resultRatio, this.generatorParams.getEventListener());

        // Registers this object for layout callbacks until the first event.
        this.renderStateManager.addListener(this);

        this.playerInfo.setPerfPlayUUID(perfUUID);

        // Only core-startup mode sends operation 4001 before the framework is built.
        if (this.generatorParams.isEnabled()) {
            this.sdkPlayer.invokeOperation(4001, null);
        }

        applySurfaceReleasePatch();

        LogUtils.i(this.logTag, ">> createPlayerFramework");
        // The framework receives this generator as PlayerEventCallback only in core mode and null
        // otherwise, which is how onPlayerFirstEvent gets triggered in that mode.
        this.playerFramework = new PlayerFramework(this.generatorParams.getContext(), this.playerView, this.playerView, bundle, this.sdkPlayer, this.videoProvider, this.playerInfo, this.renderStateManager, this.pingbackManager, this.generatorParams.isEnabled() ? this : null);

        LogUtils.i(this.logTag, "<< createPlayerFramework");

        this.playerFramework.reset();

        this.playerController = new GalaVideoPlayer(this.playerFramework, this.renderStateManager, this.playerView, this.playerView, this.generatorParams.getSourceType(), this, this.generatorParams.getEventListener());

        // Registering the controller here is what lets the next create() release this player.
        ReleasablePlayerManager.getInstance().setReleasablePlayer(this.playerController);

        this.playerController.addReleaseListener(this.generatorParams.getReleaseListener());

        // In core mode playback waits for two one-shot listeners, attach and surface creation;
        // whichever fires first starts the player.
        if (this.generatorParams.isEnabled()) {
            this.playerView.addOnAttachStateChangeListener(this);

            // The cast requires the real video view to implement IGalaSurfaceHolder; otherwise a
            // ClassCastException is thrown.
            this.surfaceHolder = ((IGalaSurfaceHolder) this.playerView.getVideoView().getRealVideoView());
            this.surfaceHolder.addOnGalaSurfaceListener(this);

            showLoadingView();
        } else {
            // Marking the first event done here makes later onPlayerFirstEvent calls return at
            // once and stops screen-mode forwarding in applyScreenLayout.
            this.firstEventDone = true;

            startPlayer();

            initPresenter();
        }

        return this.playerController;
    }

    /**
     * Fires once: the listener removes itself and the overlay is hidden at first render.
     */
    @Override
    public void onVideoStartRendering(IMediaPlayer mgr, IMedia videoInfo) {
        this.sdkPlayer.getVideoStartRenderingListeners().removeListener(this);

        releaseLoadingView();
    }

    /**
     * One-shot: starts playback if surface creation has not already done so and the player is not
     * released.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        LogUtils.i(this.logTag, new Object[]{"onViewAttachedToWindow view=", v});

        this.playerView.removeOnAttachStateChangeListener(this);

        if ((!isReleased()) && (!this.playStarted)) {
            startPlayer();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        LogUtils.i(this.logTag, new Object[]{"onViewDetachedFromWindow view=", v});
    }

    @Override
    public IGalaVideoPlayerGenerator setBundle(Bundle bundle) {
        this.generatorParams.setBundle(bundle);
        return this;
    }

    /**
     * A context that is not already an IPingbackContext is wrapped in PingbackContextWrapper
     * before being stored.
     */
    @Override
    public IGalaVideoPlayerGenerator setContext(Context context) {
        if (!(context instanceof IPingbackContext)) {
            this.generatorParams.setContext(new PingbackContextWrapper(context));
        } else {
            this.generatorParams.setContext(context);
        }

        return this;
    }

    /**
     * The helper is stored only when startup is true; passing false leaves any helper stored
     * earlier in place.
     */
    @Override
    public IGalaVideoPlayerGenerator setCorePlayerStartup(boolean startup, PlayerReadyCallback helpr) {
        this.generatorParams.setEnabled(startup);
        if (startup) {
            this.generatorParams.setHelper(helpr);
        }
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setMultiEventHelper(IMultiEventHelper multiHelper) {
        this.generatorParams.setMultiEventHelper(multiHelper);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setOnExitFullScreenModeCallback(ExitListener listener) {
        this.generatorParams.setEventListener(listener);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setOnInteractBlockPredictionListener(OnInteractBlockPredictionListener listener) {
        this.generatorParams.setInteractListener(listener);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setOnInteractiveInfoListener(OnVideoChangedListener listener) {
        this.generatorParams.setEventCallback(listener);
        return this;
    }

    /**
     * Stored as a threshold and listener pair, later read through getPlayProgressPercentListener.
     */
    @Override
    public IGalaVideoPlayerGenerator setOnPlayProgressPercentListener(int percent, PlayProgressEventListener listener) {
        this.generatorParams.setProgressInfo(percent, listener);
        return this;
    }

    /**
     * Stored as a time and listener pair, later read through getPlayTimeArrivalListener.
     */
    @Override
    public IGalaVideoPlayerGenerator setOnPlayTimeArrivalListener(long time, PlayTimeListener listener) {
        this.generatorParams.setPositionInfo(time, listener);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setOnPlayerPreparedListener(OnPlayerPreparedListener listener) {
        this.generatorParams.setPreparedListener(listener);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        this.generatorParams.setPlayerStateListener(listener);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setOnReleaseListener(OnReleaseListener listener) {
        this.generatorParams.setReleaseListener(listener);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setOnSpecialEventListener(SpecialEventSender listener) {
        this.generatorParams.setSpecialEventListener(listener);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setPlayerWindowParams(PlayerWindowParams params) {
        this.generatorParams.setWindowParams(params);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setShareDataFetch(InfoProvider shareProvider) {
        this.generatorParams.setDataParams(shareProvider);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setShareDataManage(DetailDataLoader loader) {
        LogUtils.d(this.logTag, new Object[]{"setShareDataManage ", loader});
        this.generatorParams.setDetailData(loader);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setViewGroup(ViewGroup group) {
        this.generatorParams.setViewGroup(group);
        return this;
    }

    @Override
    public IGalaVideoPlayerGenerator setWindowZoomRatio(WindowZoomRatio ratio) {
        this.generatorParams.setZoomRatio(ratio);
        return this;
    }

    /**
     * One-shot receiver: it unregisters itself before calling the presenter, so a repeated
     * boot-load event is not delivered again.
     */
    private class BootLoadReceiver implements EventReceiver<OnBootLoadFinishedEvent> {
        private final AbsPresenter presenter;

        BootLoadReceiver(AbsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onReceive(OnBootLoadFinishedEvent e) {
            GalaVideoPlayerGenerator.this.playerFramework.unregisterReceiver(OnBootLoadFinishedEvent.class, this);
            this.presenter.onBootLoadFinished();
        }
    }
}
