/*
 * Drives a giant-screen ad shown in a float view. The constructor starts the cover image download
 * and subscribes to a sticky preview-complete event. Playback starts only once both have arrived
 * and the animation data reports a prepared UI with the correct style. When preview completes as a
 * start-show, with both render types "video" and a live player in GiantScreenManager, that player
 * is reused through a player presenter; otherwise tryPlayAd re-checks the conditions and builds a
 * video or image presenter. Every presenter is bound to a lazily resolved float view, and its
 * startPlayback is handed to PriorityPopManager under "giant_ad" rather than run directly.
 */
package com.norlelor.video.app.epg.giantad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewStub;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.app.epg.giantscreen.model.StartShowAnimData;
import com.norlelor.video.app.epg.giantscreen.newgiant.GiantScreenAdBasePresenter;
import com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantAdFloatView;
import com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantImagePresenter;
import com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantPlayerAdPresenter;
import com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantVideoAdPresenter;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.giantad.PreviewCompleteInfo;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.sccngitv.rzd.R;

public class NewGiantController extends GiantScreenAdControllerBase {

    private final static String TAG = "GiantScreen/-NewGiantController";

    /**
     * Set only in startGiantAdPlay once a presenter is built, after which isPlayConditionMet
     * fails, so the second of the two triggers (bitmap success and preview completion) cannot
     * start another presenter.
     */
    private boolean adPlayed = false;

    private boolean previewComplete = false;

    /**
     * Set when the preview's own player was reused; dispatchGiantAdPlay checks it so a later
     * tryPlayAd does not build a second presenter for the same ad.
     */
    private boolean playerAttached = false;

    /**
     * Set by tryHide2; performPlay reads it to hide and reset instead of queueing playback.
     */
    private boolean dismissCalled = false;

    private Context context;

    /**
     * Null until the first attachPresenter; isAdDisplaying and onActivityResume treat null as
     * nothing shown.
     */
    private NewGiantAdFloatView floatView;

    private final PreviewCompleteObserver previewCompleteObserver = new PreviewCompleteObserver();

    /**
     * The base constructor must store adData before loadCoverBitmap reads adData.imageUrl, so
     * adData must be non-null here even though the later callbacks null-check it.
     */
    public NewGiantController(Context context, GiantScreenAdData adData, StartShowAnimData animData) {
        super(adData, animData);

        this.context = context;

        loadCoverBitmap();

        registerDataBus();
    }

    @Override
    public void destroy() {
        // Only the observer is removed; an image download still in flight can complete afterwards
        // and call tryPlayAd.
        ExtendDataBus.getInstance().unRegister(previewCompleteObserver);
    }

    /**
     * Every term must hold. Example: bitmap loaded and preview complete, but
     * animData.correctUIStyle false, gives false, and nothing plays until another trigger finds
     * all terms true. The log prints each term in the same order.
     */
    private boolean isPlayConditionMet() {
        LogUtils.i(TAG, "check condition = " + "mAdData!=null =" + (adData != null)
                + ", mBitmapReady =" + (adData != null && adData.coverBitmap != null)
                + ", mPreviewComplete =" + previewComplete + ", mUIPrepared =" + (animData != null && animData.uIPrepared)
                + ", mCorrectUIStyle =" + (animData != null && animData.correctUIStyle)
                + ", mAdPlayed =" + adPlayed);

        return adData != null && adData.coverBitmap != null
                && previewComplete
                && animData != null && animData.uIPrepared
                && animData.correctUIStyle
                && !adPlayed;
    }

    private void loadCoverBitmap() {
        LogUtils.i(TAG, "downloadBitmap " + adData.imageUrl);

        ImageRequest request = new ImageRequest(adData.imageUrl);
        request.setShouldBeKilled(false);
        ImageProviderApi.getImageProvider().loadImage(request,
                (Activity) null, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                LogUtils.i(TAG, "download coverBitmap onFailure");
                // The error code reported depends on whether the ad is a video ad; the giant ad is
                // hidden even when adData is null.
                if (adData != null) {
                    if (adData.isVideoAd()) {
                        AdsClientUtils.getInstance().onAdError(adData.adId, 19, null);// 允许广告位，下载失败的异常
                    } else {
                        AdsClientUtils.getInstance().onAdError(adData.adId, 13, null);// 允许广告位，下载失败的异常
                    }
                }
                GiantAdManager.getInstance().hideGiantAd();

            }

            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                LogUtils.i(TAG, "branch 2: download coverBitmap onSuccess");
                if (adData != null) {
                    // Storing the bitmap meets only one condition; if preview has not completed
                    // yet, tryPlayAd does nothing here and the tryPlayAd in onPreviewCompleted
                    // picks it up later.
                    adData.coverBitmap = bitmap;
                    tryPlayAd();
                }
            }
        });
    }

    /**
     * 接收消息1：大屏播出完成的事件
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    private class PreviewCompleteObserver implements IDataBus.Observer<PreviewCompleteInfo> {

        /**
         * Being sticky, the event is delivered even if it was posted before registration. The
         * previewComplete guard runs onPreviewCompleted once, and the observer unregisters itself
         * after its first delivery.
         */
        @Override
        public void update(PreviewCompleteInfo info) {

            LogUtils.i(TAG, "branch 1: start screen complete");
            if (!previewComplete) {
                previewComplete = true;
                onPreviewCompleted(info);
            }
            ExtendDataBus.getInstance().unRegister(this);
        }
    }

    private void onPreviewCompleted(PreviewCompleteInfo info) {

        boolean isStartShow = info.isStartShow;
        int flag = info.flag;
        LogUtils.i(TAG, "onPreviewCompleted, isStartShow=" + isStartShow + ", flag=" + flag);
        // The reuse branch needs all four terms. Example: renderType "VIDEO" and initialRenderType
        // "image" fail the second test, so control falls to tryPlayAd and the normal bitmap and UI
        // checks.
        handleAdEvent(flag);

        if (isStartShow && "video".equalsIgnoreCase(GiantAdManager.getInstance().renderType)
                && "video".equalsIgnoreCase(GiantAdManager.getInstance().initialRenderType)
                && null != GiantScreenManager.getInstance().getPlayer()) {

            // Set before building the presenter, so a bitmap success arriving later stops in
            // dispatchGiantAdPlay; this path also skips isPlayConditionMet.
            playerAttached = true;

            SdkVideoPlayer player = GiantScreenManager.getInstance().getPlayer();
            LogUtils.i(TAG, "player=" + player);

            NewGiantPlayerAdPresenter presenter = new NewGiantPlayerAdPresenter(context, player);
            attachPresenter(presenter);
            performPlay(presenter, false);
        } else {
            tryPlayAd();
        }
    }

    private void dispatchGiantAdPlay() {

        if (!playerAttached) {

            // resumeTime is copied from adData.ad, when present, before startGiantAdPlay builds
            // the presenter that reads adData.
            if (adData.ad != null) {
                adData.resumeTime = adData.ad.getResumeTime();
                LogUtils.i(TAG, "dispatchGiantAdPlay, resumeTime=" + adData.resumeTime);
            }

            startGiantAdPlay();
        } else {
            LogUtils.i(TAG, "dispatchGiantAdPlay, stop because one player");
        }
    }

    private void attachPresenter(final GiantScreenAdBasePresenter presenter) {

        LogUtils.i(TAG, "performAttachData");

        // The presenter gets its data first. The first call inflates the ViewStub; once inflated
        // the stub leaves the hierarchy, so later lookups return null and fall back to the
        // inflated view's id. Context must be an Activity and animData non-null here.
        presenter.setAdData(adData);

        if (floatView == null) {

            ViewStub viewStub = ((Activity) context).findViewById(R.id.epg_giant_ad_float_layer_view);
            if (viewStub == null) {
                floatView = ((Activity) context).findViewById(R.id.giant_ad_float_layer_view);
            } else {
                floatView = (NewGiantAdFloatView) viewStub.inflate();
            }
        }

        presenter.attachHost(floatView);

        floatView.setBlocksView(animData.blocksView);
        floatView.setPaddingTop(animData.paddingTop);
        floatView.setViewSize(animData.viewWidth, animData.viewHeight);
        floatView.initViewVisibility();
        floatView.setAnimationViews(animData.leftViews, animData.rightViews);
    }

    private void performPlay(final GiantScreenAdBasePresenter presenter, boolean needOnResume) {

        LogUtils.i(TAG, "performPlay dismissCalled=" + dismissCalled + ", needOnResume=" + needOnResume);

        // When not dismissed, startPlayback is registered under "giant_ad". needOnResume picks
        // plain setRunnable; otherwise setRunnableWithStatus is used with status 1, the same value
        // onActivityResume sets.
        if (!dismissCalled) {

            if (needOnResume) {
                PriorityPopManager.getInstance().setRunnable("giant_ad", new Runnable() {
                    @Override
                    public void run() {
                        presenter.startPlayback();
                    }
                });
            } else {

                PriorityPopManager.getInstance().setRunnableWithStatus("giant_ad", new Runnable() {
                    @Override
                    public void run() {
                        presenter.startPlayback();
                    }
                }, 1);
            }

        } else {
            GiantAdManager.getInstance().hideGiantAd();
            GiantAdManager.getInstance().resetGiantAd();
        }
    }


    private void registerDataBus() {
        ExtendDataBus.getInstance().register(previewCompleteObserver);
    }

    private void startGiantAdPlay() {

        if (animData == null) {
            LogUtils.i(TAG, "startGiantAdPlay, mAnimData == null");
            return;
        }

        boolean homePage = PageStateDispatcher.getInstance().isActive();
        boolean homePageOnTop = PageStateDispatcher.getInstance().isHomeActive();
        boolean isOnOtherTab = GiantAdManager.getInstance().isOnOtherTab;
        boolean needOnResume = GiantScreenManager.getInstance().needContinuePlay();

        LogUtils.i(TAG, "startGiantAdPlay homePage=" + homePage + ", homePageOnTop=" + homePageOnTop + ", isOnOtherTab=" +
                isOnOtherTab + ", needOnResume=" + needOnResume);

        // && binds tighter than ||, so needOnResume alone is enough. Example: homePage true,
        // homePageOnTop false, needOnResume true plays; all three home checks true with
        // needOnResume false also plays.
        if (homePage && homePageOnTop && !isOnOtherTab || needOnResume) {

            adPlayed = true;

            GiantScreenAdBasePresenter presenter;

            if (adData.isVideoAd()) {
                presenter = new NewGiantVideoAdPresenter(context);
            } else {
                presenter = new NewGiantImagePresenter();
            }

            LogUtils.i(TAG, "startGiantAdPlay presenter=" + presenter.logTag);

            attachPresenter(presenter);
            performPlay(presenter, needOnResume);

        } else {
            // adPlayed stays false on this branch.
            GiantAdManager.getInstance().hideGiantAd();
            GiantAdManager.getInstance().resetGiantAd();
        }
    }

    @Override
    public boolean shouldContinuePlay() {

        String mainAdType = GiantAdManager.getInstance().initialRenderType;
        String subAdType = GiantAdManager.getInstance().renderType;
        // The bitmap counts as ready when both render types are "video", even with no cover
        // bitmap. Example: both "video" and coverBitmap null gives true; one "image" with
        // coverBitmap null gives false.
        boolean mBitmapReady = ("video".equalsIgnoreCase(mainAdType) &&
                "video".equalsIgnoreCase(subAdType)) ||
                (adData != null && adData.coverBitmap != null);

        LogUtils.i(TAG, "needContinuePlay: " + "mAdData!=null = " + (adData != null) + ", displayType is DISPLAY_NEW = " +
                (adData != null ? adData.displayType == 1 : "false") + ", " +
                "mBitmapReady = " + mBitmapReady + ", mUIPrepared = " + (animData != null && animData.uIPrepared) + ", " +
                "mCorrectUIStyle = " + (animData != null && animData.correctUIStyle));

        // displayType must be 1, the same value tryPlayAd requires.
        return (adData != null && adData.displayType == 1) && mBitmapReady &&
                (animData != null && animData.uIPrepared) && (animData != null && animData.correctUIStyle);
    }

    public void tryPlayAd() {

        if (isPlayConditionMet()) {
            // Called from the bitmap callback and from onPreviewCompleted; displayType other than
            // 1 never dispatches.
            if (adData.displayType == 1) {
                dispatchGiantAdPlay();
            }
        }
    }

    public boolean isAdDisplaying() {
        return floatView != null && floatView.isAdDisplaying();
    }

    @Override
    public void onActivityResume() {
        if (floatView != null) {
            LogUtils.i(TAG, "needShowGaintOnResume -> " + GiantScreenManager.getInstance().needContinuePlay());
            // Runs only once a float view exists: status 1 is set for "giant_ad" when play must
            // continue, otherwise the resume is forwarded only to an ad that is already
            // displaying.
            if (GiantScreenManager.getInstance().needContinuePlay()) {
                PriorityPopManager.getInstance().setStatus("giant_ad", 1);
            } else {
                if (floatView.isAdDisplaying()) {
                    floatView.onActivityResume();
                }
            }
        }
    }

    public void tryHide2() {
        LogUtils.i(TAG, "tryHide() called");
        // Set before dismissing, so any performPlay that runs afterwards hides and resets instead
        // of queueing.
        dismissCalled = true;
        if (floatView != null) {
            floatView.dismiss();
        }
    }
}
