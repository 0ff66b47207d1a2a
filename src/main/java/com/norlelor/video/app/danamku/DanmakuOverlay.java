/*
 * Runs the player's danmaku layer from player events and the user's on/off switch. The constructor
 * builds the container and icon views, adds a rate hook and registers receivers for player state,
 * seek, screen mode, buffering, video change and release. The DanmakuSdkController is created only
 * on the first open. Danmaku runs only while switchOn and fullScreen both hold, and the
 * initialized and danmakuShown flags decide whether each event opens, pauses, resumes, hides,
 * closes or releases the layer. Each shown item adds to a counter and starts the icon's countdown
 * again.
 */
package com.norlelor.video.app.danamku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.app.danamku.timer.CountDownTimer2;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.danmaku.DanmakuInfo;
import com.norlelor.video.share.player.danmaku.DanmakuUtils;
import com.norlelor.video.share.player.danmaku.IDanmakuCallBack;
import com.norlelor.video.share.player.danmaku.IDanmakuOverlay;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnBufferChangeEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerReleasedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.sccngitv.rzd.R;

public class DanmakuOverlay implements IDanmakuOverlay, DanmakuCallback {
    /**
     * Adds this instance's identity hash in hex so that logs from several overlays can be told
     * apart.
     */
    private final String logTag = "danmaku/DanmakuOverlay@" + Integer.toHexString(hashCode());

    private final OverlayContext overlayContext;
    private final Context activityContext;
    private IDanmakuCallBack callBack;
    private View rootView;
    private CountDownTimer2 timer;

    private DanmakuSdkController danmakuController;

    /**
     * 弹幕全局入口图标
     */
    private DanmakuIconView iconView;
    /**
     * 弹幕相关变量
     */
    private boolean initialized = false;
    /**
     * Only screen mode events set this.
     */
    private boolean fullScreen = false;
    /**
     * True from openDanmaku until closeDanmaku or releaseDanmaku. It stays true while the layer is
     * paused or hidden for an ad, which lets later events resume it instead of opening it again.
     */
    private boolean danmakuShown = false;
    private boolean switchOn = false;
    /**
     * Items reported through onDanmakuInfo since the last resetDanmaku.
     */
    private int danmakuShowNum = 0;

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(logTag, "onReceive ", event);
            switch (event.getState()) {
                case ON_ERROR:
                case ON_COMPLETED:
                case ON_STOPPED:
                    // The order matters: closing first, then reporting the count, then resetting
                    // lets the callback see the total before reset sets it to zero.
                    closeDanmaku(false);
                    callbackDanmakuShowNum();
                    resetDanmaku();
                    break;

                case ON_PAUSED:
                case ON_SLEPT:
                    pauseDanmaku();
                    break;

                case ON_RESUME:
                    resumeDanmaku();
                    break;

                case ON_AWAKE:
                    // Waking up resumes a layer that was only paused, or opens it if the switch
                    // was turned on during sleep.
                    if (isDanmakuEnabled()) {
                        if (danmakuShown) {
                            resumeDanmaku();
                        } else {
                            openDanmaku(false);
                        }
                    }
                    break;

                case ON_AD_STARTED:
                    // Only ad type 2 hides danmaku.
                    if (event.getAdType() == 2) {
                        hideDanmakuForAd();
                    }
                    break;

                case ON_AD_END:
                    if (event.getAdType() == 2 && isDanmakuEnabled()) {
                        if (danmakuShown) {
                            resumeDanmakuAndShow();
                        } else {
                            openDanmaku(false);
                        }
                    }
                    break;
            }
        }
    };

    EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            // Hides the layer without releasing the controller, so a later open only shows it
            // again.
            closeDanmaku(false);
        }
    };

    private final EventReceiver<OnPlayerSeekEvent> seekReceiver = new EventReceiver<OnPlayerSeekEvent>() {
        @Override
        public void onReceive(OnPlayerSeekEvent event) {
            // Only the end of a seek is forwarded, so the controller jumps once, to the final
            // position.
            if (event.getState() == NormalState.END && danmakuShown) {
                danmakuController.seekTo((long) event.getPosition());
            }
        }
    };

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            fullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            LogUtils.d(logTag, "onScreenModeChanged mode=", event.getMode());
            // With the switch on, full screen and playback running, the layer opens; otherwise a
            // shown layer closes. Calling openDanmaku on a layer that is already open only shows
            // it again and syncs the rate.
            if (isDanmakuEnabled() && overlayContext.getPlayerManager().isPlaying()) {
                openDanmaku(false);
            } else if (danmakuShown) {
                closeDanmaku(false);
            }
        }
    };

    private final EventReceiver<OnBufferChangeEvent> bufferReceiver = new EventReceiver<OnBufferChangeEvent>() {
        @Override
        public void onReceive(OnBufferChangeEvent event) {
            LogUtils.i(logTag, "onReceive OnBufferChangeEvent event:", event.getState());
            // Any state other than BEGIN resumes, and resumeDanmaku still checks that the player
            // is playing.
            if (event.getState() == NormalState.BEGIN) {
                pauseDanmaku();
            } else {
                resumeDanmaku();
            }
        }
    };

    private final EventReceiver<OnPlayerReleasedEvent> releasedReceiver = new EventReceiver<OnPlayerReleasedEvent>() {
        @Override
        public void onReceive(OnPlayerReleasedEvent event) {
            LogUtils.i(logTag, "onReceive OnPlayerReleasedEvent");
            releaseDanmaku();
        }
    };


    /**
     * 初始化弹幕播放器
     */
    public DanmakuOverlay(OverlayContext context, IDanmakuCallBack callBack) {
        LogUtils.i(logTag, "init DanmakuOverlay()");
        this.activityContext = context.getActivityContext();
        this.overlayContext = context;
        this.callBack = callBack;
        timer = new CountDownTimer2();

        initView();
        context.addPlayerHooks(new DanmakuRateHooks());

        context.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        context.registerReceiver(OnPlayerSeekEvent.class, seekReceiver);
        // Screen mode uses the sticky registration, unlike the other events.
        context.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        context.registerReceiver(OnBufferChangeEvent.class, bufferReceiver);
        context.registerReceiver(OnVideoChangedEvent.class, videoChangedReceiver);
        context.registerReceiver(OnPlayerReleasedEvent.class, releasedReceiver);
    }

    private class DanmakuRateHooks extends PlayerHooks {

        @Override
        public void afterSetRate(int rate, boolean isValid) {
            // Invalid rates are ignored. A closed layer takes the current rate when openDanmaku
            // runs.
            if (isValid) {
                if (danmakuShown) {
                    danmakuController.setPlayRate(rate);
                }
            }
        }
    }

    /**
     * Height is (rows + 1) × size48dp × density, capped at screen height. Example: 3 rows at
     * density 2.0 give size48dp × 4 × 2 pixels.
     */
    private int getDanmakuViewHeight() {
        int findNum = DanmakuUtils.getDanmakuRows(this.activityContext);
        int h = (int) (DanmakuConfig.size48dp * (findNum + 1) * DisplayUtils.getScreenDensity());
        if (h > DisplayUtils.getScreenHeight()) {
            h = DisplayUtils.getScreenHeight();
        }
        LogUtils.i(logTag, "getDanmakuViewHeight() row = ", findNum, " height = ", h, " density = ", Float.valueOf(DisplayUtils.getScreenDensity()));
        return h;
    }

    private void hideIcon(final boolean isAnimated) {
        LogUtils.d(logTag, "hideIcon");
        if (iconView == null) {
            return;
        }
        iconView.hide(isAnimated);
        // Stopping the timer keeps a pending timeout from hiding the icon again.
        timer.stopTimer();
    }

    private void initDanmaku() {
        LogUtils.i(logTag, "initDanmaku()");
        initialized = true;
        // initView runs again only when rootView is null. After a release, the new controller
        // reuses the existing container.
        if (rootView == null) {
            initView();
        }

        danmakuController = new DanmakuSdkController(this.activityContext, this.overlayContext, (ViewGroup) rootView, this.callBack);
        danmakuController.initDanmaku();
        danmakuController.setDanmakuListener(this);
    }

    private void initView() {
        LogUtils.d(logTag, "initView()");
        rootView = new RelativeLayout(this.activityContext);
        // A width of -1 is MATCH_PARENT.
        FrameLayout.LayoutParams rootViewparams = new FrameLayout.LayoutParams(-1, getDanmakuViewHeight());
        rootViewparams.topMargin = this.activityContext.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        ViewZOrderManager.getInstance().addChild(overlayContext.getRootView(), rootView, "zorder_tag_trunk_danmaku", "zorder_type_trunk", rootViewparams);
        iconView = new DanmakuIconView(this.activityContext, this.overlayContext.getRootView());
    }

    /**
     * 打开弹幕
     */
    private void openDanmaku(boolean isFromUser) {
        LogUtils.i(logTag, "openDanmaku() needShowIcon:", Boolean.valueOf(isFromUser));
        // The first open creates and starts the controller, and later opens only show it if it is
        // hidden.
        if (!initialized) {
            initDanmaku();
            danmakuController.start();
        } else {
            if (!danmakuController.isShowing()) {
                danmakuController.show();
            }
        }
        // The controller always takes the player's current rate here, because DanmakuRateHooks
        // forwards changes only while the layer is shown.
        int playerRate = overlayContext.getPlayerManager().getRate();
        danmakuController.setPlayRate(playerRate);
        if (isFromUser) {
            startShowIcon();
        }
        // This must be set before the pause check, because pauseDanmaku acts only when
        // danmakuShown is true. An open while paused leaves the layer paused.
        danmakuShown = true;

        if (overlayContext.getPlayerManager().isPaused()) {
            pauseDanmaku();
        }
        if (callBack != null) {
            callBack.onDanmakuOpen();
        }
    }

    private void pauseDanmaku() {
        if (danmakuShown) {
            danmakuController.pause();
            timer.pause();
        }
    }

    private void hideDanmakuForAd() {
        // danmakuShown stays true, so ON_AD_END brings the layer back through
        // resumeDanmakuAndShow.
        if (danmakuShown) {
            pauseDanmaku();
            danmakuController.hideDanmakuView();
            if (iconView != null) {
                iconView.hide(false);
            }
        }
    }

    private void releaseDanmaku() {
        LogUtils.i(logTag, "release()");
        // Clearing initialized makes the next openDanmaku build a new controller through
        // initDanmaku.
        initialized = false;
        danmakuShown = false;
        if (danmakuController != null) {
            danmakuController.release();
        }
        if (callBack != null) {
            callBack.release();
        }
        hideIcon(false);
    }

    private void resetDanmaku() {
        LogUtils.i(logTag, "reset() mInit:", Boolean.valueOf(initialized), "; mDanmukuShown:", Boolean.valueOf(danmakuShown));
        // danmakuController is still null before the first open.
        if (!initialized) {
            return;
        }
        danmakuShowNum = 0;
        danmakuController.reset();
    }

    private void resumeDanmaku() {
        if (danmakuShown) {
            LogUtils.i(logTag, "resumeDanmaku() isPlaying:", Boolean.valueOf(overlayContext.getPlayerManager().isPlaying()));
            // A resume or buffer end while the player is not playing leaves danmaku paused.
            if (overlayContext.getPlayerManager().isPlaying()) {
                danmakuController.resume();
                timer.resume();
            }
        }
    }

    private void resumeDanmakuAndShow() {
        if (danmakuShown) {
            LogUtils.i(logTag, "resumeDanmakuAndShow() timerRunning:", Boolean.valueOf(timer.isRunning()));
            resumeDanmaku();
            danmakuController.showDanmakuView();
            // The icon returns only while the timer reports it is running.
            if (iconView != null && timer.isRunning()) {
                iconView.show(false);
            }
        }
    }

    private void startShowIcon() {
        if (iconView != null && fullScreen) {
            LogUtils.d(logTag, "startShowIcon() show icon");
            iconView.show(true);
            // Example: a rate of 100 gives 1200 / 100 = 12, and rounding plus one gives 13. A rate
            // of 200 gives 7.
            double count = 1200.0F / overlayContext.getPlayerManager().getRate();
            int showDuration = Math.round((float) count) + 1;
            timer.startTimer(showDuration, new CountDownTimer2.TimeoutCallback() {

                @Override
                public void onTimeout() {
                    LogUtils.i(logTag, "startShowIcon() hide icon");
                    hideIcon(true);
                }
            });
        }
    }


    private void callbackDanmakuShowNum() {
        LogUtils.i(logTag, "callbackDanmakuShowNum() mDanmakuShowNum:", Integer.valueOf(danmakuShowNum));
        if (callBack != null) {
            callBack.onDanmakuCounterFinished(danmakuShowNum);
        }
    }


    /**
     * 关闭弹幕
     */
    private void closeDanmaku(boolean needShowHitAnim) {
        LogUtils.i(logTag, "closeDanmaku() mInit:", Boolean.valueOf(initialized), "; mDanmukuShown:", Boolean.valueOf(danmakuShown));
        // Only a layer that is initialized and shown is closed. The controller is hidden, not
        // released, and needShowHitAnim chooses an animated hide for the icon.
        if (initialized && danmakuShown) {
            if (danmakuController.isShowing()) {
                danmakuController.hide();
            }
            hideIcon(needShowHitAnim);
            danmakuShown = false;
            if (callBack != null) {
                callBack.onDanmakuClose();
            }
        }
    }


    private boolean isDanmakuEnabled() {
        return switchOn && fullScreen;
    }

    /**
     * 弹幕显示回调
     */
    @Override
    public void onDanmakuInfo(DanmakuInfo info) {
        LogUtils.d(logTag, "onDanmakuShown() danmakuInfo:", info);
        // Each item adds to the count and calls startShowIcon, so the icon comes back and its
        // countdown starts again while items keep arriving.
        danmakuShowNum++;
        startShowIcon();
    }

    @Override
    public void onProgressUpdate(int time, boolean immediate, int percent) {
        // Progress reaches the controller only while the layer is shown.
        if (danmakuShown) {
            danmakuController.onVideoProgressChange(time);
        }
    }

    @Override
    public void onCachePercentUpdate(int percent) {

    }

    @Override
    public void onDurationUpdate(int duration, int preDuration) {

    }

    @Override
    public void onDanmakuSwitchChanged(boolean switchOn, boolean isFromUser) {
        LogUtils.i(DanmakuOverlay.this.logTag, "onDanmakuSwitchChanged() switchOn:", Boolean.valueOf(switchOn), "; isFromUser:", Boolean.valueOf(isFromUser));
        // switchOn is stored before the early returns, so an open skipped during an ad or sleep
        // can still happen later from ON_AD_END or ON_AWAKE. Turning the switch off closes the
        // layer with an animated icon hide.
        this.switchOn = switchOn;
        if (isDanmakuEnabled()) {
            if (this.overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
                LogUtils.w(DanmakuOverlay.this.logTag, "onDanmakuSwitchChanged() is adPlaying, return");
                return;
            }
            if (this.overlayContext.getPlayerManager().isSleeping()) {
                LogUtils.w(DanmakuOverlay.this.logTag, "onDanmakuSwitchChanged() is sleeping, return");
                return;
            }
            openDanmaku(isFromUser);
        } else {
            closeDanmaku(true);
        }
    }
}
