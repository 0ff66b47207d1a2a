/*
 * Drives a timed overlay ad that is shown over video playback. Ad data arrives through onAdInfo
 * and is checked, then handed to the view and the timer. The overlay is requested only when the
 * timer has opened the show window, the view reports its data ready, no other ad is playing and
 * the overlap checker (if set) reports no overlap. PlayerViewController owns the actual show and
 * hide and calls back show and hide here, which start or pause the timer and send pingbacks. Stop,
 * completion, error, stopping and play-block end all go through resetState, so each new ad item
 * starts from cleared flags, view and timer.
 */
package com.norlelor.video.player.ads;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.interact.OnPlayBlockPlayListener;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.player.BaseMediaPlayer;
import com.norlelor.video.player.ui.ad.AdController;
import com.norlelor.video.player.ui.ad.AdPresenter;
import com.norlelor.video.player.ui.ad.AdUiUtils;
import com.norlelor.video.player.ui.ad.AdVideoInPanelListener;
import com.norlelor.video.player.ui.ad.OverlayVisibilityListener;
import com.norlelor.video.player.ui.ad.VideoGifAdView;
import com.norlelor.video.player.ui.ad.WrapperAdItem;
import com.norlelor.video.player.ui.ad.wholeconner.GifAdStateListener;
import com.norlelor.video.player.ui.ad.wholeconner.GifAdTimerController;
import com.norlelor.video.player.ui.ad.wholeconner.IGifAdTimerController;
import com.norlelor.video.player.ui.ad.wholeconner.OverlapChecker;
import com.norlelor.video.player.ui.ad.wholeconner.WholeConnerAdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CommonAdPresenter implements AdPresenter, WholeConnerAdView
{
    /**
     * The hex identity hash is appended so log lines from several presenter instances can be told
     * apart.
     */
    private final String logTag = ("Player/ads/CommonAdPresenter" + Integer.toHexString(hashCode()));
    private AdItem adItem;
    private int adType;
    private IAdController.AdEventListener adEventListener;
    /**
     * Set by onAdStarted and cleared by onAdEnd; while true, checkCanShow refuses to show.
     */
    private boolean adPlaying = false;
    private IGifAdTimerController timerController;
    /**
     * True from the moment notifyShow asks the controller to show until notifyHide or resetState
     * clears it; isNeedShow reports it back to the controller.
     */
    private boolean showRequested = false;
    private int overlayType;
    /**
     * Set only by dataReadyListener; inShowTime below is set and cleared by the timer callbacks,
     * and both must be true before the overlay can show.
     */
    private boolean dataReady = false;
    private boolean inShowTime = false;
    /**
     * Keeps the show pingback and the click-through report to once per ad item even when show runs
     * again after a hide; cleared by resetState and release.
     */
    private boolean hasSentShowPingback;
    private VideoGifAdView adView;
    private BaseMediaPlayer player;
    private OverlapChecker overlapChecker;

    /**
     * Timer callbacks: onTimeToShow opens the show window and tries to show, onTimeToHide closes
     * it, hides, and sends a pingback with code 4 for the current item if one is still set.
     */
    GifAdStateListener timeListener = new GifAdStateListener()
    {
        @Override
        public void onTimeToShow()
        {
            LogUtils.d(logTag, "timeToshow ");
            inShowTime = true;
            notifyShow();
        }

        @Override
        public void onTimeToHide()
        {
            LogUtils.d(logTag, "timeTohide ");
            inShowTime = false;
            notifyHide();
            if (adItem != null)
            {
                AdManager.getInstance().sendAdPingback(adType, adItem.getId(), adItem.getUrl(), 4);
            }
        }
    };

    /**
     * Java runs field initializers such as dataReadyListener and playBlockListener before this
     * body even though they are declared below it, so the listeners handed out here are non-null.
     */
    public CommonAdPresenter(VideoGifAdView adViewIn, BaseMediaPlayer mediaPlayer, int type)
    {
        adView = adViewIn;
        player = mediaPlayer;
        adType = type;
        timerController = new GifAdTimerController();
        timerController.setTimeIsUpListener(timeListener);
        // Example: a presenter built with type 5 registers under overlay type 22; any other type
        // registers under 23.
        if (type == 5)
        {
            overlayType = 22;
        }
        else
        {
            overlayType = 23;
        }
        // Registration with PlayerViewController happens here, so the controller can call back
        // show and hide from construction on.
        adView.setAdVideoInPanelListener(dataReadyListener);
        PlayerViewController.getInstance().registerView(overlayType, this);
        if (mediaPlayer.getInteractVideoEngine() != null)
        {
            mediaPlayer.getInteractVideoEngine().addOnPlayBlockPlayListener(playBlockListener);
        }
    }

    /**
     * The end of a play block resets this presenter just as a stop does; the start of a block only
     * logs.
     */
    OnPlayBlockPlayListener playBlockListener = new OnPlayBlockPlayListener()
    {
        @Override
        public void onPlayBlockPlayEnd(IMedia iMedia)
        {
            com.norlelor.video.widget.util.LogUtils.d(logTag, "onPlayBlockPlayEnd ");
            resetState();

        }

        @Override
        public void onPlayBlockPlayStart(IMedia iMedia)
        {
            com.norlelor.video.widget.util.LogUtils.d(logTag, "onPlayBlockPlayStart ");
        }
    };

    /**
     * Checks run in a fixed order: an ad playing or a closed window or unready data return false
     * before the overlap checker is asked. With no checker set, the overlay counts as not
     * overlapped.
     */
    private boolean checkCanShow()
    {
        LogUtils.d(logTag, "checkCanShow mIsInShowTime = " + inShowTime + ", mIsDataReady = " + dataReady
                + ", mIsAdPlaying " + adPlaying);
        if (adPlaying)
        {
            return false;
        }
        else if (!inShowTime || !dataReady)
        {
            return false;
        }
        boolean overlapped = false;

        if (overlapChecker != null)
        {
            overlapped = overlapChecker.isOverlapped(adView.getNeedRect());
        }
        LogUtils.d(logTag, "checkCanShow isOverlapped = " + overlapped);

        if (overlapped)
        {
            return false;
        }
        return true;
    }

    /**
     * The timer may already have opened the show window before the view's data is ready, so
     * setting the flag is followed by another show attempt.
     */
    AdVideoInPanelListener dataReadyListener = new AdVideoInPanelListener()
    {
        @Override
        public void dataReadyToShow()
        {
            LogUtils.d(logTag, "dataReadyToShow ");
            dataReady = true;
            notifyShow();
        }
    };

    @Override
    public int getPriority(int type)
    {
        // The same priority 3 is returned for every type.
        return 3;
    }

    @Override
    public boolean handleTrunkAdEvent(int type, Object obj)
    {
        return false;
    }

    @Override
    public void onAdStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int adType, boolean isVip)
    {
        LogUtils.d(logTag, "onAdStarted()");
        adPlaying = true;
        notifyHide();
    }

    @Override
    public void onAdPaused(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {

    }

    @Override
    public void onAdResumed(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {

    }

    @Override
    public void onAdEnd(IMediaPlayer iMediaPlayer, IMedia iMedia, int adType)
    {
        LogUtils.d(logTag, "onAdEnd()");
        adPlaying = false;
    }

    @Override
    public void onPreparing(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {

    }

    @Override
    public void onStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, boolean isVip)
    {
        // Playback starting retries the show, which brings the overlay back after another ad ended
        // if all other conditions still hold.
        notifyShow();
    }

    @Override
    public void onPaused(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {

    }

    @Override
    public void onCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {
        LogUtils.d(logTag, "onCompleted()");

        resetState();

    }

    @Override
    public void onStopped(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {
        resetState();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, IMedia iMedia, ISdkError iSdkError)
    {
        resetState();
        return false;
    }

    @Override
    public void onSleeped(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {

    }

    @Override
    public void onWakeuped(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {

    }

    @Override
    public boolean canShowTogetherWith(int adTypeIn, int adTypeTobeShown)
    {
        return false;
    }

    @Override
    public int getHideDelayTime(int adTypeIn, int adTypeTobeShown)
    {
        return 0;
    }

    @Override
    public List<Integer> getShownAdType()
    {
        return null;
    }

    @Override
    public void requestNamingAd(int adType, INamingAdDataProvider provider)
    {

    }

    @Override
    public List<Integer> getClickThroughAdType()
    {
        return null;
    }

    @Override
    public boolean isNeedClear()
    {
        return false;
    }

    @Override
    public String getAdInfo(IMediaPlayer iMediaPlayer, int infoType, Object arg0)
    {
        return null;
    }

    /**
     * Only info type 100 carrying an AdItem of this presenter's type is taken. resetState runs
     * first, so any earlier item's state is dropped before the new item is stored.
     */
    @Override
    public void onAdInfo(IMediaPlayer iMediaPlayer, int infoType, Object obj)
    {
        if (infoType == 100)
        {
            AdItem item = (AdItem) obj;
            if (item != null && item.getType() == adType)
            {
                resetState();
                adItem = item;
                LogUtils.d(logTag, "onAdInfo(what=" + infoType + ", mAdItem=" + adItem + ")");
                // An item that fails the check stays stored, but the view and timer are not given
                // it.
                if (!isValidAdItem(adItem))
                {
                    LogUtils.d(logTag, "inValid width/height or scale");
                    return;
                }
                adView.setData(adItem);
                // The duration is scaled by 1000 before it reaches the timer, e.g. 15 becomes
                // 15000, with a start offset of 0.
                timerController.setTimeInfo(adItem.getDuration() * 1000, 0);
            }
        }
    }

    /**
     * All four of height, width, max width scale and max height scale must be greater than zero; a
     * null item, or a width of 0, gives false.
     */
    private boolean isValidAdItem(final AdItem adItem)
    {
        boolean isValid = false;
        if (adItem != null)
        {
            if (adItem.getImageHeight() > 0
                    && adItem.getImageWidth() > 0
                    && adItem.getImageMaxWidthScale() > 0
                    && adItem.getImageMaxHeightScale() > 0)
            {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Clears every per-item flag and the stored item, hides the overlay if it is shown, then
     * resets the view and the timer so a new item starts with a closed window and unsent pingback.
     */
    private void resetState()
    {
        dataReady = false;
        inShowTime = false;
        hasSentShowPingback = false;
        adItem = null;
        showRequested = false;
        notifyHide();
        adView.reset();
        timerController.reset();
    }

    @Override
    public void onStopping(IMediaPlayer iMediaPlayer, IMedia iMedia)
    {
        LogUtils.d(logTag, "onStopping()");
        resetState();
    }

    @Override
    public void onShowReady(int count, Bundle bundle)
    {
    }

    /**
     * Called by PlayerViewController after notifyShow requested it. startTiming lets the timer
     * count on after hide paused it, and sendShowPingback only fires for the first show of an
     * item. Click-through type 6 also dispatches event 3301.
     */
    @Override
    public void show(int count, Bundle bundle)
    {
        LogUtils.d(logTag, "show ");
        adView.show();
        timerController.startTiming();
        sendShowPingback();
        if (adItem.getClickThroughType() == 6)
        {
            List<Integer> list = new ArrayList<Integer>();
            list.add(3301);
            dispatchEvents(list);
        }
    }

    @Override
    public void hide(int count)
    {
        LogUtils.d(logTag, "hide ");
        adView.hide();
        // The timer is paused, not reset, so the time already shown counts when the overlay shows
        // again.
        timerController.pauseTiming();

        // adItem can be null here, for example after resetState or release have cleared it.
        if (adItem != null)
        {
            if (adItem.getClickThroughType() == 6)
            {
                List<Integer> list = new ArrayList<Integer>();
                list.add(3300);
                dispatchEvents(list);
            }
        }
    }

    /**
     * Releases the timer and drops the item and the pingback flag.
     */
    @Override
    public void release()
    {
        LogUtils.d(logTag, "release");
        hasSentShowPingback = false;
        timerController.release();
        adItem = null;
    }

    @Override
    public void setAdEventListener(IAdController.AdEventListener adEventListener)
    {
        this.adEventListener = adEventListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        return false;
    }

    /**
     * Acts only when an item with click-through type 6 is stored. 3301 and 3305 are handled only
     * if the view can show the interaction ad; 3304 only with a player, no ad playing and build
     * type 1. The return value is true only when one of these was handled.
     */
    @Override
    public boolean dispatchAdEvent(int ad)
    {
        LogUtils.d(logTag, "dispatchAdEvent(" + ad + ")");
        boolean toNotifySubject = false;
        if (adItem != null)
        {
            if (adItem.getClickThroughType() == 6)
            {
                switch (ad)
                {
                    case 3301:
                    case 3305:
                        if (adView.canShowInteractionAd())
                        {
                            handleInteractionClick();
                            toNotifySubject = true;
                        }
                        break;
                    case 3304:
                        if (player == null
                                || player.isAdPlaying()
                                || Build.getBuildType() != 1)
                        {
                            break;
                        }

                        notifyInteractionShow();
                        if (player != null)
                        {
                            player.start();
                        }
                        toNotifySubject = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return toNotifySubject;
    }

    /**
     * Requests the overlay again, passes info 501 to the player and dispatches event 3301.
     */
    private void notifyInteractionShow()
    {
        notifyShow();
        player.notifyAdInfo2(501, null);
        List<Integer> list = new ArrayList<Integer>();
        list.add(3301);
        dispatchEvents(list);
    }

    /**
     * Sends a pingback with type 100 and code 3 for the click-through URL, pauses playback, passes
     * info 500 to the player and hides the overlay. The click-through bitmap is then handed to the
     * pause ad presenter, event 3304 is dispatched and AdController is released.
     */
    private void handleInteractionClick()
    {
        AdManager.getInstance().sendAdPingback(100, adItem.getId(),
                adItem.getClickThroughUrl(),
                3);

        player.pause();
        player.notifyAdInfo2(500, null);
        notifyHide();
        // The cast requires adView's parent to be a GalaAdView; any other parent makes it throw
        // ClassCastException.
        PauseAdView pauseAdView = ((GalaAdView) adView.getParent()).getPauseAdView();
        Bitmap bitmap = adView.getClickThroughBitmap();
        WrapperAdItem info = createAdImageInfo(bitmap);
        PauseAdPresenter pauseAdPresenter = (PauseAdPresenter) pauseAdView.getPresenter();
        if (pauseAdPresenter != null)
        {
            pauseAdPresenter.bindAdItem(info, bitmap);
        }
        List<Integer> list = new ArrayList<Integer>();
        list.add(3304);
        dispatchEvents(list);
        AdController.getInstance().release();
    }

    /**
     * Builds an item with no AdItem behind it, using fixed values: 1200 by 720 pixels, height
     * scale 0.667, width scale 0.625, render type 2 and position 10001, with the given bitmap
     * marked as loaded.
     */
    private WrapperAdItem createAdImageInfo(Bitmap bitmap)
    {
        WrapperAdItem item = new WrapperAdItem(null);
        item.setImageHeight(720);
        item.setImageWidth(1200);
        item.setImageHeightScale(0.667);
        item.setImageWidthScale(0.625);
        item.onBitmapLoaded(bitmap);
        item.setRenderType(2);
        item.setPosition(10001);
        return item;
    }

    @Override
    public boolean isNeedShow(int count, Bundle bundle)
    {
        return showRequested;
    }

    @Override
    public void switchScreen(boolean flag, float frameRate)
    {
        adView.switchScreen(flag, frameRate);
    }

    @Override
    public Rect getNeedRect()
    {
        return adView.getNeedRect();
    }

    /**
     * Overlap with another overlay is judged from the view's show rect, while checkCanShow and
     * getRegion use the need rect.
     */
    @Override
    public boolean isOverlapping(Rect rect)
    {
        return AdUiUtils.isOverlapped(adView.getShowRect(), rect);
    }

    /**
     * 设置遮挡检测器
     */
    @Override
    public void setOverlappedListener(OverlapChecker checker)
    {
        overlapChecker = checker;
    }

    /**
     * Every show attempt goes through here. The overlay is requested only when checkCanShow passes
     * and the view is hidden, so repeated calls do not request it twice. Example: the timer fires
     * with data not ready and nothing happens; dataReadyToShow later finds both flags true and
     * requests the show.
     */
    @Override
    public void notifyShow()
    {
        LogUtils.d(logTag, "notifyShow ");
        if (checkCanShow() && getCurrentState() == IShowController.ViewStatus.STATUS_HIDE)
        {
            LogUtils.d(logTag, "notifyShow: checkCanShow = true show");
            showRequested = true;
            PlayerViewController.getInstance().showViewOfType(overlayType, 0);
        }
    }

    /**
     * showRequested is always cleared; the controller is asked to hide only when the view is
     * actually shown.
     */
    @Override
    public void notifyHide()
    {
        LogUtils.d(logTag, "notifyHide:");
        showRequested = false;
        if (getCurrentState() == IShowController.ViewStatus.STATUS_SHOW)
        {
            PlayerViewController.getInstance().hideViewWithType(overlayType, 0);
        }
    }

    @Override
    public View getAdView()
    {
        return adView;
    }

    /**
     * State comes from the view itself, not from showRequested.
     */
    @Override
    public IShowController.ViewStatus getCurrentState()
    {
        if (adView.isOverlayShown())
        {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }

    /**
     * Maps the need rect onto the layout regions of the full screen; region 100 is reported if it
     * touches region 94 or 97, otherwise the set is empty.
     */
    @Override
    public HashSet<Integer> getRegion(int priority)
    {
        HashSet<Integer> regionSet = new HashSet<Integer>();
        Rect rect = adView.getNeedRect();
        HashSet<Integer> layoutRets = PlayerViewController.getInstance().getRegionsForRect(rect, DisplayUtils.getScreenWidth(),
                DisplayUtils.getScreenHeight());
        if (layoutRets != null)
        {
            if (layoutRets.contains(94) ||
                    layoutRets.contains(97))
            {
                regionSet.add(100);
            }
        }
        return regionSet;
    }

    /**
     * 绑定遮挡监听器
     */
    public void setOverlayVisibilityListener(OverlayVisibilityListener overlayVisibilityListener)
    {
        LogUtils.d(logTag, "setOnOverlayVisibilityChangedListener()");
        adView.setOnOverlayVisibilityChangedListener(overlayVisibilityListener);
    }

    private void sendShowPingback()
    {
        LogUtils.d(logTag, "sendAdShowTtracker");
        if (!hasSentShowPingback){
            LogUtils.d(logTag, "sendAdShowTtracker mAdItem = " + adItem
                    + "，hasSendAdPingBack =  " + hasSentShowPingback);
            hasSentShowPingback = true;
            AdManager.getInstance().sendAdPingback(adType, adItem.getId(), adItem.getUrl(), 3);
            reportClickThroughType();
        }
    }

    private void dispatchEvents(List<Integer> list)
    {
        LogUtils.d(logTag, "startRequestEvent(" + list + ")");
        if (adEventListener != null)
        {
            adEventListener.onAdEvent(list);
        }
    }

    /**
     * Runs once per item from sendShowPingback, so the labels reflect whether the click-through
     * bitmap was loaded at the first show.
     */
    private void reportClickThroughType()
    {
        int type = adItem.getClickThroughType();

        // Both values are "ad_band_aid" for an interactive video ad with a loaded bitmap, else "ad_cover"
        String a = "ad_cover";
        String b = "ad_band_aid";
        if (type == 6
                && adView.getClickThroughBitmap() != null)
        {
            b = "ad_band_aid";
            a = "ad_band_aid";
        }
        else
        {
            b = "ad_cover";
            a = "ad_cover";
        }

        AdController.getInstance().setPlayerInfo(a, b);
    }

}
