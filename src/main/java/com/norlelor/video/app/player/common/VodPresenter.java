/*
 * Builds the player's overlays, data models and helpers for one playback session, choosing which
 * to create from the source type, player feature flags and device support. The constructor creates
 * the loading, key-intercept, ad-key, buffering-hint and input-registry pieces at once.
 * initComponents, guarded by playerStarted so it runs once, adds data models and the error, option
 * and purchase overlays, then the visual overlays unless disabled, and finally the BitStreamHelper
 * that the menu panel and tip handler share. keyEventHelper is the shared hub: it receives input
 * events and fans progress updates out to the seek bar, touch overlay, micro progress bar and the
 * input controller. Speed requests from the menu, recommend overlay and stream helper all pass
 * through speedChangeListener into setPlaybackRate, and releaseComponents tears the pieces down.
 */
package com.norlelor.video.app.player.common;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;

import player.perf.PlayerStateManager;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.app.player.SeekPreviewController;
import com.norlelor.video.app.player.ShortVideoSimilarController;
import com.norlelor.video.app.player.adkey.CommonAdKeyManager;
import com.norlelor.video.app.player.adkey.TrunkAdKeyManager;
import com.norlelor.video.app.player.airecognize.AIRecognizeGenerator;
import com.norlelor.video.app.player.danmaku.DanmakuStubOverlay;
import com.norlelor.video.app.player.danmaku.DanmakuSwitchDataModel;
import com.norlelor.video.app.player.danmaku.IDanmakuDataModel;
import com.norlelor.video.app.player.data.FreeToPayChecker;
import com.norlelor.video.app.player.data.PlayerOverlayHelper;
import com.norlelor.video.app.player.data.model.BIRecomPingbackListDataModel;
import com.norlelor.video.app.player.data.model.FeatureVideoDataModel;
import com.norlelor.video.app.player.data.task.FetchAIRecommendVideoTask;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.error.ErrorHelper;
import com.norlelor.video.app.player.generator.PlayerParamsSource;
import com.norlelor.video.app.player.input.PlayerInputController;
import com.norlelor.video.app.player.landerel.LandeRelBroadcastHelper;
import com.norlelor.video.app.player.interact.InteractBlockOverlay;
import com.norlelor.video.app.player.interact.InteractStoryLineOverlay;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingDataModel;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingDvbDataModel;
import com.norlelor.video.app.player.progress.ProgressController;
import com.norlelor.video.app.player.recommend.AIRecommendDataModel;
import com.norlelor.video.app.player.recommend.AIRecommendOverlay;
import com.norlelor.video.app.player.recommend.AIRecommendRetainingOverlay;
import com.norlelor.video.app.player.recommend.AIRecommendTipsOverlay;
import com.norlelor.video.app.player.overlay.BitStreamActionHandler;
import com.norlelor.video.app.player.overlay.PlayerTipPresenter;
import com.norlelor.video.app.player.ui.Tip.TipOverlay;
import com.norlelor.video.app.player.ui.carousel.CarouselMediaControllerOverlay;
import com.norlelor.video.app.player.ui.overlay.AssistOverlay;
import com.norlelor.video.app.player.ui.overlay.BitstreamChangOverlay;
import com.norlelor.video.app.player.ui.overlay.BufferingOverlay;
import com.norlelor.video.app.player.ui.overlay.DiamondRightOverlay;
import com.norlelor.video.app.player.ui.overlay.FeatureTipOverlay;
import com.norlelor.video.app.player.ui.overlay.KeyOverlay;
import com.norlelor.video.app.player.ui.overlay.LoadingOverlay;
import com.norlelor.video.app.player.ui.overlay.MicroProgressBarOverlay;
import com.norlelor.video.app.player.ui.overlay.PlayerKeyInterceptController;
import com.norlelor.video.app.player.ui.overlay.ShortVideoLoadingOverlay;
import com.norlelor.video.app.player.ui.overlay.StatusOverlay;
import com.norlelor.video.app.player.ui.overlay.TitleAndSeekBarOverlay;
import com.norlelor.video.app.player.ui.overlay.VoicePlayerOverlay;
import com.norlelor.video.app.player.ui.overlay.panels.MenuPanelOverlay;
import com.norlelor.video.app.player.ui.touch.PlayerViewTouchHandler;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.watchvideotask.WatchVideoTaskController;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.SpeedController;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.utils.DeviceUtils;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.Map;

public class VodPresenter extends AbsPresenter {
    /**
     * Created only for AIWATCH_NEW, SHORT_EXPLORE and UPLOADER_DETAIL sources, so it stays null
     * for every other source; releaseComponents releases it and clears it.
     */
    private ShortVideoSimilarController aiWatchController;
    /**
     * Scale given to the constructor; it is only forwarded to the TitleAndSeekBarOverlay.
     */
    private final float overlayScale;
    private com.norlelor.video.app.player.ui.overlay.PlayerKeyInterceptController sourceOverlay;
    /**
     * Created in the constructor and never reassigned, which is why createMicroProgressBarOverlay
     * uses it without a null check. It is also handed to the free-to-pay checker, recommend tips,
     * pokemon presenter and danmaku stub.
     */
    private PlayerListenerRegistry keyEventHelper;

    private AIRecommendOverlay aiRecommendOverlay;
    /**
     * Constructor-created helper, distinct from playDataManager, which is a second
     * PlayerOverlayHelper built in initComponents; both are released and cleared on release.
     */
    private PlayerOverlayHelper videoDataModel;
    /**
     * Exists only when IPTVInterface_share.custom_getFreeToPay() returns true; on release its
     * checks are cancelled instead of a release call.
     */
    private FreeToPayChecker freeToPayHelper;
    /**
     * Built only when dataTask is non-null; it supplies positions to recommendOverlay.
     */
    private com.norlelor.video.app.player.recommend.AIRecommendTipsOverlay recommendController;
    private AIRecognizeGenerator aiRecognizeController;
    private final Context context;
    /**
     * Holds the PurchaseOverlay once it exists and stays null for the sources
     * createPurchaseOverlay skips, so the AI recommend overlay, BitStreamHelper and
     * TipClickHandler receive null in those cases.
     */
    private OnRedirectOutPageListener redirectListener;
    private com.norlelor.video.app.player.ui.overlay.ErrorPanelOverlay optionOverlay;
    private MenuPanelOverlay menuPanelOverlay;
    private TitleAndSeekBarOverlay titleAndSeekBarOverlay;
    private TipOverlay tipOverlay;
    /**
     * Not created for STARTUP_AD; when present it listens to overlayManager.
     */
    private BufferingOverlay fullScreenOverlay;
    private MicroProgressBarOverlay microProgressBarOverlay;
    private BitstreamChangOverlay infoOverlay;
    private com.norlelor.video.app.player.ui.overlay.DolbyIconOverlay cornerOverlay;
    private ShortVideoLoadingOverlay shortVideoLoadingOverlay;
    private VoicePlayerOverlay feedbackOverlay;
    private KeyOverlay keyOverlay;
    /**
     * Created in the constructor with a toast listener; releaseComponents releases it without a
     * null check and then clears it.
     */
    private BufferHintOverlay overlayManager;
    private CommonAdKeyManager commonAdKeyController;
    private TrunkAdKeyManager trunkAdKeyController;
    /**
     * May be null; the AI recommend data model always receives it, but the AI recommend overlays
     * are only built when it is non-null.
     */
    private FetchAIRecommendVideoTask dataTask;
    private CarouselMediaControllerOverlay carouselOverlay;
    private com.norlelor.video.app.player.recommend.AIRecommendRetainingOverlay recommendOverlay;
    private ErrorHelper errorOverlay;
    private PlayerOverlayHelper playDataManager;
    private InteractStoryLineOverlay interactiveVideoOverlay;
    private InteractBlockOverlay interactiveVideoController;
    /**
     * Assigned in initComponents; setPlaybackRate calls it whenever showToast is true, so a rate
     * change with a toast needs initComponents to have run first.
     */
    private BitStreamActionHandler rateManager;
    private WaterMarkController dataSessionHelper;
    private InteractPurchaseHelper buyHelper;
    private PurchaseOverlay purchaseOverlay;
    /**
     * Built near the end of initComponents and cleared, without a release call, in
     * releaseComponents; bitstream switches and listener updates are skipped while it is null.
     */
    private BitStreamHelper playController;
    private FeatureTipOverlay touchOverlay;
    /**
     * Set by the first initComponents call and not reset anywhere here, so every later call
     * returns immediately.
     */
    private boolean playerStarted;
    /**
     * Kept so a listener supplied before initComponents still reaches the BitStreamHelper when it
     * is built.
     */
    private BitStreamChangeListener multiScreenListener = null;
    /**
     * The AI recognize generator is the only listener added to it here.
     */
    private final PlayerEventDispatcher eventDispatcher = new PlayerEventDispatcher();
    /**
     * One controller shared by the menu panel, the AI recommend overlay and the BitStreamHelper,
     * so all speed changes follow the same resume-then-set path.
     */
    private final SpeedController speedChangeListener = new SpeedController() {

        @Override
        public boolean shouldInterceptKey(int keyCode, boolean hasFocus) {
            // Never claims a key, whatever the key code or focus state.
            return false;
        }

        @Override
        public boolean onSpeedChange(int rate, boolean showToast) {
            LogUtils.d(VodPresenter.this.logTag, "onSpeedChange(" + rate + ")");
            boolean success = false;
            // After the overlay context is released the request is ignored and false is returned.
            if (!VodPresenter.this.overlayContext.isReleased()) {
                // Paused playback is started before the rate is applied; for example, a rate
                // request arriving while paused first resumes the player, then returns whatever
                // setPlaybackRate reports.
                if (VodPresenter.this.overlayContext.getPlayerManager().isPaused()) {
                    VodPresenter.this.overlayContext.getPlayerManager().start();
                }
                success = VodPresenter.this.setPlaybackRate(rate, showToast);
            }
            return success;
        }
    };
    /**
     * Field initializers run in textual order before the constructor body, so the tag is ready for
     * the first log call; the hex hash code tells the log lines of different instances apart.
     */
    private final String logTag = "Player/Lib/Data/VodPresenter@" + Integer.toHexString(hashCode());

    public VodPresenter(PlayerParamsSource variableParams, OverlayContext overlayContext, PingbackSender pingbackSender, FetchAIRecommendVideoTask dataTask, float scale) {
        super(variableParams, overlayContext, pingbackSender);
        LogUtils.d(this.logTag, ">>VodPresenter()");
        // Logs the performance play UUID from the config provider to mark controller start in
        // loading traces.
        LogUtils.i(this.logTag, "[PERF-LOADING]", "tm_controller.init", "mPerfPlayUUID", this.overlayContext.getConfigProvider().getPerfPlayUUID());
        this.context = this.overlayContext.getActivityContext();
        // The pingback controller is not kept in a field; only its constructor's work with
        // overlayContext matters here.
        new VodPingbackController(this.overlayContext);
        this.dataTask = dataTask;
        this.overlayScale = scale;
        // Resets the shared key controller singleton to its default order for this session.
        PlayerKeyController.getInstance().useDefaultKeyOrder();
        new AdOverlayClearer(this.overlayContext);
        // The loading overlay is created in the constructor, before any overlay that
        // initComponents builds.
        initLoadingOverlay();
        SourceType sourceType = this.sourceType;
        if (sourceType == SourceType.AIWATCH_NEW || sourceType == SourceType.SHORT_EXPLORE || sourceType == SourceType.UPLOADER_DETAIL) {
            this.aiWatchController = new ShortVideoSimilarController(this.overlayContext, this.args);
        }
        this.sourceOverlay = new PlayerKeyInterceptController(this.context, this.overlayContext);
        this.sourceOverlay.setSourceType(this.sourceType);
        this.keyOverlay = new KeyOverlay(this.overlayContext);
        // The key overlay receives input through the same eventInput controller the other overlays
        // use.
        this.keyOverlay.setInputController(this.eventInput);
        new AssistOverlay(this.overlayContext);
        // The hint toast listener is given the source type so its messages can vary by source.
        this.overlayManager = new BufferHintOverlay(this.overlayContext, new HintToastListener(this.context, this.sourceType));
        this.trunkAdKeyController = new TrunkAdKeyManager(this.overlayContext);
        this.commonAdKeyController = new CommonAdKeyManager(this.overlayContext);
        new StatusOverlay(this.overlayContext);
        // Only carousel sources get the carousel controller, fed with the args' "tab_source" value
        // and the shared state helper.
        if (this.sourceType == SourceType.CAROUSEL) {
            this.carouselOverlay = new CarouselMediaControllerOverlay(this.overlayContext, this.context, this.overlayContext.getRootView(), this.args.getString("tab_source"), this.stateHelper);
        }
        this.keyEventHelper = new PlayerListenerRegistry(this.overlayContext);
        PlayerInputController playerInputController = this.eventInput;
        if (playerInputController != null) {
            // The registry listens to input events, and below the input controller listens to the
            // registry's progress updates; both links are skipped when eventInput is null.
            playerInputController.getListeners().addListener(this.keyEventHelper);
        }
        PlayerInputController playerInputController2 = this.eventInput;
        if (playerInputController2 != null) {
            this.keyEventHelper.getProgressObservable().addListener(playerInputController2);
        } else {
            // Reached only when eventInput is null, in which case neither link is made.
            LogUtils.w(this.logTag, "mKeyEventHelper is null");
        }
        // The ad data model is registered in the constructor, ahead of the models added in
        // addDataModels.
        this.overlayContext.addDataModel(AdDataModel.class, new AdDataModel(this.overlayContext));
        this.videoDataModel = new PlayerOverlayHelper(this.overlayContext);
        // The free-to-pay checker is wired to the registry so it can react to input through the
        // same hub.
        if (IPTVInterface_share.custom_getFreeToPay()) {
            this.freeToPayHelper = new FreeToPayChecker(this.overlayContext);
            this.freeToPayHelper.setListenerRegistry(this.keyEventHelper);
        }
        // The broadcast helper is created only under this feature flag and is not stored.
        if (FeatureFlags.isFeatureTwo()) {
            new LandeRelBroadcastHelper(overlayContext);
        }
        LogUtils.d(this.logTag, "<<VodPresenter()");
    }

    /**
     * Called once from initComponents. For example, a VOD source gets the feature-video model
     * alongside the always-added recommend, marketing, web, adaptive-stream, DVB-marketing and
     * play-info models.
     */
    private void addDataModels() {
        this.overlayContext.addDataModel(AIRecommendDataModel.class, new AIRecommendDataModel(this.overlayContext, this.dataTask));
        if (this.sourceType == SourceType.VOD || DataUtils.isShortVideoSource(this.sourceType)) {
            this.overlayContext.addDataModel(FeatureVideoDataModel.class, new FeatureVideoDataModel(this.overlayContext));
        }
        if (this.sourceType == SourceType.SHORT_TO_FEATURE) {
            // For SHORT_TO_FEATURE the pingback model is built from two maps read out of args by
            // key.
            this.overlayContext.addDataModel(BIRecomPingbackListDataModel.class, new BIRecomPingbackListDataModel(this.overlayContext, (Map) this.args.getSerializable("itemplay_video_ext1_list"), (Map) this.args.getSerializable("video_bi_recom_pingback_params_list")));
        }
        this.overlayContext.addDataModel(InteractiveMarketingDataModel.class, new InteractiveMarketingDataModel(this.context, this.overlayContext));
        this.overlayContext.addDataModel(H5WebDataModel.class, new H5WebDataModel(this.context, this.overlayContext));
        this.overlayContext.addDataModel(AdaptiveStreamDataModel.class, new AdaptiveStreamDataModel(this.overlayContext));
        this.overlayContext.addDataModel(InteractiveMarketingDvbDataModel.class, new InteractiveMarketingDvbDataModel(this.context, this.overlayContext));
        this.overlayContext.addDataModel(PlayInfoApiDataModel.class, new PlayInfoApiDataModel(this.overlayContext));
    }

    // Intentionally empty.
    private void placeholder() {
    }

    /**
     * Only logs the two ad key controllers; returning false means this presenter never consumes a
     * key event itself.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        LogUtils.d(this.logTag, "dispatchKeyEvent mCommonAdKeyController = ", this.commonAdKeyController, " mTrunkAdKeyController = ", this.trunkAdKeyController);
        return false;
    }

    /**
     * The four card and preview sources get no error helper, so errorOverlay stays null and
     * onResume, createPurchaseOverlay and releaseComponents all check for that.
     */
    private void createErrorOverlay() {
        SourceType sourceType2 = this.sourceType;
        if (!(sourceType2 == SourceType.PERSONALIZE_TAB || sourceType2 == SourceType.MULTI_DIM_CARD || sourceType2 == SourceType.FOCUSED_PREVIEW_SCALE || sourceType2 == SourceType.BACKGROUND_CARD)) {
            this.errorOverlay = new ErrorHelper(this.overlayContext, this.sourceType, this.stateChangedListener, null);
        }
    }

    /**
     * Lazy: an existing option overlay is kept and not rebuilt.
     */
    private void createOptionOverlay() {
        if (this.optionOverlay == null) {
            this.optionOverlay = new com.norlelor.video.app.player.ui.overlay.ErrorPanelOverlay(this.overlayContext, this.context, this.sourceType);
        }
    }

    /**
     * The touch overlay is built once; the cast assumes the root view is a GalaPlayerView and
     * would throw otherwise.
     */
    private void createGalaPlayerOverlay() {
        if (this.touchOverlay == null) {
            this.touchOverlay = new FeatureTipOverlay(this.overlayContext, (GalaPlayerView) this.overlayContext.getRootView());
        }
        PlayerListenerRegistry playerListenerRegistry = this.keyEventHelper;
        if (playerListenerRegistry != null) {
            // Subscribes the touch overlay to progress updates from the registry.
            playerListenerRegistry.getProgressObservable().addListener(this.touchOverlay);
        }
    }

    /**
     * When args disable the loading overlay, nothing is created. The short-video sources get a
     * stored ShortVideoLoadingOverlay that is released later; every other source gets a
     * LoadingOverlay that is not kept.
     */
    private void initLoadingOverlay() {
        if (BundleUtils.isDisableLoadingOverlay(this.args)) {
            LogUtils.i(this.logTag, "initLoadingOverlay disable");
            return;
        }
        SourceType sourceType2 = this.sourceType;
        if (sourceType2 == SourceType.SUI_KE || sourceType2 == SourceType.SHORT_EXPLORE || sourceType2 == SourceType.AIWATCH_NEW || sourceType2 == SourceType.UPLOADER_DETAIL) {
            LogUtils.d(this.logTag, "short video loading");
            this.shortVideoLoadingOverlay = new ShortVideoLoadingOverlay(this.overlayContext, this.context);
        } else if (!BundleUtils.isDisableLoadingOverlay(this.args)) {
            new LoadingOverlay((GalaPlayerView) this.overlayContext.getRootView(), this.overlayContext);
        }
    }

    /**
     * The seek bar overlay is read at this moment; in the main branch of createOverlays it is
     * created first, but carousel sources never create one, so null is passed.
     */
    private void createMenuPanelOverlay() {
        this.menuPanelOverlay = new MenuPanelOverlay(this.context, (GalaPlayerView) this.overlayContext.getRootView(), this.overlayContext);
        this.menuPanelOverlay.setSeekBarOverlay(this.titleAndSeekBarOverlay);
    }

    /**
     * Skipped when the player feature disables the micro progress bar; otherwise the bar follows
     * progress updates from the registry.
     */
    private void createMicroProgressBarOverlay() {
        if (!getPlayerFeature().getBoolean("disable_micro_progress_bar")) {
            this.microProgressBarOverlay = new MicroProgressBarOverlay(this.overlayContext);
            this.keyEventHelper.getProgressObservable().addListener(this.microProgressBarOverlay);
        }
    }

    /**
     * Fixed order: core tip controller, danmaku, source-specific overlays, then touch handling.
     * The log shows elapsed uptime, for example 45 for a start of 1000 and an end of 1045.
     */
    private void initOverlays() {
        long start = SystemClock.uptimeMillis();
        createCoreOverlay();
        initDanmakuOverlay();
        createOverlays();
        initPlayerTouchParams();
        LogUtils.i(this.logTag, "init overlay cost: " + (SystemClock.uptimeMillis() - start));
    }

    private void initPlayerTouchParams() {
        LogUtils.d(this.logTag, "initPlayerTouchParams()");
        // The touch handler drives the same input controller as the remote keys and is attached
        // directly to the root view.
        PlayerViewTouchHandler touchHandler = new PlayerViewTouchHandler(this.overlayContext);
        touchHandler.setInputController(this.eventInput);
        ((GalaPlayerView) this.overlayContext.getRootView()).setPlayerViewTouchHandler(touchHandler);
    }

    /**
     * Five sources are excluded: PERSONALIZE_TAB, MULTI_DIM_CARD, FOCUSED_PREVIEW_SCALE,
     * BACKGROUND_CARD and AIWATCH. For those, buyHelper, purchaseOverlay and redirectListener all
     * stay null.
     */
    private void createPurchaseOverlay() {
        SourceType sourceType2 = this.sourceType;
        if (!(sourceType2 == SourceType.PERSONALIZE_TAB || sourceType2 == SourceType.MULTI_DIM_CARD || sourceType2 == SourceType.FOCUSED_PREVIEW_SCALE)) {
            SourceType sourceType3 = this.sourceType;
            if (!(sourceType3 == SourceType.BACKGROUND_CARD || sourceType3 == SourceType.AIWATCH)) {
                this.buyHelper = new InteractPurchaseHelper(this.overlayContext);
                this.purchaseOverlay = new PurchaseOverlay(this.overlayContext, this.overlayContext.getActivityContext(), this.args.getString("buy_source"), this.sourceType, this.buyHelper);
                this.purchaseOverlay.setEventSender(this.eventBus);
                PurchaseOverlay purchaseOverlay2 = this.purchaseOverlay;
                // The purchase overlay becomes the redirect listener that later helpers receive.
                this.redirectListener = purchaseOverlay2;
                // This works only because initComponents calls createErrorOverlay before this
                // method; otherwise the error helper would not be linked.
                if (this.errorOverlay != null) {
                    this.errorOverlay.setRedirectOutPageListener(purchaseOverlay2);
                }
            }
        }
    }

    private void createTipOverlay() {
        // Stored so BitStreamHelper and TipClickHandler can show tips through it.
        this.tipOverlay = new TipOverlay(this.context, (GalaPlayerView) this.overlayContext.getRootView(), this.overlayContext, this.sourceType);
    }

    private void createTitleAndSeekBarOverlay() {
        // The seek bar receives the overlay scale and the input controller.
        this.titleAndSeekBarOverlay = new TitleAndSeekBarOverlay(this.context, (GalaPlayerView) this.overlayContext.getRootView(), this.overlayContext, this.overlayScale, this.eventInput);
        PlayerInputController playerInputController = this.eventInput;
        if (playerInputController != null) {
            // The seek bar gets both input events and, below, progress updates from the registry.
            playerInputController.getListeners().addListener(this.titleAndSeekBarOverlay);
        } else {
            LogUtils.e(this.logTag, " initTitleAndSeekBarOverlay mKeyEventHelper == null");
        }
        PlayerListenerRegistry playerListenerRegistry = this.keyEventHelper;
        if (playerListenerRegistry != null) {
            playerListenerRegistry.getProgressObservable().addListener(this.titleAndSeekBarOverlay);
        }
    }

    private void createFeedbackOverlay() {
        // Created only when home AI is supported; otherwise feedbackOverlay stays null and
        // BitStreamHelper receives null.
        if (FeatureSupportChecker.isHomeAiSupported()) {
            this.feedbackOverlay = new VoicePlayerOverlay(this.overlayContext);
            PlayerInputController playerInputController = this.eventInput;
            if (playerInputController != null) {
                playerInputController.getListeners().addListener(this.feedbackOverlay);
            }
        }
    }

    /**
     * Success means setRate returned info whose unSupportedType() is 0. Null info, or any nonzero
     * type, gives false.
     */
    private boolean setPlaybackRate(int rate, boolean showToast) {
        IPlayRateInfo info = this.overlayContext.getPlayerManager().setRate(rate);
        if (showToast) {
            // The rate tip is sent before success is judged, so it is also sent for a rejected or
            // null result.
            this.rateManager.onPlayRateChanged(info, rate, true);
        }
        boolean z = false;
        if (info != null && info.unSupportedType() == 0) {
            z = true;
        }
        LogUtils.d(this.logTag, "isSetRateSuccess=", Boolean.valueOf(z));
        return z;
    }

    private void createCoreOverlay() {
        // The AI tip controller is not stored; only its constructor's work matters.
        new AiTipController(this.overlayContext);
    }

    private void createInfoOverlay() {
        this.infoOverlay = new BitstreamChangOverlay(this.overlayContext);
    }

    /**
     * Kept so releaseComponents can release the Dolby icon overlay.
     */
    public void createCornerOverlay() {
        this.cornerOverlay = new com.norlelor.video.app.player.ui.overlay.DolbyIconOverlay(this.overlayContext);
    }

    /**
     * Order matters. The view overlay reads redirectListener, which createPurchaseOverlay set
     * earlier, and the tips controller must exist before createRecommendOverlay uses it as the
     * position provider.
     */
    private void createAIRecommendOverlays() {
        this.aiRecommendOverlay = new AIRecommendOverlay(this.overlayContext, this.context, this.stateHelper);
        this.aiRecommendOverlay.setRateController(this.speedChangeListener);
        this.aiRecommendOverlay.setRedirectOutPageListener(this.redirectListener);
        createRecommendController();
        createRecommendOverlay();
    }

    private void createRecommendOverlay() {
        this.recommendOverlay = new AIRecommendRetainingOverlay(this.overlayContext, this.context, (GalaPlayerView) this.overlayContext.getRootView(), this.stateHelper);
        this.recommendOverlay.setPositionProvider(this.recommendController);
        this.recommendOverlay.setRecomViewController(this.aiRecommendOverlay);
    }

    private void createRecommendController() {
        // The tips overlay receives the registry so it can react to input events and progress.
        this.recommendController = new AIRecommendTipsOverlay(this.overlayContext, this.context, this.overlayContext.getRootView(), this.keyEventHelper);
    }

    /**
     * Branch table by source. Short and VOD sources get the full set, card and startup-ad sources
     * get none, CAROUSEL skips the seek bar and progress, PUSH_DLNA skips the menu panel and
     * progress, and anything else gets all but the info, corner and touch overlays. The micro
     * progress bar is then tried for every source.
     */
    private void createOverlays() {
        LogUtils.i(this.logTag, ">> createOverlays");
        SourceType sourceType2 = this.sourceType;
        if (sourceType2 == SourceType.SUI_KE || sourceType2 == SourceType.SHORT_EXPLORE || sourceType2 == SourceType.AIWATCH_NEW || sourceType2 == SourceType.UPLOADER_DETAIL || sourceType2 == SourceType.VOD || sourceType2 == SourceType.SHORT_TO_FEATURE) {
            createInfoOverlay();
            createCornerOverlay();
            createGalaPlayerOverlay();
            createTitleAndSeekBarOverlay();
            createMenuPanelOverlay();
            createTipOverlay();
            createFeedbackOverlay();
            createProgressOverlay();
        } else if (sourceType2 == SourceType.PERSONALIZE_TAB || sourceType2 == SourceType.MULTI_DIM_CARD || sourceType2 == SourceType.FOCUSED_PREVIEW_SCALE || sourceType2 == SourceType.BACKGROUND_CARD || sourceType2 == SourceType.STARTUP_AD) {
            // No extra overlays for these sources.
        } else if (sourceType2 == SourceType.CAROUSEL) {
            createMenuPanelOverlay();
            createTipOverlay();
            createFeedbackOverlay();
        } else if (sourceType2 == SourceType.PUSH_DLNA) {
            // No menu panel is built here, so initComponents skips the menu wiring for PUSH_DLNA.
            createTitleAndSeekBarOverlay();
            createTipOverlay();
            createFeedbackOverlay();
        } else {
            createTitleAndSeekBarOverlay();
            createMenuPanelOverlay();
            createTipOverlay();
            createFeedbackOverlay();
            createProgressOverlay();
        }
        createMicroProgressBarOverlay();
        LogUtils.i(this.logTag, "<< createOverlays");
    }

    /**
     * Only with the "enable_ai_recognize" feature; the generator also joins eventDispatcher.
     */
    private void createAiRecognizeOverlay(PlayParams params) {
        if (getPlayerFeature().getBoolean("enable_ai_recognize")) {
            this.aiRecognizeController = new AIRecognizeGenerator(this.context, this.overlayContext, params, (GalaPlayerView) this.overlayContext.getRootView(), this.stateHelper, this.playerHelper, this.eventBus);
            this.eventDispatcher.addListener(this.aiRecognizeController);
        }
    }

    @Override
    protected void initComponents() {
        long start = SystemClock.uptimeMillis();
        // The timestamp is taken before this guard, but the early return happens before
        // startTrace, so no trace is left open.
        if (this.playerStarted) {
            return;
        }
        this.playerStarted = true;
        // The play list info is read from args by key and later passed to the AI recognize
        // generator.
        PlayParams playListInfo = (PlayParams) this.args.getSerializable("play_list_info");
        long id = PlayerStateManager.getInstance().startTrace("createOverlay");
        // The seek handler and state helper join the input listeners before any overlay is built.
        this.eventInput.getListeners().addListener(new UserSeekHandler(this.overlayContext));
        this.eventInput.getListeners().addListener(this.stateHelper);
        this.eventInput.setPlayerEventListener(this.playerEventListener);
        // Data models go in before the overlays that may read them.
        addDataModels();
        // rateManager must exist before setPlaybackRate, BitStreamHelper or TipClickHandler use
        // it.
        this.rateManager = new PlayerTipPresenter(this.overlayContext, this.context, this.sourceType);
        // Error, option, then purchase: the purchase step links itself into the error helper that
        // must already exist.
        createErrorOverlay();
        createOptionOverlay();
        createPurchaseOverlay();
        if (this.sourceType != SourceType.STARTUP_AD) {
            createFullScreenOverlay();
        }
        // Overlays are on by default; this flag removes all visual overlays, AI recognize,
        // recommend, pokemon, seek preview and interactive pieces at once.
        if (!getPlayerFeature().getBoolean("disable_player_overlays", false)) {
            initOverlays();
            if (!DataUtils.isShortVideoSource(this.sourceType)) {
                createAiRecognizeOverlay(playListInfo);
            }
            if (this.dataTask != null) {
                createAIRecommendOverlays();
            }
            if (getPlayerFeature().getBoolean("enable_pokemon")) {
                new PokemonPresenter(this.overlayContext, this.keyEventHelper);
            }
            // Seek preview is on by default but also needs device support; it receives
            // titleAndSeekBarOverlay, which is null for sources that never create one.
            if (getPlayerFeature().getBoolean("enable_seek_preview", true) && FunctionModeTool.get().isSupportSeekPreview()) {
                new SeekPreviewController(this.overlayContext, this.titleAndSeekBarOverlay, this.eventInput);
            }
            if (getPlayerFeature().getBoolean("enable_interactive_video")) {
                this.interactiveVideoController = new InteractBlockOverlay(this.overlayContext, this.eventInput);
                this.interactiveVideoOverlay = new InteractStoryLineOverlay(this.overlayContext, this.context, this.overlayContext.getRootView());
            }
        }
        // Diamond-VIP accounts get an extra rights overlay, created regardless of the overlay
        // flag.
        if (GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip()) {
            new DiamondRightOverlay(this.overlayContext, this.context, (GalaPlayerView) this.overlayContext.getRootView());
        }
        if (this.sourceType == SourceType.VOD) {
            new WatchVideoTaskController(this.context, this.overlayContext);
        }
        this.playDataManager = new PlayerOverlayHelper(this.overlayContext);
        placeholder();
        // The watermark controller is built for every source, even when overlays are disabled.
        this.dataSessionHelper = new WaterMarkController(this.overlayContext);
        MenuPanelOverlay menuPanelOverlay2 = this.menuPanelOverlay;
        // menuPanelOverlay is null for PUSH_DLNA, card and startup-ad sources, or when overlays
        // are disabled, so menu wiring is skipped.
        if (menuPanelOverlay2 != null) {
            menuPanelOverlay2.setBitStreamEventListener(this.playerEventListener);
            this.menuPanelOverlay.setSpeedListener(this.speedChangeListener);
        }
        // The stream helper receives whatever multiScreenListener holds at this moment; the
        // redirect, feedback and tip arguments may be null, depending on the source and features.
        this.playController = new BitStreamHelper(this.overlayContext, this.context, this.sourceType, this.rateManager, this.redirectListener, this.feedbackOverlay, this.tipOverlay, this.multiScreenListener);
        this.playController.setRateSetter(this.speedChangeListener);
        MenuPanelOverlay menuPanelOverlay3 = this.menuPanelOverlay;
        if (menuPanelOverlay3 != null) {
            menuPanelOverlay3.setAudioListener(this.playController);
            this.menuPanelOverlay.setMenuController(this.playController);
        }
        // The tip click handler is registered with rateManager and shares the same stream helper
        // and tip overlay.
        this.rateManager.onTipAdded(new TipClickHandler(this.overlayContext, this.sourceType, this.playController, this.redirectListener, this.tipOverlay, this.rateManager));
        // The play-action recorder is skipped for push sources and carousel.
        if (!SourceTypeUtils.isPushSource(this.sourceType) && this.sourceType != SourceType.CAROUSEL) {
            new FeedUserPlayActionRecorder(this.overlayContext);
        }
        // Closes the trace opened with this id at the start of the method.
        PlayerStateManager.getInstance().endTrace("createOverlay", id);
        LogUtils.i(this.logTag, "boot finish cost: " + (SystemClock.uptimeMillis() - start));
    }

    @Override
    public void onResume() {
        // Forwards the resume only when an error helper exists for this source.
        if (this.errorOverlay != null) {
            this.errorOverlay.onErrorClicked2();
        }
    }

    /**
     * Some references are released and cleared, while others, such as the seek bar, registry, rate
     * manager and tip overlay, are released but kept. The info overlay is only hidden.
     */
    @Override
    protected void releaseComponents() {
        LogUtils.i(this.logTag, "releasePlayer start");
        if (this.titleAndSeekBarOverlay != null) {
            this.titleAndSeekBarOverlay.releaseResources();
        }
        if (this.errorOverlay != null) {
            this.errorOverlay.release();
            this.errorOverlay = null;
        }
        if (this.keyEventHelper != null) {
            this.keyEventHelper.release();
        }
        if (this.rateManager != null) {
            this.rateManager.release();
        }
        if (this.aiRecommendOverlay != null) {
            this.aiRecommendOverlay.release();
            this.aiRecommendOverlay = null;
        }
        if (this.carouselOverlay != null) {
            this.carouselOverlay.release();
        }
        if (this.interactiveVideoController != null) {
            this.interactiveVideoController.release();
        }
        if (this.buyHelper != null) {
            this.buyHelper.release();
        }
        if (this.tipOverlay != null) {
            this.tipOverlay.releaseTip();
        }
        if (this.interactiveVideoOverlay != null) {
            this.interactiveVideoOverlay.releaseView();
            this.interactiveVideoOverlay = null;
        }
        // No null check: this relies on the constructor having set overlayManager.
        this.overlayManager.release();
        this.overlayManager = null;
        if (this.playDataManager != null) {
            this.playDataManager.release();
            this.playDataManager = null;
        }
        if (this.videoDataModel != null) {
            this.videoDataModel.release();
            this.videoDataModel = null;
        }
        if (this.freeToPayHelper != null) {
            // The free-to-pay helper has its checks cancelled rather than being released.
            this.freeToPayHelper.cancelChecks();
            this.freeToPayHelper = null;
        }
        if (this.dataSessionHelper != null) {
            this.dataSessionHelper.release();
            this.dataSessionHelper = null;
        }
        if (this.purchaseOverlay != null) {
            this.purchaseOverlay.release();
            this.purchaseOverlay = null;
        }
        if (this.infoOverlay != null) {
            this.infoOverlay.hideView();
        }
        if (this.cornerOverlay != null) {
            this.cornerOverlay.release();
        }
        if (this.shortVideoLoadingOverlay != null) {
            this.shortVideoLoadingOverlay.release();
            this.shortVideoLoadingOverlay = null;
        }
        if (this.aiWatchController != null) {
            this.aiWatchController.release();
            this.aiWatchController = null;
        }
        // Clearing the stream helper turns later bitstream switches and listener updates into
        // no-ops.
        this.playController = null;
        LogUtils.i(this.logTag, "releasePlayer end");
    }

    @Override
    public void onPlayerStateUpdated(BitStreamChangeListener listener) {
        LogUtils.d(this.logTag, "setOnMultiScreenStateChangeListener(", listener, ")");
        this.multiScreenListener = listener;
        if (this.playController != null) {
            this.playController.setChangeListener(this.multiScreenListener);
        }
    }

    @Override
    public void onLevelBitStreamChanged(ILevelBitStream targetBitStream, boolean forceSwitch, boolean userClick) {
        LogUtils.d(this.logTag, "switchBitStream targetBitStream=", targetBitStream, " forceSwitch=", Boolean.valueOf(forceSwitch), " userClick=", Boolean.valueOf(userClick));
        // Ignored before initComponents and after release. The fixed value 12 and the two false
        // flags are passed through as they stand.
        if (this.playController != null) {
            this.playController.switchBitStream2(targetBitStream, 12, forceSwitch, userClick, false, false);
        }
    }

    private void createProgressOverlay() {
        // The progress controller is not stored; only its constructor's work matters.
        new ProgressController(this.overlayContext);
    }

    private void createFullScreenOverlay() {
        this.fullScreenOverlay = new BufferingOverlay(this.overlayContext);
        // Relies on overlayManager having been created in the constructor.
        this.overlayManager.addListener(this.fullScreenOverlay);
    }

    private void initDanmakuOverlay() {
        // Only when danmaku is enabled and the device lacks TextureView support does this install
        // a switch data model and a stub overlay; a supporting device gets nothing here.
        if (DataUtils.isDanmakuEnabled(this.overlayContext.getConfigProvider())) {
            boolean support = DeviceUtils.isSupportTextureView();
            LogUtils.i(this.logTag, "initDanmakuOverlay() ", "; isSupportTextureView:", Boolean.valueOf(support));
            if (!support) {
                this.overlayContext.addDataModel(IDanmakuDataModel.class, new DanmakuSwitchDataModel(this.overlayContext));
                new DanmakuStubOverlay(this.context, this.overlayContext, this.keyEventHelper);
            }
        }
    }
}
