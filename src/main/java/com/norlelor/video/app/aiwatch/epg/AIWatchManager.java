/*
 * Coordinates the AI watch page on the home screen. It holds the player control, the pingback
 * helper, the two views and a single current screen mode, which is full-screen or small-window as
 * the provider's tab type decides. gotoAIWatchPage builds a new mode for each entry. The internal
 * leave listener clears the mode when its leave ends and sends message 100, so a request queued in
 * cachedListener while the old mode was stopping is replayed. Lifecycle calls are forwarded to the
 * current mode, and stopped records whether onStop has run since the last onResume. init must run
 * first, because the views it stores gate mode creation and the player it builds is used by key
 * dispatch and data updates.
 */
package com.norlelor.video.app.aiwatch.epg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchAnimListener;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.UiHandler;
import com.sccngitv.rzd.R;

public class AIWatchManager {
    /**
     * Tied to the main looper and shared with the player and every mode built here, which use it
     * for delayed work.
     */
    private UiHandler uiHandler = new UiHandler(Looper.getMainLooper());
    private AIWatchScreenMode currentMode = null;
    private View homeView = null;
    private View containerView = null;
    private AIWatchAnimListener listener = null;
    private AIWatchPlayerControl player = null;
    private AIWatchPingbackHelper pingbackHelper = null;
    private AIWatchPageView pageView = null;
    /**
     * True from onStop until the next onResume. It gates isAIWatchShowing, isFullScreenPlaying and
     * the cleanup in onDestroy.
     */
    private boolean stopped = false;
    private AIWatchAnimListener cachedListener = null;
    /**
     * Bound to the looper of the thread that constructs the manager, unlike uiHandler, which is
     * fixed to the main looper.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            LogUtils.i("AIWatchManager", new Object[]{"handleMessage, msg=", message, ", mCacheOnAIWatchListener == null?", Boolean.valueOf(AIWatchManager.this.cachedListener == null)});
            // Replays a goto request that arrived while the previous mode was still stopping.
            if ((message.what == 100) && (AIWatchManager.this.cachedListener != null)) {
                AIWatchManager.this.gotoAIWatchPage(AIWatchManager.this.cachedListener);
                AIWatchManager.this.cachedListener = null;
            }
        }
    };
    /**
     * The last mode reported by the player. It is cleared when a leave ends.
     */
    private ScreenMode screenMode = null;


    public void init(View homeView, View containerView, AIWatchAnimListener listener) {
        this.homeView = homeView;
        this.containerView = containerView;

        player = new AIWatchPlayerControl(uiHandler);
        pingbackHelper = new AIWatchPingbackHelper();
        this.listener = listener;

        // Starts the timing that updatePlayerData checks against its 30-minute threshold.
        AIWatchViewUtils.startAIWatchTiming();
    }

    public void onDestroy() {
        LogUtils.i("AIWatchManager", "on destroy ai watch page");

        // Cleanup happens only if onStop ran first. Otherwise this method releases nothing.
        if (stopped) {
            if (player != null) {
                player.release();
            }

            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            if (currentMode != null) {
                // For AIWatchFullScreenMode, onEnter also exits and releases its animation, which
                // cancels any set that is still running.
                currentMode.onEnter();
            }
            currentMode = null;
            listener = null;
        }
    }

    public void gotoAIWatchPage(AIWatchAnimListener listener) {
        LogUtils.i("AIWatchManager", new Object[]{"move to ai page parent, onGotoAIWatchPageFromTab, currentScreenMode = ", currentMode});

        // While the old mode is stopping, the request is parked rather than run. A second request
        // in that window overwrites the first, so only the latest listener is replayed.
        if ((currentMode != null) && (currentMode.isStopping())) {
            LogUtils.i("AIWatchManager", "aiwatcher is stoping!!");
            this.cachedListener = listener;
        } else {
            // Each call builds a new mode instance and replaces currentMode.
            currentMode = getScreenMode(AIWatchProvider.getInstance().isAIWatchTabTypeFullScreen());
            if (currentMode == null) {
                return;
            }
            currentMode.enterAIWatch(listener);
        }
    }

    private AIWatchScreenMode getScreenMode(boolean full) {
        // This internal listener is passed to the mode's constructor. It is separate from the
        // external listener attached below with addListener.
        AIWatchAnimListener mAIWatchListener = new AIWatchAnimListener() {
            @Override
            public void onLeaveAIWatchEnd(AIWatchUtils.AnimType animType) {
                if (currentMode != null) {
                    currentMode.onExit();
                }
                currentMode = null;
                screenMode = null;
                // The message is sent even when nothing is cached; the handler ignores it in that
                // case.
                handler.sendEmptyMessage(100);

                LogUtils.i("AIWatchManager", "getScreenMode, onLeaveAIWatchEnd, set currentScreenMode = null");
            }
        };
        // If init has not stored both views, no mode is created and callers return without
        // entering.
        if ((homeView == null) || (containerView == null)) {
            return null;
        }
        AIWatchScreenMode ret = null;
        if (full) {
            ret = new AIWatchFullScreenMode(homeView, containerView, uiHandler, this, mAIWatchListener);
        } else {
            ret = new AIWatchSmallWindowMode(homeView, containerView, uiHandler, this, mAIWatchListener);
        }

        // The external listener from init is attached as well; before init it is null.
        ret.addListener(listener);
        return ret;
    }

    public void onHomeTabBuildComplete(IAIWatchProvider.HomeViewInfo homeViewInfo) {
        LogUtils.i("AIWatchManager", new Object[]{"onHomeTabBuildComplete isAIWatchEnabled: ", Boolean.valueOf(AIWatchProvider.getInstance().isAIWatchEnabled()), ", mAIWatchPlayer: ", player});
        // Requires the feature to be on and init to have created the player.
        if ((AIWatchProvider.getInstance().isAIWatchEnabled()) && (player != null)) {
            if (homeViewInfo == null) {
                LogUtils.e("AIWatchManager", "homeViewInfo == null");
                return;
            }
            AIWatchPageView aiWatchPageView = homeViewInfo.getAiWatchPageView();

            FrameLayout.LayoutParams layoutParams = null;
            Bundle bundle = new Bundle();
            // The small-window layout uses fixed dimension resources and keeps pageView so
            // ControllerListener can remove its loading view. Full-screen passes null layout
            // params and an empty bundle.
            if (!AIWatchProvider.getInstance().isAIWatchTabTypeFullScreen()) {
                layoutParams = new FrameLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_784dp), (int) Math.ceil(ResourceUtil.getDimen(R.dimen.dimen_441dp)));
                layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_440dp);
                layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_149dp);

                pageView = aiWatchPageView;
                bundle.putInt("margin_left", ResourceUtil.getDimen(R.dimen.dimen_56dp));
                bundle.putInt("margin_top", ResourceUtil.getDimen(R.dimen.dimen_75dp));
            }
            player.initParams((FrameLayout) containerView, homeViewInfo,
                    new PlayerStateListener(),
                    new ControllerListener(),
                    layoutParams, bundle, AIWatchProvider.getInstance().getAIWatchTabType());
        }
    }

    /**
     * Only screen-mode switches are recorded here. The other events do nothing, and onError
     * returns false.
     */
    class PlayerStateListener implements OnPlayerStateChangedListener {
        PlayerStateListener() {
        }

        public void onScreenModeSwitched(ScreenMode mode) {
            LogUtils.i("AIWatchManager", new Object[]{"receive screen change mode = ", mode});
            screenMode = mode;
        }

        public void onAdEnd(boolean isEnd, int type) {
        }

        public void onAdStarted(IVideo video, boolean isStarted) {
        }

        public boolean onError(IVideo video, ISdkError error) {

            return false;
        }

        public void onPlaybackFinished() {
        }

        public void onStartRending(IVideo video) {
        }

        public void onVideoCompleted(IVideo video) {
        }

        public void onVideoStarted(IVideo video) {
        }

        public void onVideoSwitched(IVideo video, boolean isSwitched, VideoSource oldSource, VideoSource newSource) {
        }
    }

    class ControllerListener implements IAIWatchController.ExitListener {
        ControllerListener() {
        }

        public void onExit() {
            if (pageView != null) {
                pageView.removeLoadingView();
            }
        }
    }

    public void onLeaveSmallWindow() {
        LogUtils.i("AIWatchManager", new Object[]{"onLeaveAIWatchSmallWindow: ", currentMode});
        if (currentMode != null) {
            currentMode.stopAIWatch();
            cachedListener = null;
        }
    }

    public void onNewIntent() {
        LogUtils.i("AIWatchManager", new Object[]{"onNewIntent currentScreenMode == null? ", Boolean.valueOf(currentMode == null)});
        if (currentMode == null) {
            return;
        }

        currentMode.onNewIntent();
    }

    public void onPause() {
        LogUtils.i("AIWatchManager", new Object[]{"on pause ai watch page isAIWatchPage: ", Boolean.valueOf(isAIWatchShowing())});

        if (isAIWatchShowing()) {
            currentMode.onPause();
        }
    }

    public void onResume() {
        LogUtils.i("AIWatchManager", new Object[]{"on resume ai watch page currentScreenMode == null? ", Boolean.valueOf(currentMode == null)});
        stopped = false;

        if (currentMode != null) {
            currentMode.onResume();
        }
    }

    public void onStop() {
        LogUtils.i("AIWatchManager", new Object[]{"on stop ai watch page isAIWatchPage: ", Boolean.valueOf(isAIWatchShowing())});
        if (isAIWatchShowing()) {
            currentMode.onStop();
        }

        stopped = true;
    }

    /**
     * Showing requires both that the manager is not stopped and that a mode exists.
     */
    public boolean isAIWatchShowing() {
        return (!stopped) && (currentMode != null);
    }

    public boolean isPlayerPlaying() {
        return (this.player != null) && (this.player.requestLastFocus());
    }

    /**
     * The player sees each key first. A key it consumes never reaches the mode, so its back
     * handling does not run.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if ((player != null) &&
                (player.dispatchKeyEvent(event))) {
            return true;
        }

        if ((currentMode != null) && (currentMode.onKeyEvent(event))) {
            result = true;

        }
        return result;
    }

    public AIWatchPingbackHelper getPingbackHelper() {
        if (pingbackHelper == null) {
            pingbackHelper = new AIWatchPingbackHelper();
        }

        return pingbackHelper;
    }

    public AIWatchPlayerControl getPlayer() {
        if (player == null) {
            player = new AIWatchPlayerControl(uiHandler);
        }

        return player;
    }

    /**
     * Full-screen counts as true if the current mode is the full-screen class or the player last
     * reported FULLSCREEN. Both checks are skipped while stopped.
     */
    public boolean isFullScreenPlaying() {
        if (!stopped) {
            if ((currentMode instanceof AIWatchFullScreenMode)) {
                return true;
            }

            if (screenMode != null
                    && screenMode == ScreenMode.FULLSCREEN) {
                return true;
            }
        }
        return false;
    }

    public void leaveCurrentMode() {
        if (currentMode == null) {
            return;
        }

        // Dropping the queued request means the message 100 sent when the leave ends has nothing
        // to replay.
        currentMode.stopAIWatch();
        cachedListener = null;
    }

    public void updatePlayerData() {
        if (containerView == null) {
            return;
        }

        // Refreshes the player once 30 or more minutes have been counted, then restarts the count.
        // For example, 45 minutes triggers an update and a reset, while 29 does nothing.
        if (AIWatchViewUtils.getTotalMinutes() >= 30) {
            LogUtils.i("AIWatchManager", "update aiwatch player data");
            player.updateAIWatchPlayer();

            AIWatchViewUtils.resetTiming();
        }
    }


    public void toFullScreenView(AIWatchUtils.AnimType animType, String tabSource, String stationId, String stationTitle, String extra) {
        LogUtils.i("AIWatchManager", "toFullScreenAIWatchView");
        // Skips the is-stopping check used by gotoAIWatchPage and forces full-screen whatever the
        // provider's tab type.
        currentMode = getScreenMode(true);
        if (currentMode == null) {
            return;
        }
        ((AIWatchFullScreenMode) currentMode).showAIWatch(animType, tabSource, stationId, stationTitle, extra);
    }
}
