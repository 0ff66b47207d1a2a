/*
 * Drives the startup screen: it inflates a welcome view into the given container and waits up to
 * one second for startup ad data from the data bus. It then shows an image or video ad, an
 * operation image or a full-screen spotlight, and finally tells the OnShowCompleteListener whether
 * the show ended in a handover to GiantScreenManager. Ad callbacks arrive through adListener,
 * often from a background job, and are funnelled onto the main-thread StartupHandler as messages
 * or posted runnables. The adDataReady flag lets only the first of the timeout, prepared and no-ad
 * paths proceed, and finishedAlready lets the finish work run once. Keys are routed to the
 * spotlight, ad or operation image until the show completes.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.video.app.epg.ads.model.StartUpAdData;
import com.norlelor.video.app.epg.ads.startup.fullscreenspotlight.AdSessionManager;
import com.norlelor.video.app.epg.ads.startup.fullscreenspotlight.FullScreenSpotlightView;
import com.norlelor.video.app.epg.ads.startup.operateimage.OperateImageShow;
import com.norlelor.video.app.epg.startup.StartupDataLoader;
import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.Priority;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.sccngitv.rzd.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class StartupPresenter {
    private static final String TAG = "StartScreen/-StartupPresenter";
    /**
     * FAIL_SHOW and BOOT_SHOW_FINISH share 101, so StartupHandler handles a failure message
     * exactly like a finish: both end in onShowFinished with msg.arg1.
     */
    private static final int FAIL_SHOW = 101;
    private static final int BOOT_SHOW_FINISH = 101;
    private static final int SHOW_FULLSCREEN_SPOTLIGHT = 102;
    /**
     * BOOT_SHOW_TIME_OUT (301) and START_SHOW_FINISH (401) are the only showType values
     * onShowFinished treats as a completed startup show that may be handed over.
     */
    private static final int BOOT_SHOW_TIME_OUT = 301;
    private static final int NO_AD = 302;
    private static final int FULL_SCREEN_SPOTLIGHT_SHOW_FINISH = 303;
    private static final int AD_SHOW_TIME_OUT = 304;
    /**
     * AD_SHOW_TIME_OUT and FULL_SCREEN_SPOTLIGHT_SHOW share 304, so the timeout paths reach
     * showSpotlight with the value that skips the adView check and inflates adContainer.
     */
    private static final int FULL_SCREEN_SPOTLIGHT_SHOW = 304;
    private static final int START_SHOW_FINISH = 401;
    /**
     * Milliseconds startRequestTimeoutCheck waits for ad data before falling back to the operation
     * image or spotlight.
     */
    private static final long AD_REQUEST_TIME_OUT = 1000L;

    private ViewGroup rootView;
    private ImageView defaultImage;
    private RelativeLayout adContainer;
    private StartUpAdView adView;
    private OperateImageShow operateShow;
    private FullScreenSpotlightView spotlightView;
    private OnShowCompleteListener listener;
    private Activity activity;
    /**
     * Set by startShowAd and cleared by onShowFinished; together with operateShowing it decides
     * which view receives keys.
     */
    private boolean adShowing = false;
    private boolean operateShowing = false;
    /**
     * Once true, dispatchKeyEvent stops consuming keys.
     */
    private boolean showCompleted = false;
    /**
     * Claimed by whichever of the request timeout, onDataPrepared and onNoAd runs first on the
     * main thread; the others then do nothing.
     */
    private volatile boolean adDataReady = false;
    /**
     * Guards the one-time part of onShowFinished, since finish messages can arrive more than once,
     * for example the 3000 ms fallback after an earlier finish.
     */
    private boolean finishedAlready = false;
    /**
     * Set by showSpotlightAd so the spotlight is requested at most once until onShowFinished
     * clears it.
     */
    private volatile boolean spotlightShowing = false;
    private FrameLayout rootContainer;
    /**
     * Player taken from a VideoAdView at finish; released after 2400 ms unless handed to
     * GiantScreenManager, and also released by notifyOldGiantStart.
     */
    private SdkVideoPlayer player;

    public enum FinishStatus {
        FINISH, ERROR, TIMEOUT, PREPARED, NO_AD
    }

    /**
     * Field initializers, including handler, run before this body, so handler is already set when
     * createBootScreenView and startRequestTimeoutCheck post to it. The view is built before the
     * observer registers, so a prepared ad finds rootView in place.
     */
    public StartupPresenter(Activity activity, FrameLayout rootContainer, OnShowCompleteListener listener) {
        this.activity = activity;
        this.rootContainer = rootContainer;
        this.listener = listener;
        removeSpotlightView();
        createBootScreenView();
        registerObservers();
    }

    /**
     * The one-second timer starts before the observer registers and the loader runs, so its window
     * covers both the bus delivery and the load.
     */
    public void registerObservers() {
        startRequestTimeoutCheck();
        StartupAdDataObserver observer = new StartupAdDataObserver();
        ExtendDataBus.getInstance().register(observer);
        StartupDataLoader.getInstance().load();
    }


    /**
     * Each step checks for null, so repeated calls, such as the immediate and the 2400 ms delayed
     * call in onShowFinished, are harmless; the second finds everything cleared. It also drops
     * activity and rootContainer, which later setup steps read.
     */
    public void recycleAllView2() {
        LogUtils.i(TAG, "recycleAllView()");
        if (defaultImage != null) {
            defaultImage.setImageBitmap(null);
            defaultImage.setVisibility(View.GONE);
        }
        if (adContainer != null) {
            ImageView coverImageView = (ImageView) adContainer.findViewById(R.id.epg_screen_cover);
            if (coverImageView != null) {
                coverImageView.setImageBitmap(null);
            }

            ImageView picImageView = (ImageView) adContainer.findViewById(R.id.epg_screen_pic);
            if (picImageView != null) {
                picImageView.setImageBitmap(null);
            }

            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        if (rootContainer != null) {
            rootContainer.removeView(rootView);
        }
        // Dropping the references lets the views and activity be collected while this presenter
        // itself is still held, for example by GiantScreenManager.
        defaultImage = null;
        adContainer = null;
        rootView = null;
        rootContainer = null;
        activity = null;
    }

    /**
     * isDirectStop is false on the handover path and true on the failure path of onShowFinished;
     * the callback is cleared first so the stopping view has no listener to report back to.
     */
    public void stopAd(boolean isDirectStop) {
        if (adView != null) {
            adView.setCallback(null);
            adView.stopAd(isDirectStop);
            adView = null;
        }
    }

    public void setListener(OnShowCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Skipped when operation images are unsupported or on first start, the same gates
     * isOperateReady uses; otherwise the window's decor background is copied into defaultImage.
     * Runs from the posted add in createBootScreenView and needs defaultImage and activity
     * non-null.
     */
    public void setOperateBackground() {
        if (!FunctionModeTool.get().isSupportOperateImage()) {
            return;
        }
        if (DevicesInfo.isFirstStart(activity)) {
            return;
        }
        defaultImage.setImageDrawable(activity.getWindow().getDecorView().getBackground());
    }

    /**
     * Callbacks from the ad, operation image and spotlight views; they may arrive off the main
     * thread, so each path reaches the UI through handler.
     */
    private StartupAdListener adListener = new StartupAdListener() {
        // showType becomes msg.what and status becomes msg.arg1. StartupHandler acts only on 101
        // and 102 and passes arg1 on, so onFinished(101, 301) ends in onShowFinished(301) while
        // onFinished(102, s) calls showSpotlightAd(s).
        @Override
        public void onFinished(int showType, int status) {
            LogUtils.i(TAG, "start screen ad is onFinished, flag -> ", status);
            sendShowMessage(showType, status);
        }

        @Override
        public void onDataPrepared() {
            // Posted at the front of the queue so a prepared ad can claim adDataReady ahead of a
            // timeout runnable already waiting in the queue.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (!adDataReady) {
                        adDataReady = true;
                        LogUtils.i(TAG, "start screen ad data is prepared");
                        startShowAd();
                    }
                }
            });
        }

        // Finishes via FAIL_SHOW, handled as BOOT_SHOW_FINISH, with status used as the showType.
        // With isFinishAlready it also tries the spotlight or giant-ad request, without the
        // operation image.
        @Override
        public void onError(int status, boolean isFinishAlready) {
            LogUtils.i(TAG, "start screen ad is onError, flag -> ", status);
            sendShowMessage(FAIL_SHOW, status);
            if (isFinishAlready) {
                showOperateOrSpotlight(false, AD_SHOW_TIME_OUT);
            }
        }

        @Override
        public void onTimeout() {
            LogUtils.i(TAG, "start screen ad is load timeOut");
            sendShowMessage(FAIL_SHOW, 0);
            showOperateOrSpotlight(false, AD_SHOW_TIME_OUT);
        }

        @Override
        public void onNoAd() {
            // Ignored if the timeout or prepared path already claimed adDataReady. This can be
            // called from the background job thread, so the check is posted to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!adDataReady) {
                        adDataReady = true;
                        LogUtils.i(TAG, "start screen ad is onNoAd");
                        showOperateOrSpotlight(true, AD_SHOW_TIME_OUT);
                    }
                }
            });
        }
    };


    /**
     * Bound to the main looper, so every message and posted runnable here runs on the UI thread in
     * queue order.
     */
    private Handler handler = new StartupHandler(this, Looper.getMainLooper());

    /**
     * Holds the presenter weakly so queued messages don't keep it alive; messages arriving after
     * it is collected are dropped. Only 101 (BOOT_SHOW_FINISH, also FAIL_SHOW) and 102
     * (SHOW_FULLSCREEN_SPOTLIGHT) are handled; other what values fall through.
     */
    static class StartupHandler extends Handler {
        WeakReference<StartupPresenter> presenterRef;

        public StartupHandler(StartupPresenter presenter, Looper looper) {
            super(looper);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            StartupPresenter presenter = presenterRef.get();
            if (presenter == null) return;

            switch (msg.what) {
                case BOOT_SHOW_FINISH:
                    presenter.onShowFinished(msg.arg1);
                    break;
                case SHOW_FULLSCREEN_SPOTLIGHT:
                    presenter.showSpotlightAd(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Registered as sticky on the bus. Each update builds the ad view in an urgent background job;
     * createAdView ignores data once adView exists, and the job unregisters the observer after its
     * view attempt.
     */
    @SubscribeOnType(sticky = true)
    private class StartupAdDataObserver implements IDataBus.Observer<StartUpAdData> {
        @Override
        public void update(final StartUpAdData data) {
            LogUtils.i(TAG, "StartupAdDataObserver receive data");
            JobManager.getInstance().enqueue(new JobRequest.Builder()
                    .setTaskPriority(Priority.PRIORITY_URGENT)
                    .setRunningThread(RunningThread.PRIOER_BACKGROUN_THREAD)
                    .setJob(new Job() {
                        @Override
                        public void doWork() {
                            createAdView(data);
                            ExtendDataBus.getInstance().unRegister(StartupAdDataObserver.this);
                        }
                    }).build());
        }
    }

    //开屏播放结束处理
    private void onShowFinished(int showType) {
        LogUtils.i(TAG, "Default or AD/Operate show completed，" +
                "enter ActivityProxy");
        // This reset runs on every call, before the finishedAlready guard, so a repeated finish
        // still clears the flags and the spotlight state.
        showCompleted = true;
        operateShowing = false;
        adShowing = false;
        // When a spotlight was possible, its view is dropped, the "giant_ad" priority entry
        // cleared, and the giant-ad player prepared and resumed if not already.
        if (StartScreenSaver.getInstance().isFullScreenSpotlightReady()) {
            spotlightShowing = false;
            removeSpotlightView();
            // 清除优先级管理
            PriorityPopManager.getInstance().remove("giant_ad");
            if (!GiantAdManager.getInstance().playerPrepared) {
                GiantAdManager.getInstance().preparePlayer();
            }
            if (!GiantAdManager.getInstance().playerResumed) {
                GiantAdManager.getInstance().resumePlayer();
            }
        }

        if (finishedAlready) {
            LogUtils.i(TAG, "return, mIsFinishAlready");
            return;
        }
        finishedAlready = true;
        boolean keepPlayer = false;
        String giantRenderType = GiantAdManager.getInstance().renderType;
        int giantDisPlayType = GiantAdManager.getInstance().displayType;
        // Only 301 and 401 count as a completed startup show; 0 from timeouts, failures and
        // operation images, and any other flag, skip the handover.
        boolean isStartShow = BOOT_SHOW_TIME_OUT == showType || START_SHOW_FINISH == showType;
        boolean isConditionReady = false;
        if (isStartShow) {
            // When the giant screen needs continued playback, every displayType ends ready;
            // displayType 1 keeps the player only when the startup ad was a VideoAdView and the
            // giant renders "video", and displayType 0 reveals the cover image.
            if (GiantScreenManager.getInstance().needContinuePlay()) {
                if (giantDisPlayType == 1) {//开屏视频样式
                    //是否与广告数据100%复用
                    if (adView instanceof VideoAdView && "video".equals(giantRenderType)) {
                        isConditionReady = true;
                        keepPlayer = true;
                    } else {//非100%复用
                        isConditionReady = true;
                    }
                } else {
                    if (giantDisPlayType == 0) {//开屏图片样式
                        if (adContainer != null) {
                            ImageView coverImageView = (ImageView) adContainer.findViewById(R.id.epg_screen_cover);
                            coverImageView.setVisibility(View.VISIBLE);
                        }
                    }
                    isConditionReady = true;
                }

            }
        }
        LogUtils.i(TAG, "onPreviewFinished, isStartShow is ", isStartShow, ", isConditionReady is ",
                isConditionReady);
        LogUtils.i(TAG, "onPreviewFinished, giantDisPlayType is ", giantDisPlayType, ", " +
                "giantRenderType is ", giantRenderType);

        if (isStartShow && isConditionReady) {
            if (adView instanceof VideoAdView) {//复用开屏视频播放器给半窗使用
                // The player is read before stopAd nulls adView, and started at once so playback
                // continues past the startup screen.
                player = ((VideoAdView) adView).getPlayer();
                if (player != null) {
                    player.start();//开屏结束，立刻播放视频
                    if (keepPlayer) {
                        GiantScreenManager.getInstance().setPlayer(player);
                    }
                }
            }
            GiantScreenManager.getInstance().setStartupPresenter(this);
            // Runs after the player was taken, so stopping the view doesn't lose the player
            // reference held here.
            stopAd(false);
            // For 401 the startup views are recycled now; for 301 they stay visible until the
            // delayed recycle 2400 ms later.
            if (START_SHOW_FINISH == showType) {//表示没有播放到最后一帧
                //只需要回收开屏启动view，其他保持
                LogUtils.i(TAG, "noLastFrame recycleAllView execute");
                recycleAllView2();
            }
            final boolean alive = keepPlayer;
            // After 2400 ms the views are recycled, a no-op if already done, and the player is
            // released unless keepPlayer handed it to GiantScreenManager; alive copies keepPlayer
            // for the runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "startShow time out execute");
                    recycleAllView2();
                    if (!alive) {
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                    }
                }
            }, 2400);
        } else {//播放异常和不满足弹窗条件
            // Failure or no handover: the ad stops directly and the views are recycled at once.
            stopAd(true);
            recycleAllView2();
        }
        // Runs on both branches; the listener then learns whether the handover happened and which
        // showType ended the show.
        releaseOperateImage();
        if (listener != null) {
            listener.onShowCompleted(isStartShow && isConditionReady, showType);
        }
    }

    /**
     * Clears the callback before stopping the tips, then resets AdsStartupManager, which also
     * supplies the operation bitmap isOperateReady checks.
     */
    private void releaseOperateImage() {
        if (operateShow != null) {
            operateShow.setCallback(null);
            operateShow.stopTips();
            operateShow = null;
        }
        AdsStartupManager.getInstance().reset();
    }

    /**
     * Releases the startup player, clears the old-giant animating state and posts a sticky
     * "show_oldgiant_start" on the data bus.
     */
    private void notifyOldGiantStart() {
        if (player != null) {
            player.release();
        }
        GiantAdManager.getInstance().oldGiantAnimating = false;
        ExtendDataBus.getInstance().postStickyName("show_oldgiant_start");
    }

    /**
     * Runs at most once per spotlightShowing cycle. It requests the spotlight ad and shows it only
     * when AdSessionManager already has giant-screen data; otherwise it ends the startup show via
     * FAIL_SHOW with 0.
     */
    private void showSpotlightAd(int showType) {
        if (!spotlightShowing && StartScreenSaver.getInstance().isFullScreenSpotlightReady()) {
            spotlightShowing = true;
            StartScreenSaver.getInstance().requestFullScreenSpotlightAd();
            if (AdSessionManager.getInstance().giantScreenAdData != null) {
                postSpotlight(showType);
                LogUtils.i(TAG, "show full screen spotlight, showType:", showType);
            } else {
                LogUtils.i(TAG, "show full screen spotlight fail, giantAdData is null");
                sendShowMessage(FAIL_SHOW, 0);
            }
        }
    }

    /**
     * Without a ready spotlight, the operation image is shown only when isOperate is true (the
     * request timeout and no-ad paths), and the giant ad is requested either way; with a ready
     * spotlight, showSpotlightAd takes over.
     */
    private void showOperateOrSpotlight(boolean isOperate, int showType) {
        if (!StartScreenSaver.getInstance().isFullScreenSpotlightReady()) {
            if (isOperate) {
                showOperate();
                LogUtils.i(TAG, "show operate");
            }
            StartScreenSaver.getInstance().requestGiantAd();
        } else {
            showSpotlightAd(showType);
        }
    }

    /**
     * Runs on the background job. A non-null adView means a view already exists and the data is
     * ignored. renderType "image" or "video" picks the view; anything else, null included, reports
     * onNoAd.
     */
    private void createAdView(StartUpAdData data) {
        if (adView != null) {
            return;
        }
        if ("image".equals(data.renderType)) {
            adView = new StartupImageAd(data, adListener);
        } else if ("video".equals(data.renderType)) {
            adView = new VideoAdView(data, adListener);
        } else {
            adListener.onNoAd();
        }
    }

    /**
     * Pending messages with the same what are removed first, so a newer message replaces an older
     * one; for example a FAIL_SHOW cancels the 3000 ms BOOT_SHOW_FINISH from showOperate because
     * both are 101.
     */
    private void sendShowMessage(int showType, int flag) {
        handler.removeMessages(showType);
        Message message = handler.obtainMessage();
        message.what = showType;
        message.arg1 = flag;
        handler.sendMessage(message);
    }


    /**
     * Runs on the main thread after onDataPrepared claims adDataReady. Without an adView it
     * finishes via FAIL_SHOW with NO_AD (302), which onShowFinished treats as a failure.
     * Throwables are caught and printed, in which case adShowing stays unset.
     */
    private void startShowAd() {
        LogUtils.i(TAG, "start show ad");
        try {
            inflateAdContainer();
            if (adView != null) {
                adView.showAd(adContainer, defaultImage);
            } else {
                sendShowMessage(FAIL_SHOW, NO_AD);
                LogUtils.e(TAG, "start show ad faild, mStartScreenAd is null");
            }
            adShowing = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped once adView is released, except for 304, which builds the container itself. 303
     * hands the startup video player to both GiantAdManager and AdSessionManager before the
     * spotlight view is built.
     */
    private void showSpotlight(final int showType) {
        if (adView == null && FULL_SCREEN_SPOTLIGHT_SHOW != showType) {
            LogUtils.i(TAG, "show full screen spotlight fail, view has been released");
            return;
        }
        if (FULL_SCREEN_SPOTLIGHT_SHOW_FINISH == showType) {//让出播放器给半屏广告
            GiantAdManager.getInstance().player = AdSessionManager.getInstance().player = ((VideoAdView) adView).getPlayer();
        }
        if (FULL_SCREEN_SPOTLIGHT_SHOW == showType) {//启动时如果没有初始化adContainer，这里需要初始化一次
            inflateAdContainer();
        }
        // The spotlight view is registered sticky with the lifecycle dispatcher and removed by
        // removeSpotlightView; while spotlightView is non-null it gets first claim on keys.
        spotlightView = new FullScreenSpotlightView(activity, adContainer, defaultImage, adListener);
        ActivityLifeCycleDispatcher.get().registerSticky(spotlightView);
        spotlightView.handleMessage(showType);
    }

    /**
     * Calls showSpotlight directly on the UI thread, otherwise posts it to the front of the main
     * queue.
     */
    private void postSpotlight(final int showType) {
        if (RunUtil.isUiThread()) {
            showSpotlight(showType);
        } else {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    showSpotlight(showType);
                }
            });
        }
    }

    //显示运营图
    private void showOperate() {
        // When ready, the image is shown on the UI thread and a BOOT_SHOW_FINISH is scheduled for
        // 3000 ms as the upper bound, which showOperateImage may beat. When not ready, the show
        // finishes at once with arg1 0.
        if (isOperateReady()) {
            LogUtils.i(TAG, "start show operate image");
            if (RunUtil.isUiThread()) {
                showOperateImage();
            } else {
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        showOperateImage();
                    }
                });
            }
            handler.sendEmptyMessageDelayed(BOOT_SHOW_FINISH, 3000);
        } else {
            handler.sendEmptyMessage(BOOT_SHOW_FINISH);
        }
    }

    private void showOperateImage() {
        inflateAdContainer();
        final long startTime = SystemClock.elapsedRealtime();
        operateShow = new OperateImageShow(activity, adContainer, defaultImage, adListener);
        // The configured start is in seconds and converted to milliseconds; 2 becomes 2000.
        final long operateStart = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getOperationstart() * 1000;
        // Below 2900 ms the finish waits for the first home page: with 2000 configured and the
        // page done after 500 ms, BOOT_SHOW_FINISH follows 1500 ms later; later than 2000 ms, or a
        // negative difference, finishes at once. At 2900 or more only the 3000 ms message from
        // showOperate ends the show.
        if (operateStart < 2900) {
            Disposable disposable = HomeObservableManager.getInstance().firstPageFinished.
                    create().
                    subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            long now = SystemClock.elapsedRealtime();
                            long usedTime = now - startTime;
                            LogUtils.i(TAG, "operate image show " + usedTime);
                            if (usedTime < operateStart && usedTime >= 0) {
                                handler.sendEmptyMessageDelayed(BOOT_SHOW_FINISH, operateStart - usedTime);
                            } else {
                                handler.sendEmptyMessage(BOOT_SHOW_FINISH);
                            }
                        }
                    }, HomeObservableManager.errorConsumer());
            // The subscription is handed to HomeObservableManager to hold with its other
            // disposables.
            HomeObservableManager.getInstance().addDisposable(disposable);
        }
        operateShowing = true;
    }

    /**
     * After 1000 ms, if no data path has claimed adDataReady, it claims it, sets
     * StartScreenSaver's skipReset, reports code 8 through AdsClientUtils and falls back to the
     * operation image or spotlight.
     */
    private void startRequestTimeoutCheck() {
        LogUtils.i(TAG, "startCheckTime");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adDataReady) {
                    adDataReady = true;
                    StartScreenSaver.getInstance().skipReset = true;
                    LogUtils.i(TAG, "start screen ad is request timeout");
                    AdsClientUtils.getInstance().notifyBootScreenRelativeScene(8);
                    showOperateOrSpotlight(true, AD_SHOW_TIME_OUT);
                }
            }
        }, AD_REQUEST_TIME_OUT);
    }

    /**
     * True only for displayType 0 with both the initial and the current giant render type "video".
     */
    private boolean isVideoGiantReady() {
        String initialRenderType = GiantAdManager.getInstance().initialRenderType;
        String renderType = GiantAdManager.getInstance().renderType;
        boolean noOldGiant = GiantAdManager.getInstance().displayType == 0;
        return noOldGiant && "video".equals(initialRenderType) && "video".equals(renderType);
    }

    /**
     * Requires operation-image support, a non-first start, and a cached operation bitmap that is
     * not recycled.
     */
    private boolean isOperateReady() {
        if (!FunctionModeTool.get().isSupportOperateImage()) {
            LogUtils.i(TAG, "isOperateReady, low memory return false");
            return false;
        }
        if (DevicesInfo.isFirstStart(activity)) {
            LogUtils.i(TAG, "isOperateReady, first start return false");
            return false;
        }
        Bitmap bitmap = AdsStartupManager.getInstance().getOperateBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }
        LogUtils.i(TAG, "isOperateReady, operate bitmap = ", bitmap);
        return false;
    }

    /**
     * The inflated root is tagged "startup_view". Adding it to rootContainer is posted to the
     * front of the main queue; if recycleAllView2 ran first, rootContainer is null and nothing is
     * added.
     */
    private void createBootScreenView() {
        rootView = (ViewGroup) View.inflate(activity, R.layout.epg_activity_welcome, null);
        rootView.setTag("startup_view");
        defaultImage = (ImageView) rootView.findViewById(R.id.epg_welcome_default);
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "root view add child, mRootView=", rootContainer);
                if (rootContainer != null) {
                    rootContainer.addView(rootView);
                    setOperateBackground();
                }
            }
        });
    }

    /**
     * Returns false after the show completes and for volume and mute keys, so those pass on. Every
     * other key returns true; the handlers' results only decide whether a later handler also sees
     * the key, in the order spotlight, ad, operation image.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showCompleted) {
            return false;
        }

        boolean isConsume = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_MUTE)
            return isConsume;

        // any other key is consumed while the startup screen is showing
        isConsume = true;

        if (spotlightView != null) {//优先处理半屏广告
            if (dispatchSpotlightKeyEvent(event)) {
                return isConsume;
            }
        }

        if (adShowing) {//开屏START KEEP WINDOW
            if (dispatchAdKeyEvent(event)) {
                return isConsume;
            }
        }

        if (operateShowing) {//运营图
            dispatchOperateKeyEvent(event);
        }

        return isConsume;
    }

    private boolean dispatchAdKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "KeyEventAdShow, keyEvent Action = ", event.getAction(),
                "keyEvent keyCode = ", event.getKeyCode());
        boolean isConsume = false;
        if (adView != null) {
            isConsume = adView.dispatchKeyEvent(event);
        }
        LogUtils.d(TAG, "KeyEventAdShow: isConsume -> " + isConsume);
        return isConsume;
    }

    /**
     * Its result is only logged and returned; dispatchKeyEvent consumes the key regardless.
     */
    private boolean dispatchOperateKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "KeyEventOperateShow, keyEvent Action = ", event.getAction(),
                "keyEvent keyCode = ", event.getKeyCode());
        boolean isConsume = operateShow.handleKeyEvent(event);
        LogUtils.d(TAG, "KeyEventOperateShow: isConsume -> " + isConsume);
        return isConsume;
    }

    private boolean dispatchSpotlightKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "KeyEventSpotlightShow, keyEvent Action = ", event.getAction(),
                "keyEvent keyCode = ", event.getKeyCode());
        boolean isConsume = spotlightView.onKeyEvent(event);
        LogUtils.d(TAG, "KeyEventSpotlightShow: isConsume -> " + isConsume);
        return isConsume;
    }


    /**
     * The ViewStub is inflated at most once and the result kept in adContainer; later calls reuse
     * it.
     */
    private void inflateAdContainer() {
        if (adContainer == null) {
            ViewStub adStub = (ViewStub) rootView.findViewById(R.id.epg_ad_container);
            if (adStub != null) {
                adContainer = (RelativeLayout) adStub.inflate();
            }
        }
    }


    /**
     * Unregisters the view from the lifecycle dispatcher before dropping it, so the dispatcher no
     * longer holds it.
     */
    private void removeSpotlightView() {
        if (spotlightView != null) {
            ActivityLifeCycleDispatcher.get().unregister(spotlightView);
            spotlightView = null;
        }
    }

    public interface OnShowCompleteListener {
        void onShowCompleted(boolean successful, int from);
    }

    /**
     * On devices that are neither low-performance nor low-memory, and while rootView and
     * adContainer exist, the root moves down by destance and scales to the ratios over 400 ms.
     * Otherwise the views are recycled at once.
     */
    public void playStartShowAnim(final float destance, final float ratioX, final float ratioY) {
        boolean isHighCPU = !PerformanceUtils2.isLowPerformance() &&
                !com.norlelor.video.lib.share.utils.MemoryLevelInfo.isLowMemoryDevice();
        boolean isOldGiant = GiantAdManager.getInstance().displayType == 0;
        LogUtils.i(TAG, "doStartShowAnim, isHighCPU=", isHighCPU, ", isOldGiant=", isOldGiant,
                ", mBootScreenView!=null?", rootView != null, ", mAdContainer!=null?", adContainer != null);
        if (isHighCPU && rootView != null && adContainer != null) {
            LogUtils.i(TAG, "doStartShowAnim real execute, destance=", destance, ", ratioX=",
                    ratioX, ", ratioY=", ratioY);

            ObjectAnimator blackAnimator = null;
            float scaleX = ratioX;
            float scaleY = ratioY;
            if (isOldGiant) {
                final int sFadeOutDuration = 400;
                if ("image".equals(GiantAdManager.getInstance().renderType)) {
                    // Image render on the old giant overshoots the scale by 5%; a ratio of 0.5
                    // becomes 0.525.
                    scaleX = ratioX * 1.05f;
                    scaleY = ratioY * 1.05f;
                }
                // The picture fades from alpha 1 to 0 over the same 400 ms as the move; its start
                // marks the old-giant animation as running.
                blackAnimator = ObjectAnimator.ofFloat(adContainer.findViewById(R.id.epg_screen_pic), "alpha", 1f, 0f).setDuration(sFadeOutDuration);
                blackAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animator) {
                        LogUtils.i(TAG, "onAnimationStart");
                        GiantAdManager.getInstance().oldGiantAnimating = true;
                    }

                    // At the end the frame event is posted and the views recycled, then the giant
                    // start is posted to the front of the queue so it follows the recycle.
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        LogUtils.i(TAG, "onAnimationEnd");
                        ExtendDataBus.getInstance().postName("show_oldgiant_frame");
                        recycleAllView2();
                        handler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                notifyOldGiantStart();//黑屏动画结束再通知启动半屏视频
                            }
                        });
                    }
                });
            }
            final int sScaleDuration = 400;
            ObjectAnimator translationY = ObjectAnimator.ofFloat(rootView, "translationY", 0f, destance).setDuration(sScaleDuration);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootView, "scaleX", 1f, scaleX).setDuration(sScaleDuration);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rootView, "scaleY", 1f, scaleY).setDuration(sScaleDuration);
            final AnimatorSet startAnim = new AnimatorSet();
            // The fade joins the set only for the old giant, and all parts start together.
            if (blackAnimator != null) {
                startAnim.playTogether(scaleXAnimator, scaleYAnimator, translationY, blackAnimator);
            } else {
                startAnim.playTogether(scaleXAnimator, scaleYAnimator, translationY);
            }
            startAnim.start();
        } else {
            // Without animation, a ready video giant is started straight away through
            // notifyOldGiantStart.
            recycleAllView2();
            if (isVideoGiantReady()) {
                GiantAdManager.getInstance().oldGiantAnimating = true;
                notifyOldGiantStart();
            }
        }
    }
}
