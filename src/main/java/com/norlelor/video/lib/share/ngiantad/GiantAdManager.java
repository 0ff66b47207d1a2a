package com.norlelor.video.lib.share.ngiantad;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * 巨幕 保存和巨幕相关的信息
 */
public class GiantAdManager {
    /**
     * Eagerly created singleton; all giant ad state lives on this one shared instance.
     */
    private static final GiantAdManager instance = new GiantAdManager();

    public static GiantAdManager getInstance() {
        return instance;
    }

    public boolean isOpened = false;
    public String adUrl;
    public int adPosition = -1;
    public int adIndex = -1;
    public int giantAdId = -1;
    public String adTitle;
    public String adTag;
    public String adExtra;
    public int adState = -1;
    public boolean isCheckedFlag = false;
    public boolean isPlayFlag = false;
    public boolean isFinished = false; // 巨幕展示完毕

    public boolean isTipShown = false;
    public boolean isErrorShown = false;
    /**
     * Volatile because these completion flags may be set and read on different threads.
     */
    public volatile boolean isNewGiantShowDone = false;
    public volatile boolean isOldGiantShowDone = false;

    public volatile boolean isReady = false;
    public boolean isGiantClosed = false; // 巨幕是否被关闭
    /** The home page shows another tab than the giant ad's; an ad update then waits (pendingGiantAdUpdate). */
    public volatile boolean isOnOtherTab = false;
    public volatile boolean pendingGiantAdUpdate = false;
    /** The old giant ad is to be flushed when the page is refreshed from the network. */
    public volatile boolean needFlushOldGiant = false;
    /** The home page the cards were last read from the cache for: its version and id. */
    public volatile int cachedPageVersion = -1;
    public volatile String cachedPageId;
    /** The giant ad's request: its result id, "video" or "image", and display type (0 old giant, else new; -1 none). */
    public volatile int resultId = -1;
    public volatile String renderType;
    public volatile int displayType = -1;
    /** The old giant card waits for a page refresh before it is shown (OldGiantController). */
    public volatile boolean pendingRefresh = false;

    /** The start screen ad: add-delivery on, its image (or a video's last frame) and render type. */
    public volatile boolean isDelivery = false;
    public volatile String imageUrl;
    public volatile String initialRenderType;
    /** The old giant ad continues the start video and shows its last frame (imageUrl) meanwhile. */
    public volatile boolean useLastFrame = false;
    /** The giant request answered with an old giant ad (display type 0). */
    public volatile boolean hasOldGiantAd = false;
    public volatile boolean imaxRequestFinished = false;
    public volatile boolean normalRequestFinished = false;
    /** The new giant ad's view was seen; the old giant card sent its impression. */
    public volatile boolean adShown = false;
    public volatile boolean oldGiantImpressionSent = false;
    /** The start screen fades into the old giant: its card must not start meanwhile. */
    public volatile boolean oldGiantAnimating = false;
    /** The giant ad was hidden (dismissed) before it could play. */
    public volatile boolean dismissed = false;
    /** The "giant_ad" priority pop timed out: the ad is not shown any more. */
    public volatile boolean adPopCancel = false;
    /** The ad's click opened another page: closing the ad then leaves the focus alone. */
    public volatile boolean skipFocusOnClose = false;
    public volatile boolean activityPaused = false;
    /** The start screen's video player, handed on to the giant ad when the spotlight ends. */
    public volatile SdkVideoPlayer player;
    public volatile boolean playerPrepared = false;
    public volatile boolean playerResumed = false;

    /**
     * Restores every field to its initial value, with -1 meaning no id, index, position or state
     * and null meaning no text.
     */
    public void reset() {
        isOpened = false;
        adUrl = null;
        adTitle = null;
        adTag = null;
        adExtra = null;
        adPosition = -1;
        adIndex = -1;
        giantAdId = -1;
        adState = -1;
        isNewGiantShowDone = false;
        isOldGiantShowDone = false;
        isReady = false;
        isFinished = false;
        isTipShown = false;
        isErrorShown = false;
        isCheckedFlag = false;
        isGiantClosed = false;
        isPlayFlag = false;
        resultId = -1;
        renderType = null;
        displayType = -1;
        pendingRefresh = false;
    }

    private GiantAdManager() {
    }

    /** A new start: every field of the last giant ad goes back to its initial value. */
    public void init() {
        reset();
        clearData();
        isDelivery = false;
        imageUrl = null;
        initialRenderType = null;
        player = null;
        playerPrepared = false;
        playerResumed = false;
    }

    /** Forgets the giant ad's request and show state (the start screen's own values stay). */
    public void clearData() {
        useLastFrame = false;
        hasOldGiantAd = false;
        imaxRequestFinished = false;
        normalRequestFinished = false;
        adShown = false;
        oldGiantImpressionSent = false;
        oldGiantAnimating = false;
        dismissed = false;
        adPopCancel = false;
        skipFocusOnClose = false;
        activityPaused = false;
    }

    /** No giant ad is loaded now (the start screen ad is not requested): none will show. */
    public void cancelLoad() {
        LogUtils.i("GiantScreenAdSaver", "cancelLoad");
        finishImaxRequest();
        finishNormalRequest();
        markShowDone();
    }

    /** The old giant (display type 0) request is answered. */
    public void finishImaxRequest() {
        imaxRequestFinished = true;
        hasOldGiantAd = displayType == 0;
        useLastFrame = hasOldGiantAd && "video".equals(initialRenderType) && "video".equals(renderType);
    }

    public void finishNormalRequest() {
        normalRequestFinished = true;
    }

    /** The giant ad can't be shown: its show is over and its data goes. */
    public void release() {
        LogUtils.i("GiantScreenAdSaver", "release");
        markShowDone();
        releaseAd();
    }

    /** Drops the giant ad's data and the player it was handed. */
    public void releaseAd() {
        adUrl = null;
        adTitle = null;
        adTag = null;
        adExtra = null;
        imageUrl = null;
        player = null;
        isReady = false;
    }

    /** Ends both giant shows (new and old); the all-done notice goes out. */
    public void markShowDone() {
        isFinished = true;
        onNewGiantShowDone();
        onOldGiantShowDone();
    }

    public void notifyShowCompleted() {
        notifyAllGiantShowDone(true);
    }

    /** The new giant ad view starts and finishes (shown without its expand animation). */
    public void notifyStart() {
        isOpened = true;
    }

    public void notifyFinish() {
        isOpened = false;
        onNewGiantShowDone();
    }

    public boolean isAdShowing() {
        return adShown && !isGiantClosed;
    }

    /** The new giant ad is hidden before it plays (no cover, or the page is not on top). */
    public void hideGiantAd() {
        dismissed = true;
        isOpened = false;
    }

    /** The hidden new giant ad gives up: its show is over. */
    public void resetGiantAd() {
        onNewGiantShowDone();
    }

    /** The old giant card's cover could not be loaded: the card never shows. */
    public void clearGiantAd() {
        hasOldGiantAd = false;
        onOldGiantShowDone();
    }

    public void clearAd() {
        adShown = false;
        isOpened = false;
    }

    public void onAdClosed() {
        LogUtils.i("GiantScreenAdSaver", "onAdClosed");
        setGiantClosed(true);
        isOpened = false;
    }

    /** Ad event 302: the giant ad's play stopped. */
    public void onAdStop() {
        LogUtils.i("GiantScreenAdSaver", "onAdStop");
        isPlayFlag = false;
        isOpened = false;
        onNewGiantShowDone();
    }

    /** New giant data came after a tab switch: skipped; the page-error event tells the server. */
    public void onNewAdSkipped() {
        addPageErrorEvent();
    }

    public void onOldGiantCardRemoved() {
        hasOldGiantAd = false;
        onOldGiantShowDone();
    }

    public void setPopTimeout(boolean timeout) {
        adPopCancel = timeout;
    }

    public void setActivityPaused(boolean paused) {
        activityPaused = paused;
    }

    public void setAdJumped(boolean jumped) {
        skipFocusOnClose = jumped;
    }

    /** The spotlight ended: the giant ad takes over its player, made visible and played on. */
    public void preparePlayer() {
        playerPrepared = true;
        if (player != null) {
            player.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void resumePlayer() {
        playerResumed = true;
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /**
     * Reports "1" when opened and "0" otherwise.
     */
    public String getStateCode() {
        return isOpened ? "1" : "0";
    }

    /** A giant ad is open (running) now, so no other one is built. */
    public boolean isAdRunning() {
        return isOpened;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean isClosed) {
        this.isFinished = isClosed;
    }

    /**
     * Closing marks both the new and old shows done, so the all-done notification fires once both
     * flags are set. It then reports a timeout error for the current ad id.
     */
    public void setGiantClosed(boolean isGiantClosed) {
        this.isGiantClosed = isGiantClosed;
        if (isGiantClosed) {
            getInstance().onNewGiantShowDone();
            getInstance().onOldGiantShowDone();
            addTimeoutErrorEvent();
        }
    }

    /**
     * True only after both onNewGiantShowDone and onOldGiantShowDone have run since the last
     * reset.
     */
    public boolean isAllGiantShowDone() {
        return isNewGiantShowDone && isOldGiantShowDone;
    }

    /**
     * The flag is set before the check, so if the old show already finished, this call triggers
     * the all-done notification. The sticky event is posted on every call, even when the old show
     * is still pending.
     */
    public void onNewGiantShowDone() {
        LogUtils.i("GiantScreenAdSaver", "onNewGiantShowDone");
        isNewGiantShowDone = true;
        notifyAllGiantShowDone(isAllGiantShowDone());
        ExtendDataBus.getInstance().postStickyName("new_giant_ad_show_completed");
    }

    public void onOldGiantShowDone() {
        LogUtils.i("GiantScreenAdSaver", "onOldGiantShowDone");
        isOldGiantShowDone = true;
        notifyAllGiantShowDone(isAllGiantShowDone());
    }

    /**
     * Removes the "giant_ad" priority pop and posts a sticky event so that late subscribers also
     * see completion. Each later done call repeats this, because the flags stay true until reset.
     */
    private void notifyAllGiantShowDone(boolean allDone) {
        if (allDone) {
            LogUtils.i("GiantScreenAdSaver", "onAllGiantShowDone");
            PriorityPopManager.getInstance().remove("giant_ad");
            ExtendDataBus.getInstance().postStickyName("all_giant_ad_show_completed");
        }
    }

    /**
     * Skipped when giantAdId is -1, because no ad has been recorded to report against.
     */
    private void addTimeoutErrorEvent() {
        LogUtils.i("GiantScreenAdSaver", "addTimeOutErrorEvent, giantAdId=", giantAdId);
        if (giantAdId != -1) {
            Map<String, String> errorParams = new HashMap<>();
            errorParams.put(EventProperty.KEY_PAGE_POSITION.value(),
                    EventProperty.VALUE_LANDING_PAGE.value());
            AdsClientUtils.getInstance().onAdError(giantAdId, 12,
                    errorParams);
        }
    }


    public void addDataErrorEvent() {
        LogUtils.i("GiantScreenAdSaver", "addDataErrorEvent, giantAdId=", giantAdId);
        if (giantAdId != -1) {
            AdsClientUtils.getInstance().onAdError(giantAdId,
                    14, null); // 数据错误
        }
    }

    public void addBootVideoErrorEvent() {
        LogUtils.i("GiantScreenAdSaver", "addBootVideoErrorEvent, giantAdId=", giantAdId);
        if (giantAdId != -1) {
            AdsClientUtils.getInstance().onAdError(giantAdId,
                    18, null);
        }
    }

    public void addPageErrorEvent() {
        LogUtils.i("GiantScreenAdSaver", "addPageErrorEvent, giantAdId=", giantAdId);
        if (giantAdId != -1) {
            // When the page dispatcher is active, the ad counts as being on the home page but not
            // the first screen; otherwise it is reported as not on the home page.
            boolean isHome = PageStateDispatcher.getInstance().isActive();
            Map<String, String> errorParams = new HashMap<>();
            String posString;
            if (!isHome) {// 非首页
                posString = EventProperty.VALUE_NOT_HOME_PAGE.value();
            } else {
                posString = EventProperty.VALUE_NOT_FIRST_SCREEN.value();
            }
            errorParams.put(EventProperty.KEY_PAGE_POSITION.value(), posString);
            AdsClientUtils.getInstance().onAdError(giantAdId,
                    12, errorParams);
        }
    }

    public void addNot2With4CardEvent() {
        LogUtils.i("GiantScreenAdSaver", "addNot2With4CardEvent, giantAdId=", giantAdId);
        if (giantAdId != -1) {
            Map<String, String> errorParams = new HashMap<>();
            // Sends the literal page position "5" instead of a named EventProperty value.
            errorParams.put(EventProperty.KEY_PAGE_POSITION.value(), "5");
            AdsClientUtils.getInstance().onAdError(giantAdId,
                    12, errorParams);
        }
    }

    public void addExitErrorEvent() {
        LogUtils.i("GiantScreenAdSaver", "addExitErrorEvent, giantAdId=", giantAdId);
        if (giantAdId != -1) {
            Map<String, String> errorParams = new HashMap<>();
            errorParams.put(EventProperty.KEY_PAGE_POSITION.value(),
                    EventProperty.VALUE_EXIT.value());
            AdsClientUtils.getInstance().onAdError(giantAdId,
                    12, errorParams);
        }
    }

    /**
     * Uses error code 22 with the same exit page position as addExitErrorEvent.
     */
    public void addDataTypeErrorEvent() {
        LogUtils.i("GiantScreenAdSaver", "addDataTypeErrorEvent, giantAdId=", giantAdId);
        if (giantAdId != -1) {
            Map<String, String> errorParams = new HashMap<>();
            errorParams.put(EventProperty.KEY_PAGE_POSITION.value(),
                    EventProperty.VALUE_EXIT.value());
            AdsClientUtils.getInstance().onAdError(giantAdId,
                    22, errorParams);
        }
    }

}
