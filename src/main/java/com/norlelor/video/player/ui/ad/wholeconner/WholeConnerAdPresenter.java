/*
 * Decides when an ad view is shown during playback and reports it to the shared overlay controller
 * as view type 13. onAdInfo hands a matching ad to the view and starts a GifAdTimerController
 * show/hide cycle. notifyShow requests display only when four conditions hold: the ad is in its
 * show phase, the view reports its data ready, no other ad is playing, and the optional
 * OverlapChecker finds no overlap. The show(type) and hide(type) overrides drive the view, the
 * once-per-ad pingback and the timer. Stopping, completion, errors and play-block end clear all
 * state.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.interact.OnPlayBlockPlayListener;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.player.BaseMediaPlayer;
import com.norlelor.video.player.ui.ad.AdVideoInPanelListener;
import com.norlelor.video.player.ui.ad.VideoGifAdView;

import java.util.HashSet;
import java.util.List;

public class WholeConnerAdPresenter implements WholeConnerAdView {
    private OverlapChecker overlapChecker;
    private AdItem adItem;
    /**
     * Only ad items whose type equals this value are accepted in onAdInfo.
     */
    private int adType;
    private VideoGifAdView adView;
    private IGifAdTimerController timerController;
    private String TAG = "";
    /**
     * The value isNeedShow reports to the overlay controller. notifyShow sets it once every check
     * passes, and notifyHide and resetState clear it.
     */
    private boolean isShowing = false;
    /**
     * This flag and the next are two of the gates in checkCanShow, one from the view's data-ready
     * callback and one from the timer's show phase, and both must be true.
     */
    private boolean isDataReady = false;
    private boolean isInShowTime = false;
    /**
     * Limits the show pingback to one per ad until resetState or release clears it.
     */
    private boolean hasSentPingback = false;
    /**
     * True between onAdStarted and onAdEnd, and it blocks showing meanwhile.
     */
    private boolean isAdPlaying = false;
    OnPlayBlockPlayListener playBlockListener = new OnPlayBlockPlayListener() {
        @Override
        public void onPlayBlockPlayStart(IMedia media) {
            LogUtils.d(WholeConnerAdPresenter.this.TAG, "onPlayBlockPlayStart ");
        }

        @Override
        public void onPlayBlockPlayEnd(IMedia media) {
            LogUtils.d(WholeConnerAdPresenter.this.TAG, "onPlayBlockPlayEnd ");
            // The end of a play block clears everything, just as a stop does.
            WholeConnerAdPresenter.this.resetState();
        }
    };
    GifAdStateListener timerListener = new GifAdStateListener() {
        @Override
        public void onTimeToShow() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(WholeConnerAdPresenter.this.TAG, "timeToshow ");
            }
            // Entering the show phase only re-runs the checks; the view still needs its data
            // before it can appear.
            WholeConnerAdPresenter.this.isInShowTime = true;
            WholeConnerAdPresenter.this.notifyShow();
        }

        @Override
        public void onTimeToHide() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(WholeConnerAdPresenter.this.TAG, "timeTohide ");
            }
            WholeConnerAdPresenter.this.isInShowTime = false;
            WholeConnerAdPresenter.this.notifyHide();
        }
    };
    AdVideoInPanelListener adVideoInPanelListener = new AdVideoInPanelListener() {
        @Override
        public void dataReadyToShow() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(WholeConnerAdPresenter.this.TAG, "dataReadyToShow ");
            }
            // Data readiness can arrive before or after the show phase, so both paths call
            // notifyShow.
            WholeConnerAdPresenter.this.isDataReady = true;
            WholeConnerAdPresenter.this.notifyShow();
        }
    };

    public WholeConnerAdPresenter(VideoGifAdView adView, BaseMediaPlayer baseMediaPlayer, int adType) {
        this.adType = adType;
        this.adView = adView;
        // Registers as overlay type 13, the type used in every show and hide request below.
        PlayerViewController.getInstance().registerView(13, this);
        this.timerController = new GifAdTimerController();
        this.timerController.setTimeIsUpListener(this.timerListener);
        this.adView.setAdVideoInPanelListener(this.adVideoInPanelListener);
        if (baseMediaPlayer.getInteractVideoEngine() != null) {
            LogUtils.d(this.TAG, "addOnInteractMediaPlayListener ");
            baseMediaPlayer.getInteractVideoEngine().addOnPlayBlockPlayListener(this.playBlockListener);
        }
        this.TAG = "Player/Ad/WholeConnerAdPresenter@" + hashCode();
    }

    private boolean checkCanShow() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "checkCanShow mIsInShowTime = " + this.isInShowTime + ", mIsDataReady = " + this.isDataReady + ", mIsAdPlaying " + this.isAdPlaying);
        }
        if (this.isAdPlaying) {
            return false;
        }
        if (this.adItem == null) {
            return false;
        }
        if (!this.isInShowTime || !this.isDataReady) {
            return false;
        }
        // The overlap test runs last and only when a checker is set; without one, the ad never
        // counts as overlapped.
        OverlapChecker overlapChecker = this.overlapChecker;
        boolean isOverlapped = false;
        if (overlapChecker != null && overlapChecker.isOverlapped(this.adView.getNeedRect())) {
            isOverlapped = true;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "checkCanShow isOverlapped = " + isOverlapped);
        }
        return !isOverlapped;
    }

    private boolean isValidAdItem(AdItem adItem) {
        // Rejects a missing item, a non-positive image width or height, and any max scale of 0 or
        // below.
        return adItem != null && adItem.getImageHeight() > 0 && adItem.getImageWidth() > 0 && !(adItem.getImageMaxWidthScale() <= 0.0d) && !(adItem.getImageMaxHeightScale() <= 0.0d);
    }

    /**
     * After this, nothing can show until onAdInfo supplies a new item and restarts the timer
     * cycle.
     */
    private void resetState() {
        this.hasSentPingback = false;
        this.isDataReady = false;
        this.isInShowTime = false;
        this.adItem = null;
        this.isShowing = false;
        PlayerViewController.getInstance().hideViewWithType(13, 0);
        this.adView.reset();
        this.timerController.reset();
    }

    private void sendAdShowPingback() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "sendAdShowTtracker");
        }
        // The flag is set before sending, so repeated show calls for the same ad send one
        // pingback.
        if (!this.hasSentPingback) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.TAG, "sendAdShowTtracker mAdItem = " + this.adItem + "，hasSendAdPingBack =  " + this.hasSentPingback);
            }
            this.hasSentPingback = true;
            AdManager.getInstance().sendAdPingback(9, this.adItem.getId(), this.adItem.getUrl(), 3);
        }
    }

    @Override
    public Rect getNeedRect() {
        return this.adView.getNeedRect();
    }

    @Override
    public void notifyShow() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "notifyShow ");
        }
        if (checkCanShow()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.TAG, "notifyShow: checkCanShow = true show");
            }
            this.isShowing = true;
            PlayerViewController.getInstance().showViewOfType(13, 0);
        }
    }

    @Override
    public void notifyHide() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "notifyHide:");
        }
        // Cleared before the hide request, so isNeedShow already reports false.
        this.isShowing = false;
        PlayerViewController.getInstance().hideViewWithType(13, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchAdEvent(int type) {
        return false;
    }

    @Override
    public boolean handleTrunkAdEvent(int what, Object obj) {
        return false;
    }

    @Override
    public boolean canShowTogetherWith(int hideType, int showType) {
        return false;
    }

    @Override
    public IShowController.ViewStatus getCurrentState() {
        // Reports the view's own shown state rather than isShowing.
        return this.adView.isOverlayShown() ? IShowController.ViewStatus.STATUS_SHOW : IShowController.ViewStatus.STATUS_HIDE;
    }

    @Override
    public boolean isNeedClear() {
        return false;
    }

    @Override
    public HashSet<Integer> getRegion(int option) {
        Rect needRect = this.adView.getNeedRect();
        // Maps the view's rectangle onto the overlay controller's regions using the full screen
        // size.
        return PlayerViewController.getInstance().getRegionsForRect(needRect, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
    }

    @Override
    public int getPriority(int option) {
        return 3;
    }

    @Override
    public View getAdView() {
        return this.adView;
    }

    @Override
    public int getHideDelayTime(int type, int cacheArgs) {
        return 0;
    }

    @Override
    public void hide(int type) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "hide ");
        }
        this.adView.hide();
        // In the show phase this pauses the countdown. In the hide phase it starts the hide
        // countdown, because pauseTiming starts the timer there.
        this.timerController.pauseTiming();
    }

    @Override
    public boolean isNeedShow(int option, Bundle args) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "isNeedShow  = " + this.isShowing);
        }
        return this.isShowing;
    }

    @Override
    public void onShowReady(int option, Bundle args) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onShowReady type = " + option);
        }
    }

    @Override
    public void show(int type, Bundle extras) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "show ");
        }
        this.adView.show();
        sendAdShowPingback();
        // Starting the timer here means the show countdown only runs after the view has been
        // shown.
        this.timerController.startTiming();
    }

    @Override
    public List<Integer> getShownAdType() {
        return null;
    }

    @Override
    public List<Integer> getClickThroughAdType() {
        return null;
    }

    @Override
    public boolean onError(IMediaPlayer player, IMedia media, ISdkError error) {
        resetState();
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer player, IMedia video) {
    }

    @Override
    public void onCompleted(IMediaPlayer player, IMedia video) {
        resetState();
    }

    @Override
    public void onPreparing(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onStarted(IMediaPlayer player, IMedia media, boolean isStartedAfterShow) {
        // Starting playback re-runs the show checks, for example after a blocking ad has ended.
        notifyShow();
    }

    @Override
    public void onPaused(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onStopping(IMediaPlayer player, IMedia media) {
        resetState();
    }

    @Override
    public void onStopped(IMediaPlayer player, IMedia media) {
        resetState();
    }

    @Override
    public void onAdInfo(IMediaPlayer player, int what, Object obj) {
        // Only code 100 carries an ad item; all other codes are ignored.
        if (what == 100) {
            AdItem adItem = (AdItem) obj;
            if (adItem == null || adItem.getType() != this.adType) {
                return;
            }
            // The item is kept even if validation below fails, but in that case no timer cycle
            // starts for it.
            this.adItem = adItem;
            LogUtils.d(this.TAG, "onAdInfo(what=" + what + ", mAdItem=" + this.adItem + ")");
            if (!isValidAdItem(this.adItem)) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(this.TAG, "inValid width/height or scale");
                    return;
                }
                return;
            }
            // These flags are cleared before setTimeInfo because that call enters the show phase
            // synchronously and sets isInShowTime back to true through timerListener; clearing
            // them afterwards would erase that. isDataReady stays false until the view calls
            // dataReadyToShow.
            this.isDataReady = false;
            this.isInShowTime = false;
            this.adView.setData(this.adItem);
            // Example: a show duration of 10000 and an interval of 30000 give 10 s shown, then 30
            // s hidden, repeating as hide and show are called.
            this.timerController.setTimeInfo(this.adItem.getShowDuration(), this.adItem.getShowInterval());
        }
    }

    @Override
    public String getAdInfo(IMediaPlayer player, int infoType, Object ext) {
        return null;
    }

    @Override
    public void requestNamingAd(int type, INamingAdDataProvider provider) {
    }

    @Override
    public void onAdStarted(IMediaPlayer player, IMedia video, int duration, boolean skipable) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onAdStarted");
        }
        // onAdEnd only clears this flag, so the ad reappears at the next notifyShow, such as a
        // phase change or onStarted.
        this.isAdPlaying = true;
        notifyHide();
    }

    @Override
    public void onAdPaused(IMediaPlayer player, IMedia video) {
    }

    @Override
    public void onAdResumed(IMediaPlayer player, IMedia video) {
    }

    @Override
    public void onAdEnd(IMediaPlayer player, IMedia video, int adType) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onAdEnd");
        }
        this.isAdPlaying = false;
    }

    @Override
    public void onSleeped(IMediaPlayer player, IMedia video) {
    }

    @Override
    public void onWakeuped(IMediaPlayer player, IMedia video) {
    }

    @Override
    public void switchScreen(boolean onFull, float perLenghWidth) {
        this.adView.switchScreen(onFull, perLenghWidth);
    }

    @Override
    public void release() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "release");
        }
        // Releasing the timer controller detaches its timer callback for good, so phase changes
        // stop for this presenter.
        this.timerController.release();
        this.hasSentPingback = false;
        this.adItem = null;
    }

    @Override
    public void setAdEventListener(IAdController.AdEventListener l) {
    }

    @Override
    public void setOverlappedListener(OverlapChecker iWholeConnerListener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "setOverlappedListener iWholeConnerListener = " + iWholeConnerListener);
        }
        // Null is allowed, and checkCanShow then skips the overlap test.
        this.overlapChecker = iWholeConnerListener;
    }
}
