/*
 * Handles a giant-screen ad that plays by refreshing home page cards rather than through a float
 * view. The constructor preloads the player for video ads, starts the cover image download (and
 * the last-frame image when GiantAdManager asks for it) and subscribes to sticky preview-complete
 * and flush events. Once the cover bitmap and preview completion have both arrived, onReady hands
 * a refreshHomePage runnable to PriorityPopManager under "giant_ad", and adPlayed blocks a repeat
 * until a restart flush clears it. refreshHomePage posts a sticky CardUpdateMessage built from the
 * cached page id and version, or marks a pending refresh, then runs the start-show animation when
 * a StartupPresenter exists.
 */
package com.norlelor.video.app.epg.giantad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.epg.ads.startup.StartupPresenter;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.app.epg.giantscreen.model.StartShowAnimData;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.giantad.PreviewCompleteInfo;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.ngiantad.OldGiantFlushModel;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.prioritypop.PopNodeFactory;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class OldGiantController extends GiantScreenAdControllerBase {

    private final static String TAG = "GiantScreen/-OldGiantController";

    private final FlushObserver flushObserver = new FlushObserver();

    private final PreviewCompleteObserver previewObserver = new PreviewCompleteObserver();

    /**
     * Read and written by the bus observers, the image callback and the delayed restart runnable;
     * tryPostReadyEvent reads it together with the cover bitmap.
     */
    private volatile boolean previewComplete = false;

    private volatile boolean adPlayed = false;

    /**
     * Bound to the main looper; destroy removes pending callbacks and nulls it, and FlushObserver
     * checks for null, so a restart flush after destroy schedules nothing.
     */
    private Handler handler;

    /**
     * preloadPlayer and downloadImages both read adData, so it must be non-null here.
     */
    public OldGiantController(GiantScreenAdData adData, StartShowAnimData animData) {
        super(adData, animData);
        handler = new Handler(Looper.getMainLooper());

        preloadPlayer();

        downloadImages();

        registerObservers();
    }

    @Override
    public void destroy() {
        unregisterObservers();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void downloadImages() {

        LogUtils.i(TAG, "downloadImage url: " + adData.imageUrl);

        ImageRequest request = new ImageRequest(adData.imageUrl, null);
        request.setShouldBeKilled(false);
        ImageProviderApi.getImageProvider().loadImage(request, (Activity) null, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                LogUtils.i(TAG, "download coverBitmap onFailure");
                if (adData != null) {
                    if (adData.isVideoAd()) {
                        AdsClientUtils.getInstance().onAdError(adData.adId, 19, null);// 允许广告位，下载失败的异常
                    } else {
                        AdsClientUtils.getInstance().onAdError(adData.adId, 13, null);// 允许广告位，下载失败的异常
                    }
                }
                // After reporting the error, the giant ad is cleared; tryPostReadyEvent is never
                // reached, so onReady does not run.
                GiantAdManager.getInstance().clearGiantAd();

            }

            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                LogUtils.i(TAG, "branch 2: download coverBitmap onSuccess");
                if (adData != null) {
                    adData.coverBitmap = bitmap;

                    // If preview has not completed, this returns early and the preview observer
                    // makes the same check later.
                    tryPostReadyEvent();
                }

            }

        });

        // The last frame is loaded only when useLastFrame is set and imageUrl is non-empty; a
        // failure only logs and leaves lastFrameBitmap null, which makes shouldContinuePlay false.
        if (GiantAdManager.getInstance().useLastFrame && !TextUtils.isEmpty(GiantAdManager.getInstance().imageUrl)) {

            ImageRequest lastFrameRequest = new ImageRequest(GiantAdManager.getInstance().imageUrl, null);
            lastFrameRequest.setShouldBeKilled(false);
            ImageProviderApi.getImageProvider().loadImage(lastFrameRequest,
                    (Activity) null, new IImageCallbackV2() {
                @Override
                public void onFailure(ImageRequest imageRequest, Exception e) {
                    LogUtils.i(TAG, "loadLastFrame onFail of : "
                            + GiantAdManager.getInstance().imageUrl);
                }

                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                    LogUtils.i(TAG, "loadLastFrame onSuccess of : "
                            + GiantAdManager.getInstance().imageUrl);
                    if (adData != null) {
                        adData.lastFrameBitmap = bitmap;
                    }
                }
            });
        }
    }

    private void preloadPlayer() {
        // Only video ads preload the player.
        if (adData.isVideoAd()) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    GetInterfaceTools.getPlayerProvider().onlyJavaInstance();
                }
            });
        }
    }

    /**
     * 接收消息1：大屏播出完成的事件
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class PreviewCompleteObserver implements IDataBus.Observer<PreviewCompleteInfo> {

        @Override
        public void update(PreviewCompleteInfo info) {

            LogUtils.i(TAG, "branch 1: start screen complete");

            // Being sticky, the event arrives even if posted before registration; the guard runs
            // onPreviewComplete once, and the observer stays registered until destroy.
            if (!previewComplete) {

                previewComplete = true;

                onPreviewComplete(info);
            }
        }
    }

    private void onPreviewComplete(PreviewCompleteInfo info) {

        handleAdEvent(info.flag);

        tryPostReadyEvent();
    }

    /**
     * Cover bitmap and preview completion may arrive in either order. Example: preview first
     * returns at the bitmap check; when the bitmap arrives later, both hold and onReady runs.
     */
    private void tryPostReadyEvent() {
        boolean coverBitmapReady = adData != null && adData.coverBitmap != null;
        LogUtils.i(TAG, "tryPostReadyEvent, mCoverBitmapReady=" + coverBitmapReady + ", mPreviewComplete: " + previewComplete);

        if (!coverBitmapReady) {
            return;
        }

        if (!previewComplete) {
            return;
        }

        onReady();
    }

    /**
     * 接收消息2：老版本大屏刷新的事件
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class FlushObserver implements IDataBus.Observer<OldGiantFlushModel> {

        @Override
        public void update(OldGiantFlushModel model) {

            LogUtils.i(TAG, "flushOldGiantAgainObserver, isRestart=" + model.isRestart);

            // A restart waits 1000 ms on the main handler and acts only when not on another tab:
            // it clears dismissed, registers a high-priority "giant_ad" node with 30000L, clears
            // adPlayed and retries the ready check. Otherwise pendingRefresh is cleared and the
            // page refreshes at once.
            if (model.isRestart) {

                if (handler != null) {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            LogUtils.i(TAG, "flushOldGiantAgainObserver, isOnOtherTab=" + GiantAdManager.getInstance().isOnOtherTab);

                            if (!GiantAdManager.getInstance().isOnOtherTab) {
                                GiantAdManager.getInstance().dismissed = false;

                                PriorityPopManager.getInstance().register(PopNodeFactory.createHighPriority("giant_ad", 30000L));

                                adPlayed = false;
                                tryPostReadyEvent();
                            }
                        }
                    }, 1000);
                }

            } else {
                GiantAdManager.getInstance().pendingRefresh = false;
                refreshHomePage();
            }
        }
    }

    private void onReady() {

        LogUtils.i(TAG, "onReady, mAdPlayed=" + adPlayed + ", needShowGaintOnResume=" + GiantScreenManager.getInstance().needContinuePlay());

        // adPlayed keeps the runnable from being registered twice. needContinuePlay picks
        // setRunnable; otherwise setRunnableWithStatus uses status 1, the value onActivityResume
        // sets later.
        if (!adPlayed) {

            adPlayed = true;

            if (GiantScreenManager.getInstance().needContinuePlay()) {
                PriorityPopManager.getInstance().setRunnable("giant_ad", new Runnable() {
                    @Override
                    public void run() {
                        refreshHomePage();
                    }
                });
            } else {

                PriorityPopManager.getInstance().setRunnableWithStatus("giant_ad", new Runnable() {
                    @Override
                    public void run() {
                        refreshHomePage();
                    }
                }, 1);
            }

        }
    }

    private void registerObservers() {
        ExtendDataBus.getInstance().register(previewObserver);
        ExtendDataBus.getInstance().register(flushObserver);
    }

    private void unregisterObservers() {
        ExtendDataBus.getInstance().unRegister(previewObserver);
        ExtendDataBus.getInstance().unRegister(flushObserver);
    }

    private void refreshHomePage() {

        StartupPresenter presenter = GiantScreenManager.getInstance().getStartupPresenter();

        LogUtils.i(TAG, "refreshHomePage");

        int engineId = GiantAdManager.getInstance().cachedPageVersion;
        String homePageId = GiantAdManager.getInstance().cachedPageId;

        LogUtils.i(TAG, "engineId: " + engineId);
        LogUtils.i(TAG, "homePageId: " + homePageId);

        // A cached version of -1 only sets pendingRefresh and posts no message; the start-show
        // animation below still runs.
        if (engineId == -1) {
            GiantAdManager.getInstance().pendingRefresh = true;

        } else {

            CardUpdateMessage msg = new CardUpdateMessage();
            msg.type = 99;
            msg.subType = 1;

            // Parsed as (video && !lowPerformance) || presenter != null. Example: an image ad with
            // a presenter gets "notAnim"; an image ad without one gets "needAnim".
            boolean noAnim = adData.isVideoAd() && !PerformanceUtils2.isLowPerformance() || presenter != null;
            if (noAnim) {
                msg.payload = "notAnim";
            } else {
                msg.payload = "needAnim";
            }
            // Concatenation turns a null homePageId into the string "null".
            msg.pageId = "" + homePageId;
            msg.pageVersion = engineId;
            ExtendDataBus.getInstance().postStickyValue(msg);
        }

        doStartShowAnim2(presenter);
    }

    @Override
    public boolean shouldContinuePlay() {

        boolean mCoverBitmapReady = adData != null && adData.coverBitmap != null;
        boolean mFrameBitmapReady = adData != null && adData.lastFrameBitmap != null;
        LogUtils.i(TAG, "needContinuePlay = " + "mAdData!=null = " + (adData != null) + ", mCoverBitmapReady = " +
                mCoverBitmapReady + ", mFrameBitmapReady = " + mFrameBitmapReady + ", mUIPrepared = " + (animData != null && animData.uIPrepared));

        // Both cover and last-frame bitmaps are required, so an ad whose last frame was never
        // loaded never continues.
        return mCoverBitmapReady && mFrameBitmapReady && (animData != null) && animData.uIPrepared;
    }

    /**
     * 播放起屏动画
     */
    public void doStartShowAnim2(StartupPresenter presenter) {
        LogUtils.i(TAG, "doStartShowAnim(), mStartupPresenter=" + presenter);

        // Nothing happens without a presenter. The scale is the dimen_1168dp size over screen
        // width; translationY is the negated distance from half the screen height down past 113
        // px, dimen_74dp and half of dimen_460dp.
        if (presenter != null) {
            float scale = (float) ResourceUtil.getDimen(R.dimen.dimen_1168dp) / DisplayUtils.getScreenWidth();
            int translationY = -(DisplayUtils.getScreenHeight() / 2 - ResourceUtil.getPx(113) - ResourceUtil.getDimen(R.dimen.dimen_74dp)
                    - ResourceUtil.getDimen(R.dimen.dimen_460dp) / 2);
            presenter.playStartShowAnim(translationY, scale, scale);
        }
    }

    @Override
    public void onActivityResume() {

        LogUtils.i(TAG, "needShowGaintOnResume -> " + GiantScreenManager.getInstance().needContinuePlay());

        // Status 1 matches the status used in onReady's setRunnableWithStatus branch; nothing
        // happens when play need not continue.
        if (GiantScreenManager.getInstance().needContinuePlay()) {
            PriorityPopManager.getInstance().setStatus("giant_ad", 1);
        }
    }
}
