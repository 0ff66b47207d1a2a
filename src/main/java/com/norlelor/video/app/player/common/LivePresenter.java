/*
 * Builds and tears down the overlay set for live playback on top of AbsPresenter. The constructor
 * sets up key ordering, loading, buffer hints and ad key managers, and wires key input and
 * PlayerListenerRegistry to each other. initComponents then creates the data models, the error,
 * info and purchase overlays, the remaining overlays, touch handling, the watermark and
 * BitStreamHelper, each later object receiving earlier ones. A multi-screen listener can arrive
 * through onPlayerStateUpdated at any time and is passed to the stream helper and multi-scene
 * overlay if they exist. releaseComponents releases the held helpers and clears most references.
 */
package com.norlelor.video.app.player.common;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.adkey.CommonAdKeyManager;
import com.norlelor.video.app.player.adkey.TrunkAdKeyManager;
import com.norlelor.video.app.player.error.ErrorHelper;
import com.norlelor.video.app.player.generator.PlayerParamsSource;
import com.norlelor.video.app.player.interactad.InteractAdOverlay;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingDataModel;
import com.norlelor.video.app.player.multiscene.control.MultiSceneOverlay;
import com.norlelor.video.app.player.multiscene.screamnight.ScreamNightOverlay;
import com.norlelor.video.app.player.overlay.BitStreamActionHandler;
import com.norlelor.video.app.player.overlay.PlayerTipPresenter;
import com.norlelor.video.app.player.ui.Tip.TipOverlay;
import com.norlelor.video.app.player.ui.overlay.AssistOverlay;
import com.norlelor.video.app.player.ui.overlay.KeyOverlay;
import com.norlelor.video.app.player.ui.overlay.BufferingOverlay;
import com.norlelor.video.app.player.ui.overlay.ErrorPanelOverlay;
import com.norlelor.video.app.player.ui.overlay.LiveMediaControllerOverlay;
import com.norlelor.video.app.player.ui.overlay.LoadingOverlay;
import com.norlelor.video.app.player.ui.overlay.PlayerKeyInterceptController;
import com.norlelor.video.app.player.ui.overlay.panels.MenuPanelOverlay;
import com.norlelor.video.app.player.ui.touch.PlayerViewTouchHandler;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.LiveBussinessType;
import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.OverlayContext;
import player.perf.PlayerStateManager;

public class LivePresenter extends AbsPresenter {
    /**
     * Watermark controller, created last in initComponents and released and cleared in
     * releaseComponents.
     */
    private WaterMarkController overlayHelper2;
    private final String logTag4 = ("Player/Lib/Data/LivePresenter@" + Integer.toHexString(hashCode()));
    private final Context activityContext;
    /**
     * Stored by onPlayerStateUpdated and null until then; passed to BitStreamHelper and the
     * multi-scene overlay when they are built.
     */
    private BitStreamChangeListener multiScreenListener = null;
    /**
     * Holds a PlayerTipPresenter; it receives the tip click handler and is passed to
     * BitStreamHelper.
     */
    private BitStreamActionHandler marketingController;
    private LiveMediaControllerOverlay liveMediaControllerOverlay;
    private PlayerListenerRegistry eventHelper;
    /**
     * Created in the constructor; the buffering overlay is added to it as a listener in
     * initPrimaryOverlay.
     */
    private BufferHintOverlay liveSourceHelper;
    private BufferingOverlay controllerOverlay;
    private KeyOverlay bottomOverlay;
    private ErrorHelper errorOverlay;
    private ErrorPanelOverlay infoOverlay;
    /**
     * Points to the purchase overlay, which BitStreamHelper and the tip click handler use as their
     * redirect-out listener.
     */
    private OnRedirectOutPageListener redirectListener;
    private BitStreamHelper streamController;
    private TipOverlay tipOverlay;
    private MenuPanelOverlay menuPanelOverlay;
    /**
     * A ScreamNightOverlay, a MultiSceneOverlay, or null when the album calls for neither.
     */
    private MultiSceneOverlay multiSceneController;
    private PurchaseOverlay purchaseOverlay;
    private PlayerKeyInterceptController infoPanelOverlay;

    /**
     * Live playback handles no keys here; returning false leaves each event to other handlers.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public LivePresenter(PlayerParamsSource playerSource, OverlayContext overlayContext, PingbackSender pingbackService) {
        super(playerSource, overlayContext, pingbackService);
        // Constructed without keeping a reference.
        new PlayerEventDispatcher();
        LogUtils.d(this.logTag4, ">>LivePresenter()");
        LogUtils.i(this.logTag4, "[PERF-LOADING]", "tm_controller.init", "mPerfPlayUUID", this.overlayContext.getConfigProvider().getPerfPlayUUID());
        this.activityContext = this.overlayContext.getActivityContext();
        // Resets key ordering on the shared controller before the overlays below are created.
        PlayerKeyController.getInstance().useDefaultKeyOrder();
        new AdOverlayClearer(this.overlayContext);
        // The loading overlay comes first unless the arguments disable it.
        initRootOverlay();
        this.infoPanelOverlay = new PlayerKeyInterceptController(this.activityContext, this.overlayContext);
        this.infoPanelOverlay.setSourceType(this.sourceType);
        this.bottomOverlay = new KeyOverlay(this.overlayContext);
        this.bottomOverlay.setInputController(this.eventInput);
        new AssistOverlay(this.overlayContext);
        this.liveSourceHelper = new BufferHintOverlay(this.overlayContext, new HintToastListener(this.activityContext, SourceType.LIVE));
        new TrunkAdKeyManager(this.overlayContext);
        new CommonAdKeyManager(this.overlayContext);
        this.eventHelper = new PlayerListenerRegistry(this.overlayContext);
        // Wiring goes both ways: the registry listens to key input, and key input listens to the
        // registry's progress observable. Both steps are skipped when eventInput is null, and only
        // the second logs a warning.
        if (this.eventInput != null) {
            this.eventInput.getListeners().addListener(this.eventHelper);
        }
        if (this.eventInput != null) {
            this.eventHelper.getProgressObservable().addListener(this.eventInput);
        } else {
            LogUtils.w(this.logTag4, "mKeyEventHelper is null");
        }
        LogUtils.d(this.logTag4, "<<LivePresenter()");
    }

    /**
     * Called from initComponents after the purchase overlay exists. The buffering overlay comes
     * first because it attaches to liveSourceHelper.
     */
    private void createOverlays() {
        LogUtils.i(this.logTag4, ">> createOverlays");
        initPrimaryOverlay();
        initTipOverlay();
        initMediaController();
        initMultiScene();
        initMenuPanel();
        initSubtitleOverlay();
        LogUtils.i(this.logTag4, "<< createOverlays");
    }

    /**
     * True when the source album has a multi-scene live type or isMulVis == 1; a null album gives
     * false. The source video itself is read without a null check.
     */
    private boolean hasMultiScene() {
        Album album = this.overlayContext.getVideoProvider().getSourceVideo().getAlbum();
        return album != null && (LiveBussinessType.isMultiSceneBussinessType(album.tv_live_type) || album.isMulVis == 1);
    }

    /**
     * Only constructs an InteractAdOverlay, whose reference is not kept.
     */
    private void initSubtitleOverlay() {
        new InteractAdOverlay(this.overlayContext);
    }

    private void initPrimaryOverlay() {
        this.controllerOverlay = new BufferingOverlay(this.overlayContext);
        this.liveSourceHelper.addListener(this.controllerOverlay);
    }

    /**
     * The last argument is null; the redirect listener is attached later, in initPurchaseOverlay.
     */
    private void initErrorOverlay() {
        this.errorOverlay = new ErrorHelper(this.overlayContext, this.sourceType, this.stateChangedListener, null);
    }

    /**
     * The guard keeps the existing panel on a second call.
     */
    private void initInfoOverlay() {
        if (this.infoOverlay == null) {
            this.infoOverlay = new ErrorPanelOverlay(this.overlayContext, this.activityContext, this.sourceType);
        }
    }

    private void initMediaController() {
        this.liveMediaControllerOverlay = new LiveMediaControllerOverlay(this.overlayContext, (GalaPlayerView) this.overlayContext.getRootView());
    }

    private void initRootOverlay() {
        if (!BundleUtils.isDisableLoadingOverlay(this.args)) {
            new LoadingOverlay((GalaPlayerView) this.overlayContext.getRootView(), this.overlayContext);
        }
    }

    private void initMenuPanel() {
        this.menuPanelOverlay = new MenuPanelOverlay(this.activityContext, (GalaPlayerView) this.overlayContext.getRootView(), this.overlayContext);
    }

    /**
     * Live type 1 takes priority and creates a ScreamNightOverlay; a MultiSceneOverlay is created
     * only when none exists and isMulVis is 1. Example: tv_live_type 1 with isMulVis 1 yields only
     * the ScreamNightOverlay. A listener that already arrived through onPlayerStateUpdated is
     * applied at once.
     */
    private void initMultiScene() {
        Album album = this.overlayContext.getVideoProvider().getSourceVideo().getAlbum();
        if (album != null) {
            boolean isMultiScene = album.isMulVis == 1;
            // album is non-null here, so the conditional always logs tv_live_type.
            LogUtils.i(this.logTag4, "initMultiScene isMultiScene=", Boolean.valueOf(isMultiScene), " album.tv_live_type=", album != null ? Integer.valueOf(album.tv_live_type) : null);
            if (album.tv_live_type == 1) {
                this.multiSceneController = new ScreamNightOverlay(this.overlayContext);
            }
            if (this.multiSceneController == null && isMultiScene) {
                this.multiSceneController = new MultiSceneOverlay(this.overlayContext);
            }
            if (this.multiSceneController != null && this.multiScreenListener != null) {
                this.multiSceneController.setStateChangeListener(this.multiScreenListener);
            }
        }
    }

    /**
     * The touch handler shares the key overlay's input controller and is installed on the root
     * player view.
     */
    private void initTouchParams() {
        LogUtils.d(this.logTag4, "initPlayerTouchParams()");
        PlayerViewTouchHandler handler = new PlayerViewTouchHandler(this.overlayContext);
        handler.setInputController(this.eventInput);
        ((GalaPlayerView) this.overlayContext.getRootView()).setPlayerViewTouchHandler(handler);
    }

    /**
     * The buy source comes from the args. The overlay also becomes the error helper's redirect
     * listener, which only happens if initErrorOverlay ran first.
     */
    private void initPurchaseOverlay() {
        this.purchaseOverlay = new PurchaseOverlay(this.overlayContext, this.overlayContext.getActivityContext(), this.args.getString("buy_source"), this.sourceType, null);
        this.purchaseOverlay.setEventSender(this.eventBus);
        this.redirectListener = this.purchaseOverlay;
        if (this.errorOverlay != null) {
            this.errorOverlay.setRedirectOutPageListener(this.purchaseOverlay);
        }
    }

    private void initTipOverlay() {
        // Multi-scene albums get no tips, so tipOverlay stays null for BitStreamHelper and the
        // click handler.
        if (hasMultiScene()) {
            LogUtils.i(this.logTag4, "Skip initTipOverlay because has MultiScene");
        } else {
            this.tipOverlay = new TipOverlay(this.activityContext, (GalaPlayerView) this.overlayContext.getRootView(), this.overlayContext, this.sourceType);
        }
    }

    /**
     * Order matters here. The error helper must exist before the purchase overlay links to it, and
     * createOverlays must fill menuPanelOverlay and tipOverlay before BitStreamHelper and the tip
     * click handler take them. eventInput is dereferenced without a check here, so it must be
     * non-null.
     */
    @Override
    protected void initComponents() {
        PlayParams playListInfo = (PlayParams) this.args.getSerializable("play_list_info");
        this.eventInput.getListeners().addListener(new UserSeekHandler(this.overlayContext));
        this.eventInput.getListeners().addListener(this.stateHelper);
        this.eventInput.setPlayerEventListener(this.playerEventListener);
        long startTime = PlayerStateManager.getInstance().startTrace("createOverlay");
        this.overlayContext.addDataModel(InteractiveMarketingDataModel.class, new InteractiveMarketingDataModel(this.activityContext, this.overlayContext));
        this.overlayContext.addDataModel(H5WebDataModel.class, new H5WebDataModel(this.activityContext, this.overlayContext));
        this.marketingController = new PlayerTipPresenter(this.overlayContext, this.activityContext, this.sourceType);
        initErrorOverlay();
        initInfoOverlay();
        initPurchaseOverlay();
        createOverlays();
        initTouchParams();
        this.overlayHelper2 = new WaterMarkController(this.overlayContext);
        if (this.menuPanelOverlay != null) {
            this.menuPanelOverlay.setBitStreamEventListener(this.playerEventListener);
        }
        // multiScreenListener may still be null here; a later value reaches the helper through
        // setChangeListener in onPlayerStateUpdated.
        this.streamController = new BitStreamHelper(this.overlayContext, this.activityContext, this.sourceType, this.marketingController, this.redirectListener, null, this.tipOverlay, this.multiScreenListener);
        if (this.menuPanelOverlay != null) {
            this.menuPanelOverlay.setAudioListener(this.streamController);
        }
        this.marketingController.onTipAdded(new TipClickHandler(this.overlayContext, this.sourceType, this.streamController, this.redirectListener, this.tipOverlay, this.marketingController));
        PlayerStateManager.getInstance().endTrace("createOverlay", startTime);
    }

    /**
     * Forwards to the error helper if it exists; after release it is null and nothing happens.
     */
    @Override
    public void onResume() {
        if (this.errorOverlay != null) {
            this.errorOverlay.onErrorClicked2();
        }
    }

    @Override
    protected void releaseComponents() {
        LogUtils.i(this.logTag4, "releasePlayer start");
        if (this.errorOverlay != null) {
            this.errorOverlay.release();
            this.errorOverlay = null;
        }
        if (this.eventHelper != null) {
            this.eventHelper.release();
        }
        if (this.marketingController != null) {
            this.marketingController.release();
        }
        if (this.tipOverlay != null) {
            this.tipOverlay.releaseTip();
        }
        // Precondition: liveSourceHelper is non-null, as set in the constructor; the field is
        // cleared right after.
        this.liveSourceHelper.release();
        this.liveSourceHelper = null;
        if (this.overlayHelper2 != null) {
            this.overlayHelper2.release();
            this.overlayHelper2 = null;
        }
        if (this.purchaseOverlay != null) {
            this.purchaseOverlay.release();
            this.purchaseOverlay = null;
        }
        if (this.liveMediaControllerOverlay != null) {
            this.liveMediaControllerOverlay.releaseOverlay();
            this.liveMediaControllerOverlay = null;
        }
        // Only the reference is dropped; no release call is made on BitStreamHelper.
        this.streamController = null;
        LogUtils.i(this.logTag4, "releasePlayer end");
    }

    @Override
    public void onPlayerStateUpdated(BitStreamChangeListener v) {
        LogUtils.d(this.logTag4, "setOnMultiScreenStateChangeListener(", v, ")");
        this.multiScreenListener = v;
        if (this.streamController != null) {
            this.streamController.setChangeListener(v);
        }
        if (this.multiSceneController != null) {
            this.multiSceneController.setStateChangeListener(this.multiScreenListener);
        }
    }

    @Override
    public void onLevelBitStreamChanged(ILevelBitStream targetBitStream, boolean forceSwitch, boolean userClick) {
        LogUtils.d(this.logTag4, "switchBitStream targetBitStream=", targetBitStream, " forceSwitch=", Boolean.valueOf(forceSwitch), " userClick=", Boolean.valueOf(userClick));
        if (this.streamController != null) {
            this.streamController.switchBitStream2(targetBitStream, 12, forceSwitch, userClick, false, false);
        }
    }
}
