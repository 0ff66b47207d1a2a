/*
 * Runs one giant-screen ad card. bindAd fetches the current ad from GiantScreenManager and picks a
 * video or image renderer. tryStartAd plays the ad only when it is bound, visible, not already
 * shown and GiantAdManager reports no animation. Bus messages, activity lifecycle callbacks,
 * detach and unbind lead to tryStartAd or stopAd. Key presses close the card, click through or
 * show a no-jump hint. Impression, click, stop and close events go to the ad SDK. closeAdCard
 * removes the card and resets the static flags that all instances share.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.ad.cache.AdCacheManagerProxy;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.event.TabEvent;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiantAdItem extends Item implements GiantAdPresenter, IActivityLifeCycle {
    private static final String TAG = "GiantScreen/-AdItem";
    /**
     * Static, so it is shared by every ad item: the impression is sent once and is not sent again
     * until resetState sets this back to true.
     */
    public static boolean firstImpression = true ;
    /**
     * Static flag that resetState sets back to true together with firstImpression.
     */
    public static boolean adStartAllowed = true;
    private boolean canRemove = true;
    private GiantScreenAdData adData;
    private GiantAdRenderer renderer;
    private Context context;
    private GiantAdCardView cardView;
    /**
     * Set on activity pause and cleared on resume; resetState also sets it.
     */
    private boolean paused = false;
    private boolean stopped = false;
    /**
     * True once showAd has run for the current start, so tryStartAd does not show the ad twice;
     * stopAd clears it.
     */
    private boolean adShown = false;
    /**
     * Cleared on the first click so one press sends one click event; activity resume turns it back
     * on.
     */
    private boolean canClick = true;
    /**
     * Set only when closeAdCard finds a page; after that switchToImageMode does nothing and
     * isClosing returns true.
     */
    private boolean removed = false;
    private final AnimCompleteObserver animObserver = new AnimCompleteObserver();
    private final FrameShowObserver frameObserver = new FrameShowObserver();

    @Override
    public int getType() {
        return 2028;
    }


    /**
     * Registered for the start message with the bus's sticky flag; each message just calls
     * tryStartAd, whose checks decide whether playback begins.
     */
    @SubscribeOnType(sticky = true)
    private final class AnimCompleteObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            LogUtils.i(TAG, "start show anim complete");
            tryStartAd();
        }
    }

    /**
     * Passes the frame message to the renderer, if bindAd has created one.
     */
    private final class FrameShowObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            LogUtils.i(TAG, "start show frame");
            if (renderer != null) {
                renderer.showFrame();
            }
        }
    }

    @Override
    public boolean bindAd(Context context, GiantAdCardView view) {
        // Cleared first so a failed bind leaves no old renderer behind, and show, hide and preview
        // calls then do nothing.
        renderer = null;
        adData = GiantScreenManager.getInstance().getAdData();
        if (adData == null) {
            // With no ad data the card is removed from its page; no close event is reported,
            // because sendAdEvent skips a null adData.
            closeAdCard(false);
            return false;
        }
        this.context = context;
        cardView = view;
        // Copies the resume point from the ad model so getResumeTime can return it without going
        // back to the model.
        adData.resumeTime = adData.ad.getResumeTime();
        LogUtils.i(TAG, "init giant ad = ", adData, ",", adData.isVideoAd() ?
                "video" : "image", ",", getPlayDuration(), ",", getCoverDrawable(), ",",
                getCoverBitmap(), ",", getAdClickType());
        LogUtils.i(TAG, "resumeTime=", adData.resumeTime);
        // Video ads get the video renderer and all others the image renderer; switchToImageMode
        // can also install the image renderer later.
        if (adData.isVideoAd()) {
            renderer = new GiantScreenVideoAdItem(adData, cardView, this.context, this);
        } else {
            renderer = new ImageAdItem(adData, cardView, this.context, this);
        }
        return true;
    }

    /**
     * Asks the ad cache manager whether the creative URL is cached under cache type 4, and returns
     * false when no ad is bound; the impression uses this as its cache flag.
     */
    private boolean isAdCached() {
        boolean result = false;
        if (adData != null) {
            AdCacheManager cacheManager = AdCacheManagerProxy.getInstance();
            IAdCacheManager.AdCacheTaskInfo taskInfo = new IAdCacheManager.AdCacheTaskInfo();
            taskInfo.setUrl(adData.gTvUrl);
            taskInfo.setAdCacheType(4);
            result = cacheManager.isCached(taskInfo);
            LogUtils.i(TAG, adData.gTvUrl, " hasCached? ", result);
        }
        return result;
    }

    /**
     * Needs a bound view before it checks visibility; onShow uses it to decide whether to request
     * focus.
     */
    private boolean isCardVisible() {
        if (cardView == null) {
            return false;
        }
        return isVisible(true);
    }

    public boolean isMuted() {
        return adData.voiceType == 0;
    }

    @Override
    public String getDspName() {
        return adData.ad.getDspName();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isItemVisible() {
        boolean visible = isVisible(true);
        LogUtils.i(TAG, "is visible = ", visible);
        if (visible) {
            return true;
        }
        return false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isBound() {
        // Only a successful bindAd sets both, so every start and stop of playback depends on this
        // check.
        return context != null && cardView != null;
    }

    private void registerBus() {
        // Brings in activity lifecycle callbacks and the two bus messages; onBind calls this and
        // onUnbind reverses it.
        ActivityLifeCycleDispatcher.get().registerSticky(this);
        ExtendDataBus.getInstance().register("show_oldgiant_start", animObserver);
        ExtendDataBus.getInstance().register("show_oldgiant_frame", frameObserver);
    }

    private void unregisterBus() {
        ActivityLifeCycleDispatcher.get().unregister(this);
        ExtendDataBus.getInstance().unRegister("show_oldgiant_start", animObserver);
        ExtendDataBus.getInstance().unRegister("show_oldgiant_frame", frameObserver);
    }

    /**
     * showAd, hideAd and stopAd lock the item, so their show and hide steps do not interleave
     * across threads.
     */
    public synchronized void hideAd() {
        LogUtils.i(TAG, "play huge ad invisible");
        if (renderer != null) {
            renderer.hide();
        }
    }

    public synchronized void showAd() {
        LogUtils.i(TAG, "play huge ad visible");
        if (renderer != null) {
            // The first impression reports whether the creative is cached ("1" or "0"), that the
            // impression was not delayed, and the real render type. The static flag and
            // GiantAdManager's flag then stop any item from sending it again until resetState.
            if (firstImpression) {
                Map<String, Object> params = new HashMap<>();
                params.put(EventProperty.KEY_CACHE_CREATIVE.value(), isAdCached() ? "1" : "0");
                params.put(EventProperty.KEY_DELAY_IMPRESSION.value(), "0");
                params.put(EventProperty.KEY_REAL_RENDER_TYPE.value(), renderer.isVideo() ? "video" : "image");
                LogUtils.i(TAG, "send to ad sdk first expression.");
                sendAdEventWithParams(AdEvent.AD_EVENT_IMPRESSION, params);
                firstImpression = false;
                GiantAdManager.getInstance().oldGiantImpressionSent = true; 
            }
            renderer.show();
        }
    }

    /**
     * A true argument reports a natural end (from onAdFinished) as a stop event; a false argument,
     * from keys or a missing ad, reports a close event.
     */
    public void closeAdCard(boolean playComplete) {
        LogUtils.i(TAG, "remove giant card");
        if (playComplete) {
            LogUtils.i(TAG, "send to ad sdk play complete.");
            sendAdEvent(AdEvent.AD_EVENT_STOP);
        } else {
            LogUtils.i(TAG, "send to ad sdk when close.");
            sendAdEvent(AdEvent.AD_EVENT_CLOSE);
        }
        // The card's parent is the page. When one exists, removed is set before stopAd, so a late
        // switchToImageMode cannot bring the ad back. The ad then stops without a preview, the
        // flags reset and GiantAdManager is told.
        Page page = getParent().getParent();
        if (page != null) {
            removed = true;
            stopAd(false); // 停止广告
            resetState();
            page.removeCard(getParent(), true);
            GiantAdManager.getInstance().onOldGiantCardRemoved();
        }
        // Clears the cover even when no page was found, so the cover image does not stay on the
        // view.
        if (cardView != null) {
            cardView.setCoverImage(null);
        }
    }

    @Override
    public int getResumeTime() {
        return adData.resumeTime;
    }

    public void tryStartAd() {
        LogUtils.i(TAG, "sendStartMsg",
                ", onBindSuccess=", isBound(),
                ", isItemVisible=", isItemVisible(),
                ", mIsAdShow=", adShown,
                ", interceptOldGinatStart=", GiantAdManager.getInstance().oldGiantAnimating);
        // Example: if the item is bound and visible but GiantAdManager reports an animation, only
        // the preview shows and adShown stays false. The later animation-complete message then
        // starts the ad.
        if (isBound() && !adShown) {
            showPreview(true);
            if (isItemVisible() && !GiantAdManager.getInstance().oldGiantAnimating) {
                adShown = true;
                showAd();
            }
        }
    }

    @Override
    public void updateProgress(int time) {
        // Only the video renderer reports progress; seconds are turned into milliseconds, so 5
        // becomes 5000.
        if (renderer instanceof GiantScreenVideoAdItem) {
            LogUtils.i(TAG, "send to ad sdk play progress. = ", time);
            AdsClientUtils.getInstance().updateAdProgress(adData.adId, time * 1000);
        }
    }

    /**
     * withPreview chooses whether the cover stays up. Clearing adShown lets the next tryStartAd
     * play again. Nothing happens before bindAd.
     */
    public synchronized void stopAd(boolean withPreview) {
        LogUtils.i(TAG, "sendStopMsg");
        if (isBound()) {
            adShown = false;
            showPreview(withPreview);
            hideAd();
        }
    }

    /** Whether the home page may drop this ad card when it rebuilds (kept while a retry is pending). */
    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    /**
     * Returns the value last given to setCanRemove, which is true by default.
     */
    public boolean shouldRemoveCard() {
        return canRemove;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public boolean isCanClick() {
        return canClick;
    }

    @Override
    public boolean needAdBadge() {
        return adData.needAdBadge;
    }

    @Override
    public boolean hasJumpAction() {
        // getAdClickType also returns NONE when there is no jump model, so an ad without one has
        // no jump action.
        return getAdClickType() != AdsConstants.AdClickType.NONE;
    }

    @Override
    public void onAdFinished() {
        closeAdCard(true);
    }

    @Override
    public void onShow() {
        LogUtils.i(TAG, "onShow");
        if (isCardVisible()) {
            // Focus is requested only when a bound view is visible; tryStartAd then runs in either
            // case.
            if (cardView instanceof View) {
                ((View) cardView).requestFocus();
            }
        }
        tryStartAd();
    }

    @Override
    public Bitmap getLastFrame() {
        return adData.lastFrameBitmap;
    }

    @Override
    public void onUnbind() {
        LogUtils.i(TAG, "onUnBind");
        // Unsubscribes before stopping, so no bus message can restart the ad once it has stopped
        // with its preview kept.
        unregisterBus();
        stopAd(true);
    }

    /**
     * Finds the first tab marked as focused and posts a focus-change TabEvent for its index;
     * nothing is posted if there is no tab list or no focused tab.
     */
    private void sendTabFocusEvent() {
        List<TabModel> tabModelList = TabDataProvider.getInstance().getTabList();
        int idx = -1;
        if (!ListUtils.isEmpty(tabModelList)) {
            for (int i = 0; i < tabModelList.size(); i++) {
                if (tabModelList.get(i).isFocusTab()) {
                    idx = i;
                    break;
                }
            }
        }
        if (idx != -1) {
            TabEvent tabEvent = new TabEvent(idx, WidgetChangeStatus.TAB_FOCUS_CHANGE);
            ExtendDataBus.getInstance().postValue((tabEvent));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and the renderer sees every one before the key checks.
        // The method returns false unless it closes the card.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtils.i(TAG, "key event = ", event);
            if (renderer != null) {
                renderer.onKeyEvent(event);
            }
            // Back and Escape close the card and hand focus back to the tab bar; Down and Right
            // only close it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                closeAdCard(false);
                sendTabFocusEvent();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event
                    .getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                closeAdCard(false);
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // With no jump target, the renderer shakes its hint and a toast shows for 3500 ms.
                // Otherwise the first press sends a click and calls the renderer, and later
                // presses are ignored until activity resume turns canClick back on.
                if (!hasJumpAction()) {
                    if (renderer != null) {
                        renderer.shakeAlternateTips();
                    }
                    IQToast.showText(ResourceUtil.getStr(R.string.giant_ad_no_jump_tips), 3500);
                } else if (canClick) {
                    setCanClick(false);
                    LogUtils.i(TAG, "send to ad sdk click.");
                    sendAdEvent(AdEvent.AD_EVENT_CLICK);
                    if (renderer != null) {
                        renderer.onClick(null);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both event senders do nothing when no ad is bound.
     */
    public void sendAdEvent(AdEvent event) {
        if (adData != null) {
            AdsClientUtils.getInstance().onAdEvent(adData.adId, event, null);
        }
    }

    public void sendAdEventWithParams(AdEvent event, Map<String, Object> params) {
        if (adData != null) {
            AdsClientUtils.getInstance().onAdEvent(adData.adId, event, params);
        }
    }

    public void showPreview(boolean addPreview) {
        if (renderer != null) {
            LogUtils.i(TAG, "add preview");
            renderer.showPreview(addPreview);
        }
    }

    /**
     * Swaps the active renderer for an image renderer over the same data, shows it and switches
     * the view to image mode; this is skipped once the card is closing.
     */
    public void switchToImageMode() {
        if (removed) {
            return;
        }
        LogUtils.i(TAG, "change to image mode.");
        renderer = new ImageAdItem(adData, cardView, context, this);
        renderer.show();
        cardView.changeToImageMode();
    }

    /**
     * Resetting the statics lets the next ad card send its own impression; this instance is also
     * marked paused and stopped.
     */
    public void resetState() {
        firstImpression = true;
        adStartAllowed = true;
        paused = true;
        stopped = true;
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityStop() {
        LogUtils.i(TAG, "activity stop");
        // Stop only sets a flag; onActivityPause is what halts playback.
        stopped = true;
    }

    @Override
    public void onActivityResume() {
        LogUtils.i(TAG, "activity resume");
        // Resume turns clicking back on and clears both flags before trying to start again.
        canClick = true;
        paused = false;
        stopped = false;
        tryStartAd();
    }

    @Override
    public void onActivityPause() {
        LogUtils.i(TAG, "activity pause");
        paused = true;
        // Playback is stopped without a preview only if the item is visible.
        if (isItemVisible()) {
            stopAd(false);
        }
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtils.i(TAG, "onDetachedFromWindow");
        stopAd(false);
    }

    public Drawable getCoverDrawable() {
        // Wraps the cover bitmap in a new BitmapDrawable on each call, or returns null when there
        // is no cover.
        return getCoverBitmap() != null ? new BitmapDrawable(getCoverBitmap()) : null;
    }

    public AdsConstants.AdClickType getAdClickType() {
        CupidAdModel jumpModel = adData.jumpModel;
        if (jumpModel == null) {
            return AdsConstants.AdClickType.NONE;
        }
        return jumpModel.getAdClickType();
    }

    public Bitmap getCoverBitmap() {
        return adData.coverBitmap;
    }

    @Override
    public int getPlayDuration() {
        return adData.playDuration;
    }

    @Override
    public String getTitle() {
        return adData.title;
    }

    public String getTvUrl() {
        return adData.gTvUrl;
    }

    public boolean isClosing() {
        return removed;
    }

    @Override
    public void onBind() {
        LogUtils.i(TAG, "onBind");
        // Subscriptions begin here, so the observers are active only between onBind and onUnbind.
        registerBus();
    }
}
