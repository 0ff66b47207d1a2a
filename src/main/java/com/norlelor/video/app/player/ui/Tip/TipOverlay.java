/*
 * Receives tip messages from the MessageCenter and shows them over the player, as a two-panel text
 * banner, a guide view, an AI guide view, or a posted toast. The message observer posts toast-type
 * tips straight to the main-looper handler and passes the rest to TipDataManager, whose listener
 * (tipShowListener) decorates a tip, stores it in tip and asks PlayerViewController to show view
 * 1. The controller then calls isNeedShow2, onShow2 and onHide2, which pick the view, run the flip
 * or slide animation, attach an ad and hide again. Player, screen-mode, bitstream and ad events
 * reach the data manager through the receivers registered in the constructor.
 */
package com.norlelor.video.app.player.ui.Tip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.UserRightChangedMonitor;
import com.norlelor.video.app.player.common.Hideable;
import com.norlelor.video.app.player.common.MessageCenter;
import com.norlelor.video.app.player.overlay.TipCountStore;
import com.norlelor.video.app.player.overlay.TipDataManager;
import com.norlelor.video.app.player.overlay.TipSendHelper;
import com.norlelor.video.app.player.ui.tip.TipPingbackSender;
import com.norlelor.video.app.player.ui.overlay.AdStateListener;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.views.GuideTipAi;
import com.norlelor.video.app.player.ui.widget.views.GuideTipView;
import com.norlelor.video.app.player.utils.AdStateChangeHandler;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.TipButtonInfo;
import com.norlelor.video.lib.share.sdk.player.TipContent;
import com.norlelor.video.lib.share.sdk.player.TipShowListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.ui.PanelListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnOverlayLazyInitViewEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.sccngitv.rzd.R;

import java.util.concurrent.ConcurrentLinkedQueue;

@OverlayTag(key = 1, regions = {97, 98, 99})
public class TipOverlay extends Overlay implements KeyEventInterceptor, Hideable {
    // Current video, used when decorating tips and by the guide views; releaseTip sets it to null.
    private IVideo video;
    // Pending 8-second timer from updateKeepTime; kept so the next matching tip can cancel it
    // before posting a new one.
    private Runnable keepTimeRunnable;
    // Front and back banner panels that take turns showing tip text; they also sit in viewQueue,
    // whose order decides which panel takes the next tip.
    private TipTextView frontPanel;
    private TipTextView backPanel;
    private FrameLayout tipViewContent;
    private TipAnimation tipAnimation;
    private TipAdManager tipAdManager;
    private GuideTipView guideTipView;
    private GuideTipAi guideTipAi;
    private ToggleCallback weakButton;
    // Set when showTipView cancels a running animation on the container, so outAnimListener does
    // not hide the view when that animation reports its end.
    private boolean isClearOutAnim;
    // Tip chosen by handleTip and rendered by onShow2; shownTip is the last instance actually
    // rendered, and the two are compared by reference, never by content.
    private PlaybackInfo tip;
    private PlaybackInfo shownTip;
    // Bitstream pair from the last setBitStreams call with both sides non-null, read only by the
    // type-302 check in isNeedShow2.
    private ILevelBitStream lastFromBitStream;
    private ILevelBitStream lastToBitStream;
    // True only for the first ACTION_DOWN of a key (repeat count 0), set by onInterceptKeyEvent.
    private boolean keyDown;
    // Updated by switchScreen; isNeedShow2 refuses every tip while this is false.
    private boolean isFullScreen;
    private TipDataManager tipDataManager;
    private final String tag = "Player/ui/TipOverlay@" + Integer.toHexString(hashCode());
    // Holds both panels once initViews has run: the head is the panel that receives the next tip
    // and is moved to the tail, so with [back, front] the first tip goes to back, the second to
    // front, and so on.
    private final ConcurrentLinkedQueue<TipTextView> viewQueue = new ConcurrentLinkedQueue<>();
    // Tips waiting to be animated; loopAnimationTask plays them one at a time, each finished
    // animation starting the next, and hideTip drops the queue.
    private final ConcurrentLinkedQueue<AnimationInfo> tipsQueue = new ConcurrentLinkedQueue<>();
    // True while loopAnimationTask has an animation running; enqueueTip only starts the loop when
    // this is false, so two animations never run on the panels at once.
    private boolean isAnimating = false;
    // Main-looper handler for toast tips; releaseTip removes whatever is still posted.
    private Handler handler = new Handler(Looper.getMainLooper());
    protected AdStateListener adStateListener = new AdStateListener() {
        @Override
        public void onShow(int type, Object extra) {
            LogUtils.d(TipOverlay.this.tag, "onShow:" + type);
            // Passes the ad type and extra value on unchanged; adCallback calls this with 101 and
            // the tip's order.
            AdStateChangeHandler.onPageAdShow2(type, extra);
        }

        @Override
        public void onRequest(int type) {
            LogUtils.d(TipOverlay.this.tag, "PlayerOverlay OnAdStateListener onRequest():", Integer.valueOf(type));
            TipOverlay.this.overlayContext.getAdManager().requestAd(type);
        }
    };
    private final MessageCenter.MessageObserver tipMessageObserver = new MessageCenter.MessageObserver() {
        @Override
        public void onMessage(Object message, int what) {
            // Only PlaybackInfo messages are handled; anything else is ignored, which also covers
            // a null message because instanceof is false for null.
            if (message instanceof PlaybackInfo) {
                PlaybackInfo playbackInfo = (PlaybackInfo) message;
                LogUtils.d(TipOverlay.this.tag, "Tip Message arrived. Tip: ", playbackInfo);
                if (playbackInfo == null) {
                    return;
                }
                // Stamps the arrival time before the tip is handed on.
                playbackInfo.setTime(System.currentTimeMillis());
                // Tips whose type is in TipSendHelper.tipIds restart the 8-second window after
                // which isNeedShow2 rejects those types.
                if (TipSendHelper.tipIds.contains(playbackInfo.getAttributes().getType())) {
                    TipOverlay.this.updateKeepTime(playbackInfo);
                }
                // Toast-type tips are posted by handleTipAction and never reach the data manager;
                // every other type is queued there.
                if (!TipOverlay.this.handleTipAction(playbackInfo)) {
                    TipOverlay.this.tipDataManager.sendTip(playbackInfo);
                }
            }
        }
    };
    EventReceiver<OnScreenModeChangeEvent> screenModeChangeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent onScreenModeChangeEvent) {
            // Fullscreen state is stored first, so isNeedShow2 sees the new mode before the data
            // manager re-lays out its tips.
            TipOverlay.this.switchScreen(onScreenModeChangeEvent.getMode() == ScreenMode.FULLSCREEN, onScreenModeChangeEvent.getZoomRatio());
            TipOverlay.this.tipDataManager.applyScreenLayout(onScreenModeChangeEvent.getMode(), onScreenModeChangeEvent.getLayoutParams(), onScreenModeChangeEvent.getZoomRatio());
        }
    };
    EventReceiver<OnOverlayLazyInitViewEvent> lazyInitReceiver = new EventReceiver<OnOverlayLazyInitViewEvent>() {
        @Override
        public void onReceive(OnOverlayLazyInitViewEvent onOverlayLazyInitViewEvent) {
            // Unregisters itself so the views are only inflated from the first lazy-init event;
            // onShow2 also calls initViews, whichever comes first.
            TipOverlay.this.overlayContext.unregisterReceiver(OnOverlayLazyInitViewEvent.class, this);
            TipOverlay.this.initViews();
        }
    };
    EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent onVideoChangedEvent) {
            TipOverlay.this.setVideo(onVideoChangedEvent.getVideo());
        }
    };
    EventReceiver<OnAdInfoEvent> adInfoReceiver = new EventReceiver<OnAdInfoEvent>() {
        @Override
        public void onReceive(OnAdInfoEvent onAdInfoEvent) {
            TipOverlay.this.tipDataManager.onAdInfo(onAdInfoEvent.getWhat(), onAdInfoEvent.getExtra());
        }
    };
    EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent onPlayerStateEvent) {
            // dispatched on the player state's ordinal
            int ordinal = onPlayerStateEvent.getState().ordinal();
            // Ordinal 0 and 3 forward the event's ad type to the data manager; ordinals 9 to 11
            // drop tip messages not yet delivered and empty the data manager.
            switch (ordinal) {
                case 0:
                    TipOverlay.this.tipDataManager.onAdEvent(onPlayerStateEvent.getAdType());
                    break;
                case 3:
                    TipOverlay.this.tipDataManager.onPlayerEvent(onPlayerStateEvent.getAdType());
                    break;
                case 9:
                case 10:
                case 11:
                    MessageCenter.getInstance().removeMessages("msg_observer_name_tip_arraived");
                    TipOverlay.this.tipDataManager.clear();
                    break;
                default:
                    break;
            }
        }
    };
    private final TipShowListener tipShowListener = new TipShowListener() {
        @Override
        public int handleTip(PlaybackInfo playbackInfo) {
            LogUtils.d(TipOverlay.this.tag, "showTip(" + playbackInfo + ")", " mTipOverlay=", this);
            if (playbackInfo == null) {
                return -1;
            }
            // Tips are only accepted in fullscreen; in other modes they are refused, not stored
            // for later.
            if (TipOverlay.this.overlayContext.getPlayerManager().getScreenMode() != ScreenMode.FULLSCREEN) {
                LogUtils.d(TipOverlay.this.tag, "ScreenMode!=FULLSCREEN do not send tip");
                return -1;
            }
            // A null result from decorateTip means the helper turned the tip into a toast, so
            // there is nothing left for this overlay to show.
            PlaybackInfo decoratedTip = TipUIHelper.getInstance().decorateTip(playbackInfo, TipOverlay.this.overlayContext, TipOverlay.this.video);
            if (decoratedTip == null) {
                LogUtils.d(TipOverlay.this.tag, "Tip=null is toast");
                return -1;
            }
            int result;
            // Live sources always show with type 0; other sources use the type of the undecorated
            // tip, and persistent tips are refused while an ad is playing or paused.
            if (SourceTypeUtils.isLive(TipOverlay.this.sourceType)) {
                result = 0;
            } else {
                if (TipOverlay.this.overlayContext.getPlayerManager().isAdPlayingOrPausing() && decoratedTip.getAttributes().isSupportPersistent()) {
                    return -1;
                }
                result = playbackInfo.getAttributes().getType();
            }
            LogUtils.d(TipOverlay.this.tag, "showTipType: Tip=", decoratedTip, ", result=", Integer.valueOf(result));
            // The decorated tip is stored before showViewOfType, because the controller's later
            // calls to isNeedShow2 and onShow2 read this.tip.
            if (result != -1) {
                TipOverlay.this.setTipWithoutShow(decoratedTip);
                PlayerViewController.getInstance().showViewOfType(1, result);
            }
            return result;
        }

        @Override
        public void clearTips() {
            LogUtils.d(TipOverlay.this.tag, "hideTip");
            // Nothing is hidden while an ad plays or is paused; otherwise the hide type depends on
            // whether playback is paused, and onHide2 maps both 1006 and 1003 to clearing hides.
            if (TipOverlay.this.overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
                return;
            }
            if (TipOverlay.this.overlayContext.getPlayerManager().isPaused()) {
                TipOverlay.this.overlayContext.hideOverlay(1, 1006);
            } else {
                TipOverlay.this.overlayContext.hideOverlay(1, 1003);
            }
        }
    };
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TipOverlay.this.handleClick();
        }
    };
    TipCallback outAnimListener = new TipCallback() {
        @Override
        public void execute() {
            LogUtils.d(TipOverlay.this.tag, "onOutAnimEnd mIsClearOutAnim=", Boolean.valueOf(TipOverlay.this.isClearOutAnim));
            // Skips the hide when the slide-out was cancelled by showTipView, so a new tip shown
            // in the same container is not hidden by the old animation ending.
            if (TipOverlay.this.isClearOutAnim) {
                return;
            }
            TipOverlay.this.hideTipView();
        }
    };
    ShowCallback adCallback = new ShowCallback() {
        @Override
        public void show() {
            LogUtils.d(TipOverlay.this.tag, "mAdCallBack show()");
            // Ad-show is reported only for a tip with a positive order, and that order is sent as
            // the extra value.
            if (TipOverlay.this.adStateListener != null && TipOverlay.this.tip != null && TipOverlay.this.tip.getOrder() > 0) {
                TipOverlay.this.adStateListener.onShow(101, Integer.valueOf(TipOverlay.this.tip.getOrder()));
            }
            if (TipOverlay.this.pingbackSender != null) {
                TipOverlay.this.pingbackSender.sendAdChangeRateTip((IPingbackContext) TipOverlay.this.context);
            }
        }
    };
    private boolean isOver8s = false;
    private Context context;
    private SourceType sourceType;
    private TipPingbackSender pingbackSender;
    private GalaPlayerView playerView;
    private OverlayContext overlayContext;

    // One queued banner change: the panel that receives the new text, icon and button (goneView)
    // and the other panel (showView), which flipWithCallback also receives.
    class AnimationInfo {
        TipButtonInfo button;
        TipTextView goneView;
        int icon;
        TipTextView showView;
        CharSequence tips;

        private AnimationInfo() {
        }
    }

    private class BitStreamChangedReceiver implements EventReceiver<OnLevelBitStreamChangedEvent> {
        private BitStreamChangedReceiver() {
        }

        @Override
        public void onReceive(OnLevelBitStreamChangedEvent onLevelBitStreamChangedEvent) {
            // When the new stream is not benefit-only, persistent tip 330 is removed; the data
            // manager gets the new stream in both cases.
            boolean isBitStreamPreview = PlayerDataUtils.isVideoBenefitOnly(onLevelBitStreamChangedEvent.getBitStream());
            LogUtils.d(TipOverlay.this.tag, "onBitStreamChanged isBitStreamPreview=", Boolean.valueOf(isBitStreamPreview));
            if (!isBitStreamPreview) {
                TipOverlay.this.tipDataManager.removePersistent(330, true);
            }
            TipOverlay.this.tipDataManager.onBitStreamChanged(onLevelBitStreamChangedEvent.getBitStream());
        }
    }

    private class AnimationEndRunnable implements TipAnimation.AnimationEndListener {
        private AnimationEndRunnable() {
        }

        @Override
        public void onResult(int result) {
            // Each finished animation pulls the next queued tip, so queued tips play one after
            // another until tipsQueue is empty.
            TipOverlay.this.loopAnimationTask();
        }
    }

    public TipOverlay(Context context, GalaPlayerView galaPlayerView, OverlayContext overlayContext, SourceType sourceType) {
        super(overlayContext);
        // Registered first, before the data manager exists; tipMessageObserver uses
        // tipDataManager, which initDataManager assigns a few lines below.
        registerObserver();
        this.context = context;
        this.sourceType = sourceType;
        overlayContext.register(this);
        PlayerKeyController.getInstance().registerKeyController("TIP_VIEW", this);
        this.pingbackSender = new TipPingbackSender(overlayContext, sourceType);
        this.playerView = galaPlayerView;
        // Runs before overlayContext and tipAdManager are assigned; updateTipLayout does nothing
        // while tipAdManager is null, so here only the video is stored.
        setVideo(overlayContext.getVideoProvider().getCurrent());
        this.overlayContext = overlayContext;
        VideoDataModel videoDataModel = overlayContext.getDataModel(VideoDataModel.class);
        initDataManager();
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeChangeReceiver, 5);
        overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
        overlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class, new BitStreamChangedReceiver());
        overlayContext.registerReceiver(OnAdInfoEvent.class, this.adInfoReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerReceiver(OnOverlayLazyInitViewEvent.class, this.lazyInitReceiver);
        // Only live sources listen for user-right changes.
        if (SourceTypeUtils.isLive(sourceType)) {
            UserRightChangedMonitor.getInstance().addListener(this);
        }
    }

    // Returns the panel at the head of viewQueue without removing it, or null before initViews has
    // filled the queue.
    private TipTextView peekView() {
        if (!this.viewQueue.isEmpty()) {
            TipTextView tipTextView = this.viewQueue.peek();
            LogUtils.d(this.tag, "peekView:", tipTextView);
            return tipTextView;
        }
        return null;
    }

    // Button-click path: for a clickable tip it sends the click pingback, notifies the tip's panel
    // callback and, unless the source is special, hides and clears at once through hideTip(false,
    // true) instead of going through the controller as dispatchKeyEvent does.
    private boolean handleClick() {
        PlaybackInfo playbackInfo = this.tip;
        if (playbackInfo == null) {
            LogUtils.d(this.tag, "dispatchKeyEvent: mTip == null");
            return false;
        }
        LogUtils.d(this.tag, "dispatchKeyEvent: TipUtils.isSupportClick2()=", Boolean.valueOf(TipUtils.isSupportClick2(playbackInfo)));
        if (TipUtils.isSupportClick2(this.tip)) {
            TipPingbackSender tipPingbackSender = this.pingbackSender;
            OverlayContext overlayContext = this.overlayContext;
            tipPingbackSender.sendTipClickPingback2(overlayContext, (IPingbackContext) this.context, this.tip, overlayContext.getVideoProvider().getCurrent(), this.overlayContext.getVideoProvider().getPlaylist());
            PanelListener panelListener = this.tip.getCallback();
            if (panelListener != null) {
                panelListener.onItemChosen(this.tip);
            }
            if (!TipUtils.isSpecialSource(this.tip)) {
                hideTip(false, true);
            }
            return true;
        }
        PlaybackInfo playbackInfo2 = this.tip;
        OverlayContext overlayContext2 = this.overlayContext;
        // A non-clickable tip still counts as handled when shouldShowTrailer holds; the click has
        // no other effect here.
        if (TipUtils.shouldShowTrailer(playbackInfo2, overlayContext2, overlayContext2.getVideoProvider().getSourceType())) {
            LogUtils.d(this.tag, "dispatchKeyEvent: needConsumeKey()");
            return true;
        }
        return false;
    }

    // Removes and returns the head panel, or null when the queue is empty.
    private TipTextView pollView() {
        if (!this.viewQueue.isEmpty()) {
            TipTextView tipTextView = this.viewQueue.poll();
            LogUtils.d(this.tag, "pollView:", tipTextView);
            return tipTextView;
        }
        return null;
    }

    private void registerObserver() {
        LogUtils.d(this.tag, "onResume registerObserver");
        MessageCenter.getInstance().registerObserver("msg_observer_name_tip_arraived", this.tipMessageObserver);
    }

    // Increments a named counter for the listed tip types; any other type is not counted.
    private void reportTipType(int tipType) {
        if (tipType == 308) {
            TipCountStore.count("selection");
            return;
        }
        if (tipType == 325) {
            TipCountStore.count("login");
            return;
        }
        if (tipType == 353) {
            TipCountStore.count("airecognize_player_from_h5");
            return;
        }
        if (tipType == 357) {
            TipCountStore.count("suike");
            return;
        }
        if (tipType == 359) {
            TipCountStore.count("diamond_bitstream");
            return;
        }
        if (tipType == 350) {
            TipCountStore.count("airecognize");
            return;
        }
        if (tipType == 351) {
            TipCountStore.count("airecognize_virtual");
        }
    }

    // Takes the head panel for the new content and the next panel as the partner, then moves the
    // taken panel to the tail; with [back, front] the call uses back, queues the change, and
    // leaves [front, back].
    private void showTipView(int icon, CharSequence charSequence, TipButtonInfo tipButtonInfo) {
        // Cancels a running slide on the container and sets isClearOutAnim so the cancelled
        // out-animation does not hide the tip that is about to show.
        if (this.tipViewContent.getAnimation() != null) {
            this.tipViewContent.clearAnimation();
            this.isClearOutAnim = true;
        }
        TipTextView goneView = pollView();
        TipTextView showView = peekView();
        // goneView is null only before initViews has run, in which case the tip is dropped.
        if (goneView != null) {
            enqueueTip(goneView, showView, charSequence, icon, tipButtonInfo);
            offerView(goneView);
        }
    }

    private void setVideo(IVideo iVideo) {
        this.video = iVideo;
        // A video change closes any tip ad with the video-changed flag set.
        updateTipLayout(false, true);
    }

    private void initDataManager() {
        TipDataManager dataManager = new TipDataManager();
        this.tipDataManager = dataManager;
        // AIWATCH sources put the data manager in mode 101, all other sources in mode 100; the
        // manager reports tips back through tipShowListener.
        if (this.sourceType == SourceType.AIWATCH) {
            dataManager.setTipMode(101);
        } else {
            dataManager.setTipMode(100);
        }
        this.tipDataManager.setListener(this.tipShowListener);
    }

    // Both panels get the current tip before the change is queued, so whichever panel ends up
    // visible refers to it.
    private void enqueueTip(TipTextView goneView, TipTextView showView, CharSequence charSequence, int icon, TipButtonInfo tipButtonInfo) {
        goneView.setTip(this.tip);
        showView.setTip(this.tip);
        AnimationInfo animationInfo = new AnimationInfo();
        animationInfo.goneView = goneView;
        animationInfo.showView = showView;
        animationInfo.tips = charSequence;
        animationInfo.icon = icon;
        animationInfo.button = tipButtonInfo;
        this.tipsQueue.offer(animationInfo);
        LogUtils.d(this.tag, "showTips mTipsQueue:", Integer.valueOf(this.tipsQueue.size()));
        if (!this.isAnimating) {
            loopAnimationTask();
        }
    }

    // The taken panel always gets the new text first; the choice between flip and slide follows
    // from whether the container is GONE at the time this animation starts, not when it was
    // queued.
    private void startTipAnimation(AnimationInfo animationInfo, TipAnimation.AnimationEndListener animationEndListener) {
        LogUtils.d(this.tag, "startTipsAnimation isNeedRotate:", Boolean.valueOf(isNeedRotate()));
        animationInfo.goneView.show(animationInfo.icon, animationInfo.tips, animationInfo.button);
        if (isNeedRotate()) {
            // Container already shown or only INVISIBLE: the two panels flip over 400 ms and the
            // background is shown.
            this.tipAnimation.flipWithCallback(animationInfo.goneView, animationInfo.showView, 400, animationEndListener);
            this.playerView.showBg(ResourceUtil.getDimen(R.dimen.dimen_224dp), 200, 1.0f);
        } else {
            // Container GONE: it is made visible and slid in over 200 ms instead of flipping.
            showView();
            animationInfo.goneView.setVisibility(View.VISIBLE);
            this.tipAnimation.slideIn(this.tipViewContent, 200, animationEndListener);
            this.playerView.showBg(ResourceUtil.getDimen(R.dimen.dimen_224dp), 200, 1.0f);
        }
    }

    private void unregisterObserver() {
        LogUtils.d(this.tag, "onPause unregisterObserver");
        MessageCenter.getInstance().unregisterObserver("msg_observer_name_tip_arraived", this.tipMessageObserver);
    }

    // Restarts the 8-second window for tips in TipSendHelper.tipIds; for example a tip at 0 s and
    // another at 5 s cancel the first timer, so isOver8s becomes true at 13 s.
    private void updateKeepTime(PlaybackInfo playbackInfo) {
        LogUtils.d(this.tag, "updateStartPlayTipKeepTime() tip : ", playbackInfo);
        if (playbackInfo == null || !TipSendHelper.tipIds.contains(playbackInfo.getAttributes().getType())) {
            return;
        }
        this.isOver8s = false;
        this.playerView.removeCallbacks(this.keepTimeRunnable);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TipOverlay.this.isOver8s = true;
            }
        };
        this.keepTimeRunnable = runnable;
        // Posted through FocusHelper on the player view only if it is attached, so if it is not
        // posted isOver8s stays false for this tip.
        FocusHelper.postDelayedIfAttached(this.playerView, runnable, 8000L);
    }

    // A tip with a body gets an ad in the tip's own view with adCallback; otherwise any shown tip
    // ad is closed as a non-temporary, same-video close.
    private void checkAd2() {
        boolean hasTipBody = TipUtils.hasTipBody(this.tip);
        LogUtils.d(this.tag, "checkAd():" + hasTipBody);
        if (hasTipBody) {
            PlaybackInfo playbackInfo = this.tip;
            if (playbackInfo != null) {
                showAd(playbackInfo.getView(), this.adCallback);
                return;
            }
        }
        updateTipLayout(false, false);
    }

    // Returns true for types shown only as toasts, after posting the matching TipUIHelper call to
    // the main-looper handler; any other type, or a tip without attributes, returns false and goes
    // to the data manager.
    private boolean handleTipAction(final PlaybackInfo playbackInfo) {
        boolean handled = false;
        if (playbackInfo != null && playbackInfo.getAttributes() != null) {
            handled = true;
            switch (playbackInfo.getAttributes().getType()) {
                case 305:
                    // Each toast is posted rather than shown inline, so it runs on the main thread
                    // whatever thread delivered the message, and releaseTip can drop it.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showHistoryContinueToast(TipOverlay.this.video);
                        }
                    });
                    break;
                case 309:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showMiddleAdToast();
                        }
                    });
                    break;
                case 313:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showCarouselPlayingNextToast(playbackInfo);
                        }
                    });
                    break;
                case 320:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showAlreadyJumpToast();
                            TipCountStore.count("skipad");
                        }
                    });
                    break;
                case 338:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().decorateBitstreamChangeFail(playbackInfo, TipOverlay.this.video);
                        }
                    });
                    break;
                case 340:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().decorateSingle(playbackInfo, true);
                        }
                    });
                    break;
                case 341:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().decorateSingle(playbackInfo, false);
                        }
                    });
                    break;
                case 342:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showNewUserJumpToast();
                        }
                    });
                    break;
                case 355:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showDetailVipUnlockToast();
                        }
                    });
                    break;
                case 356:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showDiamondVipUnlockToast();
                        }
                    });
                    break;
                case 3361:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showDiamondContentVipToast();
                        }
                    });
                    break;
                case 400:
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUIHelper.getInstance().showIntranetNotOperatedToast();
                        }
                    });
                    break;
                default:
                    handled = false;
                    break;
            }
            LogUtils.d(this.tag, "checkShowToast=" + handled + " origintip=" + playbackInfo);
        }
        return handled;
    }

    // Resets panel order while hiding: if back is at the head, the panels are flipped back at once
    // with no duration; if front is at the head, it is moved to the tail so the queue returns to
    // [back, front] and the background is hidden.
    private void checkViewOrder() {
        LogUtils.d(this.tag, "checkViewOrder()");
        TipTextView headView = peekView();
        if (headView != null) {
            TipTextView tipTextView = this.backPanel;
            if (headView == tipTextView) {
                this.tipAnimation.flip(tipTextView, this.frontPanel, 0);
            } else if (headView == this.frontPanel) {
                offerView(pollView());
                this.playerView.hideBg(ResourceUtil.getDimen(R.dimen.dimen_224dp), 0, 1.0f);
            }
        }
    }

    // Type 4 is shown with no icon and no button and sends no show pingback; every other type uses
    // the params' resource id as the icon (-1 without params) plus the config button, and is
    // pinged back.
    private void decideShowType(PlaybackInfo playbackInfo) {
        int type = TipUtils.getTipType(playbackInfo);
        if (playbackInfo == null) {
            LogUtils.d(this.tag, "decideShowType return because tip == null");
            return;
        }
        LogUtils.d(this.tag, "decideShowType() type=" + type, " tiptype=", Integer.valueOf(playbackInfo.getAttributes().getType()));
        if (type != 4) {
            showByType(type, (playbackInfo.getParams() == null ? -1 : playbackInfo.getParams().getResId()), playbackInfo.getContent(), playbackInfo.getConfig(), playbackInfo.getParams());
            reportTipType(playbackInfo.getAttributes().getType());
            this.pingbackSender.sendTipShowPingback2((IPingbackContext) this.context, playbackInfo, this.overlayContext.getVideoProvider().getCurrent());
        } else {
            showByType(type, -1, playbackInfo.getContent(), null, playbackInfo.getParams());
            reportTipType(playbackInfo.getAttributes().getType());
        }
    }

    // Returns 0 when there is no tip or it has no attributes.
    private int getTipType() {
        PlaybackInfo playbackInfo = this.tip;
        if (playbackInfo != null && playbackInfo.getAttributes() != null) {
            return this.tip.getAttributes().getType();
        }
        return 0;
    }

    // Literal "null" when no tip is stored; used only in log text.
    private CharSequence getTipText() {
        PlaybackInfo playbackInfo = this.tip;
        return playbackInfo == null ? "null" : playbackInfo.getContent();
    }

    // Does nothing before initViews; when the container is not already GONE, panel order is reset
    // first, then the container and both panels become GONE.
    private void hideTipView() {
        FrameLayout frameLayout = this.tipViewContent;
        if (frameLayout == null) {
            return;
        }
        if (frameLayout.getVisibility() != 8) {
            checkViewOrder();
        }
        this.tipViewContent.setVisibility(View.GONE);
        this.frontPanel.setVisibility(View.GONE);
        this.backPanel.setVisibility(View.GONE);
    }

    private void initViews() {
        // Inflates once; the null check on the container makes later calls do nothing.
        if (this.tipViewContent == null) {
            ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.player_layout_tipmessage, this.playerView);
            LogUtils.e(this.tag, "init()", this.playerView);
            this.tipViewContent = (FrameLayout) this.playerView.findViewById(R.id.fl_tipcontent);
            // Bottom gravity is only applied when the player view is a FrameLayout, whose layout
            // params the cast needs.
            if (this.playerView instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.tipViewContent.getLayoutParams();
                layoutParams.gravity = 80;
                this.tipViewContent.setLayoutParams(layoutParams);
            }
            this.frontPanel = (TipTextView) this.playerView.findViewById(R.id.front_panel);
            this.backPanel = (TipTextView) this.playerView.findViewById(R.id.back_panel);
            this.frontPanel.setButtonClickListener(this.buttonClickListener);
            this.backPanel.setButtonClickListener(this.buttonClickListener);
            // Back is queued before front, so the first tip lands on the back panel.
            this.viewQueue.add(this.backPanel);
            this.viewQueue.add(this.frontPanel);
            this.guideTipView = new GuideTipView(this.context, this.playerView);
            this.tipAnimation = new TipAnimation();
            // The animation's out-listener is outAnimListener, which hides the view once a
            // slide-out ends.
            this.tipAnimation.setListener(this.outAnimListener);
            this.tipAdManager = new TipAdManager(this.playerView, this.context);
        }
    }

    // Temporary hide: the container becomes INVISIBLE rather than GONE, so the next tip flips
    // panels instead of sliding the container in again.
    private void hideTipLayout() {
        FrameLayout frameLayout = this.tipViewContent;
        if (frameLayout != null && frameLayout.getVisibility() == 0) {
            this.tipViewContent.setVisibility(View.INVISIBLE);
            this.playerView.hideBg(ResourceUtil.getDimen(R.dimen.dimen_224dp), 0, 1.0f);
        }
    }

    // True for VISIBLE and INVISIBLE containers, false only for GONE; must not be called before
    // initViews because the container is dereferenced.
    private boolean isNeedRotate() {
        if (this.tipViewContent.getVisibility() != 8) {
            LogUtils.d(this.tag, "isNeedRotate:", Boolean.TRUE);
            return true;
        }
        LogUtils.d(this.tag, "isNeedRotate:", Boolean.FALSE);
        return false;
    }

    // True only when the container is VISIBLE and the stored tip is the exact instance already
    // rendered, so onShow2 does not redraw it.
    private boolean isShowingTheSame() {
        FrameLayout frameLayout = this.tipViewContent;
        boolean same = false;
        if (frameLayout != null && frameLayout.getVisibility() == 0) {
            PlaybackInfo playbackInfo = this.shownTip;
            if (playbackInfo != null && playbackInfo == this.tip) {
                same = true;
            }
        }
        LogUtils.d(this.tag, "isShowingTheSame()=", Boolean.valueOf(same));
        return same;
    }

    // Type 343 always counts; otherwise only types listed in TipSendHelper.tipIds do, and an empty
    // list gives false.
    private boolean isStartPlayTip() {
        if (getTipType() == 343) {
            return true;
        }
        if (!ListUtils.isEmpty(TipSendHelper.tipIds)) {
            return TipSendHelper.tipIds.contains(getTipType());
        }
        return false;
    }

    // Marks the loop idle when nothing is queued; otherwise it stays busy and starts the next
    // animation, whose end calls back into this method.
    private void loopAnimationTask() {
        LogUtils.d(this.tag, "loopAnimationTask mTipsQueue:", Integer.valueOf(this.tipsQueue.size()));
        if (this.tipsQueue.isEmpty()) {
            this.isAnimating = false;
            return;
        }
        this.isAnimating = true;
        AnimationInfo animationInfo = this.tipsQueue.poll();
        if (animationInfo != null) {
            LogUtils.d(this.tag, "loopAnimationTask info:", animationInfo.tips);
            startTipAnimation(animationInfo, new AnimationEndRunnable());
        }
    }

    private void offerView(TipTextView tipTextView) {
        LogUtils.d(this.tag, "offerView:", tipTextView);
        this.viewQueue.offer(tipTextView);
    }

    @Override
    public int getPriority(int type) {
        LogUtils.d(this.tag, "getPriority type=", Integer.valueOf(type));
        if (this.tip != null) {
            boolean isHidden = PlayerViewController.getInstance().getViewStatus(1) != IShowController.ViewStatus.STATUS_SHOW;
            LogUtils.d(this.tag, "getPriority isHiden=", Boolean.valueOf(isHidden), " mTip=", this.tip.getAttributes());
            if (this.tip.getAttributes().isSupportInterrupt() && isHidden) {
                return Integer.MAX_VALUE;
            }
        }
        return 5;
    }

    // Drops the video, stops receiving tip messages, removes posted toasts and releases the data
    // manager.
    public void releaseTip() {
        LogUtils.d(this.tag, "release");
        this.video = null;
        unregisterObserver();
        this.handler.removeCallbacksAndMessages(null);
        TipDataManager dataManager = this.tipDataManager;
        if (dataManager != null) {
            dataManager.release();
        }
    }

    @Override
    public boolean isNeedShow2(int type, Bundle bundle) {
        LogUtils.d(this.tag, "isNeedShow type=", Integer.valueOf(type), "; mIsFullScreen:", Boolean.valueOf(this.isFullScreen));
        if (!this.isFullScreen) {
            return false;
        }
        // Type 302 needs both bitstreams from setBitStreams, and is refused when the previous
        // stream had codec type 0 and definition 10 but the new one has another definition.
        if (type == 302) {
            ILevelBitStream fromBitStream = this.lastFromBitStream;
            if (fromBitStream == null || this.lastToBitStream == null) {
                LogUtils.d(this.tag, "isNeedShow CONCRETE_TYPE_SDR_VIP_STREAM_PREVIEW mLastFromBitStream is null");
                return false;
            }
            if (fromBitStream.getCodecType() == 0 && this.lastFromBitStream.getDefinition() == 10 && this.lastToBitStream.getDefinition() != 10) {
                LogUtils.d(this.tag, "isNeedShow 4k\u6781\u6e05->\u975e4k\u6781\u6e05");
                return false;
            }
        }
        // Type 330 is refused when the current stream exists and is not benefit-only per
        // PlayerDataUtils.
        if (type == 330) {
            ILevelBitStream currentLevelBitStream = this.overlayContext.getPlayerManager().getCurrentLevelBitStream();
            if (currentLevelBitStream != null && !PlayerDataUtils.isVideoBenefitOnly(currentLevelBitStream)) {
                LogUtils.d(this.tag,
                        "\u5f53\u524dBitStream.BenefitType\u4e0d\u662f\u8bd5\u770b\uff0c\u5219\u3010\u60a8\u6b63\u5728\u514d\u8d39\u4f53\u9a8c{frontName}\uff0c\u5f00\u901a\u4f1a\u5458\u540e\u5373\u53ef\u81ea\u7531\u7545\u4eab\u3011 \u4e0d\u663e\u793a");
                return false;
            }
        }
        // Types in TipSendHelper.tipIds are refused once 8 seconds have passed since the last such
        // tip arrived.
        if (TipSendHelper.tipIds.contains(type) && this.isOver8s) {
            LogUtils.d(this.tag, "isNeedShow return false because isOver8s=true");
            return false;
        }
        PlaybackInfo playbackInfo = this.tip;
        // Persistent tips pass even when already shown; non-persistent ones are refused if this
        // very instance was rendered before.
        if (playbackInfo != null && playbackInfo.getAttributes().isSupportPersistent()) {
            LogUtils.d(this.tag, "TipView isNeedShow() return=true isSupportPersistent=true");
            return true;
        }
        PlaybackInfo lastShown = this.shownTip;
        if (lastShown != null && lastShown == this.tip) {
            LogUtils.d(this.tag, "TipView isNeedShow() return=false because hasShown mTip=", getTipText());
            return false;
        }
        // Computed only for the log line; the method returns true either way.
        boolean startPlayTip = isStartPlayTip();
        LogUtils.d(this.tag, "TipView isNeedShow() return=", Boolean.TRUE, " isStartPlayTip=",
                Boolean.valueOf(startPlayTip));
        return true;
    }

    @Override
    public void onHide2(int type) {
        LogUtils.d(this.tag, "onHide: type=", Integer.valueOf(type), ", mTip=", getTipText());
        if (type == 1005) {
            hideTip(false, false);
            return;
        }
        if (type == 1006) {
            hideTip(false, true);
            return;
        }
        switch (type) {
            case 1003:
                hideTip(true, true);
                break;
            case 1004:
                hideTip(true, false);
                break;
            default:
                hideTip(false, true);
                break;
        }
    }

    // Only stores the tip; nothing is drawn until the controller calls onShow2.
    public void setTipWithoutShow(PlaybackInfo playbackInfo) {
        LogUtils.d(this.tag, "setTipWithoutShow() tip=", playbackInfo);
        this.tip = playbackInfo;
    }

    @Override
    public void onShow2(int type, Bundle bundle) {
        LogUtils.d(this.tag, "onShow: type=", Integer.valueOf(type), ", mTip=", getTipText());
        // Views are inflated here too, in case no lazy-init event arrived first.
        initViews();
        if (isShowingTheSame()) {
            return;
        }
        decideShowType(this.tip);
        checkAd2();
        // Recorded after rendering, so isShowingTheSame and isNeedShow2 can spot the same instance
        // next time.
        this.shownTip = this.tip;
    }

    public void showView() {
        LogUtils.d(this.tag, "show()");
        FrameLayout frameLayout = this.tipViewContent;
        // Showing the banner hides any tip ad; checkAd2 may show it again afterwards in onShow2.
        if (frameLayout != null && frameLayout.getVisibility() != 0) {
            this.tipViewContent.setVisibility(View.VISIBLE);
            this.tipAdManager.setAdVisible(false);
        }
        ToggleCallback toggleCallback = this.weakButton;
        if (toggleCallback != null) {
            toggleCallback.onToggle(true);
        }
    }

    public void showByType(int type, int icon, CharSequence charSequence, TipButtonInfo tipButtonInfo, TipContent tipContent) {
        // Types 1 to 3 use the banner panels, 4 the guide view and 5 the AI guide view, the last
        // two only with content; any other type, or 4 or 5 without content, shows nothing.
        if (type == 1 || type == 2 || type == 3) {
            hideAllPanels();
            showTipView(icon, charSequence, tipButtonInfo);
            return;
        }
        if (type != 4) {
            // The AI guide view is created on first use and replaces both the banner and the guide
            // view.
            if (type == 5 && tipContent != null) {
                hideTipView();
                GuideTipView tipView = this.guideTipView;
                if (tipView != null && tipView.isShowing()) {
                    this.guideTipView.hide();
                }
                if (this.guideTipAi == null) {
                    this.guideTipAi = new GuideTipAi(this.context, this.playerView);
                }
                this.guideTipAi.show(tipContent, this.video, this.sourceType);
            }
            return;
        }
        if (tipContent == null) {
            return;
        }
        // The guide view replaces the banner and the AI guide view; it is only shown once
        // initViews has created it.
        hideTipView();
        GuideTipAi tipAi = this.guideTipAi;
        if (tipAi != null && tipAi.isShowing()) {
            this.guideTipAi.hide();
        }
        GuideTipView tipView2 = this.guideTipView;
        if (tipView2 != null) {
            tipView2.show13(charSequence, tipContent);
        }
    }

    public void switchScreen(boolean fullScreen, float ratio) {
        LogUtils.d(this.tag, "switchScreen: isFullScreen=", Boolean.valueOf(fullScreen), ", ratio=", Float.valueOf(ratio));
        this.isFullScreen = fullScreen;
        // Leaving fullscreen asks the controller to hide view 1 with type 1006, which onHide2
        // turns into an immediate clearing hide.
        if (!fullScreen) {
            PlayerViewController.getInstance().hideViewWithType(1, 1006);
        }
    }

    public void hideIfReleased() {
        if (this.overlayContext.isReleased()) {
            hide();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        LogUtils.d(this.tag, "dispatchKeyEvent: ", keyEvent);
        int keyCode = keyEvent.getKeyCode();
        // Center and Enter (codes 23 and 66) act on the tip, Back (4) removes the current tip from
        // the data manager and is consumed, and any other key is not consumed.
        if (keyCode != 23 && keyCode != 66) {
            if (keyCode == 4) {
                this.tipDataManager.remove();
                return true;
            }
        } else if (this.tip == null) {
            LogUtils.d(this.tag, "dispatchKeyEvent: mTip == null");
            return false;
        } else {
            LogUtils.d(this.tag, "dispatchKeyEvent: TipUtils.isSupportClick2()=", Boolean.valueOf(TipUtils.isSupportClick2(this.tip)));
            if (TipUtils.isSupportClick2(this.tip)) {
                TipPingbackSender tipPingbackSender = this.pingbackSender;
                OverlayContext overlayContext = this.overlayContext;
                tipPingbackSender.sendTipClickPingback2(overlayContext, (IPingbackContext) this.context, this.tip, overlayContext.getVideoProvider().getCurrent(), this.overlayContext.getVideoProvider().getPlaylist());
                PanelListener panelListener = this.tip.getCallback();
                if (panelListener != null) {
                    panelListener.onItemChosen(this.tip);
                }
                if (!TipUtils.isSpecialSource(this.tip)) {
                    // Unlike handleClick, hiding goes through clearTips, which skips hiding during
                    // ads and picks the hide type from the pause state.
                    this.tipShowListener.clearTips();
                }
                return true;
            }
            PlaybackInfo playbackInfo = this.tip;
            OverlayContext overlayContext2 = this.overlayContext;
            if (TipUtils.shouldShowTrailer(playbackInfo, overlayContext2, overlayContext2.getVideoProvider().getSourceType())) {
                LogUtils.d(this.tag, "dispatchKeyEvent: needConsumeKey()");
                return true;
            }
        }
        return false;
    }

    public void showAd(RelativeLayout relativeLayout, ShowCallback showCallback) {
        TipAdManager adManager = this.tipAdManager;
        if (adManager != null) {
            adManager.showAd2(relativeLayout, showCallback);
        }
    }

    // Calls hideAndCheckNext when switching from an HDR stream (non-zero dynamic range type) to
    // SDR, and separately when the control type changes from 0 to non-zero, both only for
    // non-preview videos; toBitStream and video are dereferenced, so both must be non-null.
    public void checkBitStreamSwitch(ILevelBitStream fromBitStream, ILevelBitStream toBitStream) {
        boolean fromHdr = fromBitStream != null && fromBitStream.getDynamicRangeType() != 0;
        boolean toSdr = toBitStream.getDynamicRangeType() == 0;
        if (fromHdr && toSdr && !this.video.isPreview()) {
            this.tipDataManager.hideAndCheckNext();
        }
        if (fromBitStream != null && fromBitStream.getVideoCtrlType() == 0 && toBitStream.getVideoCtrlType() != 0 && !this.video.isPreview()) {
            this.tipDataManager.hideAndCheckNext();
        }
    }

    // needClear false hides temporarily (INVISIBLE, ad closed as temporary); needClear true makes
    // the container GONE, with a 100 ms slide-out when needAnim is set and the container is
    // VISIBLE.
    public void hideTip(boolean needAnim, boolean needClear) {
        LogUtils.e(this.tag, "hide\uff08\uff09 need anim/clear:", Boolean.valueOf(needAnim), "/", Boolean.valueOf(needClear));
        if (this.tipViewContent == null) {
            return;
        }
        // Guide panels and queued animations are dropped before the visibility check, so they are
        // cleared even when the banner is already GONE.
        hideAllPanels();
        this.isAnimating = false;
        this.tipsQueue.clear();
        if (this.tipViewContent.getVisibility() == 8) {
            LogUtils.e(this.tag, "hide\uff08\uff09 return because mTipViewContent is GONE");
            return;
        }
        if (!needClear) {
            hideTipLayout();
            updateTipLayout(true, false);
            return;
        }
        if (needAnim && this.tipViewContent.getVisibility() == 0) {
            // The container is left to outAnimListener, which makes it GONE once the slide ends;
            // the flag is reset so that listener does not skip the hide.
            this.tipAnimation.slideOut(this.tipViewContent, 100);
            this.isClearOutAnim = false;
            this.playerView.hideBg(ResourceUtil.getDimen(R.dimen.dimen_224dp), 100, 1.0f);
        } else {
            hideTipView();
        }
        updateTipLayout(false, false);
        ToggleCallback toggleCallback = this.weakButton;
        if (toggleCallback != null) {
            toggleCallback.onToggle(false);
        }
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
        // Only the first ACTION_DOWN (action 0, repeat 0) is intercepted; ups and repeats always
        // pass through.
        this.keyDown = keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0;
        if (!this.keyDown) {
            return false;
        }
        FrameLayout frameLayout = this.tipViewContent;
        // Intercepts center, Enter and Back only while the banner is VISIBLE; AIWATCH sources
        // never intercept, and Back is left alone for persistent tips.
        if (frameLayout != null && frameLayout.getVisibility() == 0
                && (keyEvent.getKeyCode() == 23 || keyEvent.getKeyCode() == 66 || keyEvent.getKeyCode() == 4)) {
            if (this.overlayContext.getVideoProvider().getSourceType() == SourceType.AIWATCH) {
                LogUtils.e(this.tag, "onInterceptKeyEvent() aiwatch don't intercept keyEvent");
                return false;
            }
            if (keyEvent.getKeyCode() == 4) {
                PlaybackInfo playbackInfo = this.tip;
                if (playbackInfo != null && playbackInfo.getAttributes().isSupportPersistent()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Forwards both flags to the ad manager's closeAd; before initViews there is no ad manager and
    // nothing happens.
    public void updateTipLayout(boolean isTemporary, boolean isVideoChanged) {
        TipAdManager adManager = this.tipAdManager;
        if (adManager != null) {
            adManager.closeAd(isTemporary, isVideoChanged);
        }
    }

    public void hideAllPanels() {
        GuideTipView tipView = this.guideTipView;
        if (tipView != null && tipView.isShowing()) {
            this.guideTipView.hide();
        }
        GuideTipAi tipAi = this.guideTipAi;
        if (tipAi != null && tipAi.isShowing()) {
            this.guideTipAi.hide();
        }
    }

    @Override
    public IShowController.ViewStatus getViewStatus() {
        FrameLayout frameLayout = this.tipViewContent;
        if (frameLayout != null && frameLayout.isShown()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        GuideTipView tipView = this.guideTipView;
        if (tipView != null && tipView.isShowing()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        GuideTipAi tipAi = this.guideTipAi;
        if (tipAi != null && tipAi.isShowing()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }

    public void setBitStreams(ILevelBitStream curBitStream, ILevelBitStream targetBitStream) {
        LogUtils.d(this.tag, "onBitStreamChangeBefore curBitStream=", curBitStream, " targetBitStream=", targetBitStream);
        // A pair with a null side is ignored and the previous pair stays in place for the type-302
        // check.
        if (curBitStream == null || targetBitStream == null) {
            return;
        }
        this.lastFromBitStream = curBitStream;
        this.lastToBitStream = targetBitStream;
    }

    @Override
    public int getHideDelayTime(int type, int extra) {
        return 100;
    }
}
