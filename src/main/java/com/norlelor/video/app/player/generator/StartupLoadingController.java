/*
 * Shows the startup loading overlay before playback and hides it once rendering starts, recording
 * both points on the player timeline. On hide it plants a sync barrier on the current thread's
 * message queue through hidden MessageQueue methods found by reflection. Ordinary synchronous
 * messages then wait, while asynchronous messages, including frame rendering, still run. The
 * barrier is lifted after the next frame, or by a 32 ms fallback. If reflection or the barrier
 * fails, the overlay is hidden without a barrier and the timeline is flushed through a plain
 * main-thread handler.
 */
package com.norlelor.video.app.player.generator;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Choreographer;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.common.LoadingInfo;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.views.LoadingView;
import com.norlelor.video.app.player.utils.EpisodeUtils;
import com.norlelor.video.app.player.utils.LogHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.utils.PlayerTimelineRecorder;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class StartupLoadingController {
    /**
     * Hidden Handler(boolean async) constructor, looked up once in the static block; it is null
     * when not found.
     */
    private static Constructor<Handler> handlerConstructor;
    private static Method removeBarrierMethod;
    private Handler handler;
    private LoadingView loadingView;
    private final GalaPlayerView playerView;
    private final IVideoProvider videoProvider;
    private final IConfigProvider configProvider;
    /**
     * Integer.MAX_VALUE means no barrier is held. Any other value is the token returned by the
     * enqueue call, and that token is needed to remove the barrier.
     */
    private int barrierToken = Integer.MAX_VALUE;
    private static Method enqueueBarrierMethod = null;

    StartupLoadingController(GalaPlayerView galaPlayerView, IVideoProvider iVideoProvider, IConfigProvider iConfigProvider) {
        this.playerView = galaPlayerView;
        this.videoProvider = iVideoProvider;
        this.configProvider = iConfigProvider;
        try {
            // Passing true makes this handler asynchronous, so its posts bypass the barrier. If
            // the constructor was not found, the call on null throws and is caught, handler stays
            // null, and the barrier path is disabled.
            this.handler = handlerConstructor.newInstance(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSyncBarrier() {
        if (isBarrierUnavailable()) {
            LogUtils.i("StartupLoading", "add sync barrier is not allowd");
            return;
        }
        int token = this.barrierToken;
        // Only one barrier is held at a time; a second call while a token is stored keeps the
        // existing barrier.
        if (token != Integer.MAX_VALUE) {
            LogUtils.i("StartupLoading", "has sync barrier:", Integer.valueOf(token));
            return;
        }
        try {
            Method method = enqueueBarrierMethod;
            MessageQueue myQueue = Looper.myQueue();
            Object[] args = new Object[1];
            args[0] = 1;
            // Any reflection failure is logged and leaves the token at the sentinel, so
            // hideLoadingView takes its immediate path.
            this.barrierToken = ((Integer) method.invoke(myQueue, args)).intValue();
            LogUtils.i("StartupLoading", "add sync barrier:", Integer.valueOf(this.barrierToken));
        } catch (Exception ignored) {
            LogUtils.i("StartupLoading", "add sync barrier exception");
        }
    }

    /**
     * True when the async handler or either reflected barrier method is missing; adding and
     * removing are then logged no-ops.
     */
    private boolean isBarrierUnavailable() {
        return this.handler == null || enqueueBarrierMethod == null || removeBarrierMethod == null;
    }

    private void removeSyncBarrier() {
        if (isBarrierUnavailable()) {
            LogUtils.i("StartupLoading", "remove sync barrier is not allowd");
            return;
        }
        if (this.barrierToken != Integer.MAX_VALUE) {
            try {
                removeBarrierMethod.invoke(Looper.myQueue(), Integer.valueOf(this.barrierToken));
                LogUtils.i("StartupLoading", "remove sync barrier:", Integer.valueOf(this.barrierToken));
            } catch (Exception ignored) {
                LogUtils.i("StartupLoading", "remove sync barrier exception");
            }
        }
        // The token is reset even if removal threw, so a later add can plant a new barrier instead
        // of reporting one as still held.
        this.barrierToken = Integer.MAX_VALUE;
    }

    void hideLoadingView() {
        LogHelper.logInfo("StartupLoading", "[PERF-LOADING]tm_player.inVideoRenderStartHideLoading");
        // The barrier goes in before the view is hidden, so synchronous messages posted from here
        // on wait until it is removed.
        addSyncBarrier();
        LoadingView loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.hide();
        }
        // Cleared so that updateScreenMode does nothing until showLoadingView sets a new view.
        this.loadingView = null;
        boolean hideImmediately = true;
        // This path needs a held barrier and Choreographer frame callbacks, which are available
        // from API 16 (JELLY_BEAN).
        if (this.barrierToken != Integer.MAX_VALUE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // Posted on the asynchronous handler, so this runnable runs even while the
                    // barrier blocks synchronous messages.
                    StartupLoadingController.this.handler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LogHelper.logInfo("StartupLoading", "[PERF-LOADING]tm_player.inVideoRenderHideLoadingTravasals");
                            if (PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess()) {
                                PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_ldend");
                            }
                            // The timeline notify is posted after the barrier is lifted, so it
                            // runs behind messages already queued ahead of it, including the ones
                            // the barrier held back.
                            StartupLoadingController.this.removeSyncBarrier();
                            StartupLoadingController.this.handler.post(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    PlayerTimelineRecorder.INSTANCE.notifyRecord();
                                }
                            });
                        }
                    });
                }
            });
            // Fallback: remove the barrier if the frame callback has not done it yet
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Runs 32 ms after hide and removes the barrier only if the frame path has not
                    // yet done so. If the frame path runs later, it finds the sentinel and
                    // removeSyncBarrier only resets the token.
                    if (StartupLoadingController.this.barrierToken != Integer.MAX_VALUE) {
                        LogUtils.i("StartupLoading", "undertake remove barrier");
                        StartupLoadingController.this.removeSyncBarrier();
                    }
                }
            }, 32L);
            hideImmediately = false;
        }
        // Reached when no barrier is held, or on API levels below JELLY_BEAN. removeSyncBarrier
        // drops a barrier held on those old API levels and otherwise only resets the token.
        if (hideImmediately) {
            removeSyncBarrier();
            Handler handler = new Handler(Looper.getMainLooper());
            // LoadingHideRunnable logs and then posts the timeline flush on this same handler, so
            // the flush runs two messages later.
            handler.post(new LoadingHideRunnable(this, handler));
        }
    }

    void showLoadingView() {
        LogUtils.d("StartupLoading", ">> showLoadingView");
        IVideo current = this.videoProvider.getCurrent();
        // Kept for hideLoadingView and updateScreenMode.
        this.loadingView = this.playerView.getLoadingView();
        ScreenMode initScreenMode = this.configProvider.getInitScreenMode();
        // The first layout uses a fixed 0.54 scale ratio; later changes come through
        // updateScreenMode with the caller's ratio.
        this.loadingView.switchScreen(initScreenMode, initScreenMode == ScreenMode.FULLSCREEN, 0.54f);
        LoadingInfo loadingInfo = EpisodeUtils.createLoadingInfo(current, this.videoProvider);
        this.loadingView.setSourceType(this.configProvider.getSourceType());
        // A null current video still shows the title from createLoadingInfo and is shown as
        // non-VIP.
        this.loadingView.show(loadingInfo.getTitle(), current != null && current.isVip());
        this.loadingView.setAlbumId(loadingInfo.getAlbumId());
        // Like the end timestamp in hideLoadingView, the start timestamp is recorded only when the
        // player SDK reports successful initialization.
        if (PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess()) {
            PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_ldstart");
        }
        LogUtils.d("StartupLoading", "<< showLoadingView");
    }

    void updateScreenMode(ScreenMode screenMode, float scaleRatio) {
        LoadingView loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.switchScreen(screenMode, screenMode == ScreenMode.FULLSCREEN, scaleRatio);
        }
    }

    static{
        // Each lookup runs once per class load. A failure is swallowed and leaves its field null,
        // which isBarrierUnavailable checks.
        try {
            handlerConstructor = Handler.class.getDeclaredConstructor(Boolean.TYPE);
        } catch (Exception ignored) {
        }
        Constructor<Handler> constructor = handlerConstructor;
        if (constructor != null) {
            constructor.setAccessible(true);
        }
        try {
            enqueueBarrierMethod = MessageQueue.class.getDeclaredMethod("enqueueSyncBarrier", Long.TYPE);
        } catch (Exception ignored) {
        }
        // If enqueueSyncBarrier is absent, a second method name is tried; both take one long
        // argument.
        if (enqueueBarrierMethod == null) {
            try {
                enqueueBarrierMethod = MessageQueue.class.getDeclaredMethod("postSyncBarrier", Long.TYPE);
            } catch (Exception ignored) {
            }
        }
        Method method = enqueueBarrierMethod;
        if (method != null) {
            method.setAccessible(true);
        }
        try {
            // Removal takes the int token returned by the enqueue call.
            removeBarrierMethod = MessageQueue.class.getDeclaredMethod("removeSyncBarrier", Integer.TYPE);
        } catch (Exception ignored) {
        }
        Method method2 = removeBarrierMethod;
        if (method2 != null) {
            method2.setAccessible(true);
        }
    }
}
