/*
 * Adapts the player framework to the IGalaVideoPlayer interface that callers use. Playback
 * commands and state queries go to the framework's player manager, playlist edits go to its video
 * provider, and screen-mode changes go to the window screen manager. Playlist changes made off the
 * main thread are posted to the main handler, so the provider is only touched on the main looper.
 * Key events go first to the presenter, then, in full screen, to the shared key controller, and
 * last to a back-key rule that either drops to windowed mode or needs two presses within five
 * seconds before the exit listener runs. A one-shot first-event listener fires on the first of
 * several commands, and releaseResources resets shared SDK and view state before releasing the
 * framework.
 */
package com.norlelor.video.app.player;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import player.perf.PlayerStateManager;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.common.AbsPresenter;
import com.norlelor.video.app.player.common.WindowScreenManager;
import com.norlelor.video.app.player.core.PlayerFramework;
import com.norlelor.video.app.player.preload.EventBusHelper;
import com.norlelor.video.app.player.preload.PlayerEventDispatcher;
import com.norlelor.video.app.player.generator.AbsReleasable;
import com.norlelor.video.app.player.generator.PlayerEventCallback;
import com.norlelor.video.app.player.generator.ReleaseListenerGroup;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.util.List;

public class GalaVideoPlayer extends AbsReleasable implements IGalaVideoPlayer {
    /**
     * Length in milliseconds of the exit toast and of the window in which a second back press
     * exits; the reset posted in handleKeyEvent uses the same 5000 as a literal.
     */
    private static final int EXIT_INTERVAL = 5000;
    /**
     * Same object as controller, seen through its overlay-context interface; nearly every query
     * and command below goes through it.
     */
    private final OverlayContext overlayContext;
    private final PlayerFramework controller;
    private final WindowScreenManager screenModeController;
    private final SourceType sourceType;
    /**
     * The hash suffix tells apart the log lines of several player instances.
     */
    private final String tag = ("Player/GalaVideoPlayer@" + Integer.toHexString(hashCode()));
    private final ExitListener exitListener;
    private AbsPresenter presenter;
    /**
     * One-shot listener that is nulled after onPlayerFirstEvent, on setPresenter, or on release,
     * so this class sends it at most one of the first-event and release callbacks.
     */
    private PlayerEventCallback fullLoadListener;
    /**
     * True for five seconds after a first back press in full screen when windowed mode is not
     * supported; a second press while it is true exits.
     */
    private boolean preparedExit;
    /**
     * Listeners added through addReleaseListener; they are told in releaseResources after the
     * presenter is released.
     */
    private ReleaseListenerGroup releaseListeners = new ReleaseListenerGroup();
    private View playerView;
    private IVideoOverlay videoOverlay;

    /**
     * @param exitListener         the listener which will be notified if user
     *                             presses the back key without exiting full screen mode.
     *                             So it will be called in the full screen mode only.
     */
    public GalaVideoPlayer(PlayerFramework controller,
                           WindowScreenManager screenModeController,
                           IVideoOverlay videoOverlay,
                           View playerView,
                           SourceType sourceType,
                           PlayerEventCallback fullLoadListener,
                           ExitListener exitListener) {
        LogUtils.d(this.tag, new Object[]{"<< GalaVideoPlayer.<init> ", controller});
        this.controller = controller;
        this.overlayContext = controller;
        this.playerView = playerView;
        this.sourceType = sourceType;
        this.screenModeController = screenModeController;
        this.videoOverlay = videoOverlay;
        this.fullLoadListener = fullLoadListener;
        this.exitListener = exitListener;
        // VOD and pushed VOD start rendering at once; every other source type, CAROUSEL for
        // example, asks the player manager to delay rendering. This runs after overlayContext is
        // assigned, because setDelayStartRendering goes through it.
        if (sourceType == SourceType.VOD || sourceType == SourceType.PUSH_VOD) {
            setDelayStartRendering(false);
        } else {
            setDelayStartRendering(true);
        }
    }

    /**
     * Returns null only when there is no overlay context; getScreenMode relies on this to fall
     * back to UNKNOWN.
     */
    private IPlayerManager getPlayerManager() {
        if (this.overlayContext != null) {
            return this.overlayContext.getPlayerManager();
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Returns the playlist's own instance of the given video when the provider has one, so the
     * switch uses the playlist entry; otherwise returns the argument unchanged.
     */
    private IVideo resolveVideo(IVideo video) {
        IVideo videoInPlayList = overlayContext.getVideoProvider().getVideoInPlaylist(video);
        return videoInPlayList != null ? videoInPlayList : video;
    }

    private IVideoProvider getVideoProvider() {
        if (this.overlayContext != null) {
            return this.overlayContext.getVideoProvider();
        }
        return null;
    }

    /**
     * Fires the first-event callback once and then drops the listener. Later calls from events,
     * replay, sleep, stop and the switch methods do nothing here.
     */
    private void notifyFullLoad() {
        if (this.fullLoadListener != null) {
            LogUtils.i(this.tag, "notifyFullLoad");
            this.fullLoadListener.onPlayerFirstEvent();
            this.fullLoadListener = null;
        }
    }

    /**
     * These listeners are called once, during releaseResources.
     */
    public void addReleaseListener(OnReleaseListener listener) {
        this.releaseListeners.addListener(listener);
    }

    @Override
    protected synchronized void releaseResources() {
        // Runs under the instance lock. Shared singletons are reset first (player state, preload,
        // ad scene, two SDK parameters, shared views). Then this player's buffered events and the
        // dispatcher's videos are cleared, the presenter and release listeners are told, and the
        // framework controller is released last.
        LogUtils.d(this.tag, "releasePlayer isReleased=" + isReleased());
        PlayerStateManager.getInstance().reset();
        EventBusHelper.getInstance().stopPreload();
        PlayerSdkManager.getInstance().invokeAdScene(PlayerScene.UNKNOWN.value());
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_enable_hcdn_deploy", true);
        PlayerSdk.getInstance().invokeParams(1001, parameter);
        parameter = Parameter.createInstance();
        parameter.setBoolean("b_set_player_state", false);
        PlayerSdk.getInstance().invokeParams(1006, parameter);
        PlayerViewController.getInstance().resetViews();
        this.controller.flushBufferEvents();
        PlayerEventDispatcher.getInstance().clearAllVideos();
        if (this.presenter != null) {
            this.presenter.release();
        }
        this.releaseListeners.onRelease();
        // A listener still held here never received its first event, so it gets the release
        // callback instead.
        if (this.fullLoadListener != null) {
            this.fullLoadListener.onPlayerRelease();
            this.fullLoadListener = null;
        }
        this.controller.release();
        LogUtils.d(this.tag, "<< releasePlayer");
    }

    public void setPresenter(AbsPresenter ui) {
        LogUtils.d(this.tag, new Object[]{"setPresenter ", ui});
        this.presenter = ui;
        // Setting a presenter drops any pending first-event listener, so from then on neither
        // onPlayerFirstEvent nor onPlayerRelease reaches it.
        this.fullLoadListener = null;
    }

    @Override
    public void appendPlaylist(final List<Album> videoList) {
        LogUtils.d(this.tag, new Object[]{"appendPlaylist ", Integer.valueOf(ListUtils2.listSize(videoList))});
        // On the main looper the provider is updated at once. From any other thread the update is
        // posted to the main handler, and the provider is looked up again when the post runs. A
        // null provider drops the list without notice.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            IVideoProvider videoProvider = getVideoProvider();
            if (videoProvider != null) {
                videoProvider.appendPlaylist(videoList);
                return;
            }
            return;
        }
        // The runnable holds the caller's list object, not a copy, and reads it only when the main
        // handler runs it.
        this.overlayContext.getMainHandler().postRunnable(new Runnable() {
            @Override
            public void run() {
                IVideoProvider videoProvider = GalaVideoPlayer.this.getVideoProvider();
                if (videoProvider != null) {
                    videoProvider.appendPlaylist(videoList);
                }
            }
        });
    }

    @Override
    public void appendVideoPlaylist(final List<IVideo> videoList) {
        LogUtils.d(this.tag, new Object[]{"appendPlaylist ", Integer.valueOf(ListUtils2.listSize(videoList))});
        // Same main-thread rule as appendPlaylist.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            IVideoProvider videoProvider = getVideoProvider();
            if (videoProvider != null) {
                videoProvider.appendVideoPlaylist(videoList);
                return;
            }
            return;
        }
        this.overlayContext.getMainHandler().postRunnable(new Runnable() {
            @Override
            public void run() {
                IVideoProvider videoProvider = GalaVideoPlayer.this.getVideoProvider();
                if (videoProvider != null) {
                    videoProvider.appendVideoPlaylist(videoList);
                }
            }
        });
    }

    @Override
    public void changeScreenMode(ScreenMode mode) {
        LogUtils.d(this.tag, new Object[]{"changeScreenMode mode=", mode});
        this.screenModeController.changeScreenMode(mode);
    }

    @Override
    public int getCurrentPosition() {
        LogUtils.d(this.tag, "getPosition()");
        // Returns -1 only when there is no overlay context; otherwise returns the player manager's
        // position.
        if (this.overlayContext != null) {
            return this.overlayContext.getPlayerManager().getCurrentPosition();
        }
        return -1;
    }

    @Override
    public int getDuration() {
        int result = this.overlayContext.getPlayerManager().getDuration();
        LogUtils.d(this.tag, "getDuration: return " + result);
        return result;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return this.overlayContext.getPlayerManager().getStatus();
    }

    @Override
    public View getPlayerView() {
        return this.playerView;
    }

    @Override
    public ScreenMode getScreenMode() {
        // Returns UNKNOWN when no player manager is reachable.
        IPlayerManager playerManager = getPlayerManager();
        if (playerManager != null) {
            return playerManager.getScreenMode();
        }
        return ScreenMode.UNKNOWN;
    }

    @Override
    public SourceType getSourceType() {
        return this.sourceType;
    }

    @Override
    public IVideo getSourceVideo() {
        // Stays null when the video provider is absent.
        IVideo video = null;
        IVideoProvider videoProvider = this.overlayContext.getVideoProvider();
        if (videoProvider != null) {
            video = videoProvider.getSourceVideo();
        }
        LogUtils.d(this.tag, new Object[]{"getSource: provider=", videoProvider, ", source=", video});
        return video;
    }

    @Override
    public IVideo getVideo() {
        IVideo result = this.overlayContext.getPlayerManager().getVideo();
        LogUtils.d(this.tag, new Object[]{"getVideo: video=", result});
        return result;
    }

    @Override
    public IVideoOverlay getVideoOverlay() {
        return this.videoOverlay;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean result = false;
        LogUtils.d(this.tag, ">> handleKeyEvent(" + event + ") mIsReleasePlayer=" + isReleased() + " screenMode="
                + this.overlayContext.getPlayerManager().getScreenMode());
        // A released player consumes no keys, so the host handles them.
        if (isReleased()) {
            return false;
        }
        // The presenter gets the key first, in every screen mode.
        if (this.presenter != null) {
            if (this.presenter.onKeyEvent(event)) {
                return true;
            }
        }
        ScreenMode screenMode = this.overlayContext.getPlayerManager().getScreenMode();
        // Outside full screen only the presenter may consume keys.
        if (screenMode != ScreenMode.FULLSCREEN) {
            return false;
        }
        if (PlayerKeyController.getInstance().dispatchKeyEvent(event)) {
            return true;
        }
        // Only the first ACTION_DOWN of BACK counts. Auto-repeats while the key is held, and the
        // key-up, fall through and return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // When windowed mode is supported, back shrinks the player to a window instead of
            // starting the exit sequence.
            if (this.overlayContext.getPlayerManager().isSupportWindowScreen()) {
                LogUtils.d(this.tag, "handleKeyEvent isSupportWindowScreen");
                this.overlayContext.getPlayerManager().changeScreenMode(ScreenMode.WINDOWED);
                result = true;
            } else {
                LogUtils.d(this.tag, new Object[]{"handleKeyEvent mPreparedExit=", Boolean.valueOf(this.preparedExit)});
                // Second press within the window: pending toasts are cancelled and the exit
                // listener finishes. With no listener the key is reported as not handled.
                if (this.preparedExit) {
                    LogUtils.d(this.tag, new Object[]{"handleKeyEvent exitFullScreenMode ", this.exitListener});
                    ToastManager.getInstance().cancelAll();
                    if (this.exitListener != null) {
                        this.exitListener.onFinish();
                        result = true;
                    }
                } else {
                    // First press arms the exit, shows the tip for EXIT_INTERVAL ms and disarms
                    // after 5000 ms. Example: presses at 0 s and 3 s exit; presses at 0 s and 6 s
                    // show the tip twice.
                    this.preparedExit = true;
                    LogUtils.d(this.tag, "handleKeyEvent back key toast");
                    ToastManager.getInstance().showUnqueuedToast(this.overlayContext.getActivityContext(), this.overlayContext.getAppContext().getString(R.string.str_exit_tip), EXIT_INTERVAL);
                    this.overlayContext.getMainHandler().postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GalaVideoPlayer.this.preparedExit = false;
                        }
                    }, 5000);
                    return true;
                }
            }
        }
        return result;
    }

    @Override
    public void insertVideo(final int index, final IVideo video) {
        LogUtils.d(this.tag, new Object[]{"appendVideo ", "index = ", Integer.valueOf(index), " ,video =", video});
        // Same main-thread rule as appendPlaylist; index is passed to the provider unchecked.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            IVideoProvider videoProvider = getVideoProvider();
            if (videoProvider != null) {
                videoProvider.insertVideo(index, video);
                return;
            }
            return;
        }
        this.overlayContext.getMainHandler().postRunnable(new Runnable() {
            @Override
            public void run() {
                IVideoProvider videoProvider = GalaVideoPlayer.this.getVideoProvider();
                if (videoProvider != null) {
                    videoProvider.insertVideo(index, video);
                }
            }
        });
    }

    @Override
    public boolean isCompleted() {
        // Completed here means only that the manager reports STOP.
        boolean result = this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.STOP;
        LogUtils.d(this.tag, "isCompleted: return " + result);
        return result;
    }

    @Override
    public boolean isPaused() {
        boolean result;
        // Both a user pause and an ad pause count as paused.
        if (this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.PAUSE
                || this.overlayContext.getPlayerManager().getStatus() == PlayerStatus.AD_PAUSE) {
            result = true;
        } else {
            result = false;
        }
        LogUtils.d(this.tag, "isPaused: return " + result);
        return result;
    }

    @Override
    public boolean isPlaying() {
        boolean result;
        // An ad that is playing or paused also counts as playing.
        if (this.overlayContext.getPlayerManager().isPlaying()
                || this.overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
            result = true;
        } else {
            result = false;
        }
        LogUtils.d(this.tag, "isPlaying: return " + result);
        return result;
    }

    @Override
    public boolean isSingleMovieLoop() {
        return this.overlayContext.getConfigProvider().isSingleMovieLoop();
    }

    @Override
    public boolean isSleeping() {
        return this.overlayContext.getPlayerManager().isSleeping();
    }

    @Override
    public void notifyPlayerEvent(int event, Object obj) {
        LogUtils.d(this.tag, new Object[]{"notifyPlayerEvent ", Integer.valueOf(event), ", value=", obj});
        // Any event passed in from outside counts as the player's first event.
        notifyFullLoad();
        this.overlayContext.notifyPlayerEvent(event, obj);
    }

    @Override
    public void notifyUserRightsChanged() {
        LogUtils.i(this.tag, "notifyUserRightsChanged()");
        // Goes to a process-wide monitor, not to this player's framework.
        UserRightChangedMonitor.getInstance().notifyUserRightsChanged();
    }

    @Override
    public void onErrorClicked() {
        LogUtils.d(this.tag, "onErrorClicked");
        if (this.presenter != null) {
            // Retrying after an error resumes the presenter.
            this.presenter.onResume();
        }
        // For carousel sources the error click also returns the player to full screen.
        if (this.sourceType == SourceType.CAROUSEL) {
            changeScreenMode(ScreenMode.FULLSCREEN);
        }
    }

    @Override
    public void onUserPause() {
        LogUtils.d(this.tag, "onPause");
        // User pause and play are ignored while the overlay is released or an ad is playing or
        // paused; pause() and start() below forward without these checks.
        if (!(this.overlayContext.isReleased() || this.overlayContext.getPlayerManager().isAdPlayingOrPausing())) {
            this.overlayContext.getPlayerManager().pause();
        }
    }

    @Override
    public void onUserPlay() {
        LogUtils.d(this.tag, "onPlay");
        if (!(this.overlayContext.isReleased() || this.overlayContext.getPlayerManager().isAdPlayingOrPausing())) {
            this.overlayContext.getPlayerManager().start();
        }
    }

    @Override
    public void pause() {
        LogUtils.d(this.tag, "pause()");
        this.overlayContext.getPlayerManager().pause();
    }

    @Override
    public void replay() {
        LogUtils.d(this.tag, "replay()");
        notifyFullLoad();
        // Replay counts as a first event before the manager restarts.
        this.overlayContext.getPlayerManager().replay();
    }

    @Override
    public void sendPlayerPageShowPingback() {
        this.overlayContext.getPingbackManager().sendPlayerPageShowPingback();
    }

    @Override
    public void sendPlayerPageStayPingback() {
        this.overlayContext.getPingbackManager().sendPlayerPageStayPingback();
    }

    @Override
    public void setDelayStartRendering(boolean isDelay) {
        this.overlayContext.getPlayerManager().setDelayStartRendering(isDelay);
    }

    @Override
    public void setNextPlaylist(final List<Album> videoList) {
        LogUtils.d(this.tag, "setNextPlaylist:" + videoList);
        // Same main-thread rule as appendPlaylist; the list is handed to addNextPlaylist.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            IVideoProvider videoProvider = getVideoProvider();
            if (videoProvider != null) {
                videoProvider.addNextPlaylist(videoList);
                return;
            }
            return;
        }
        this.overlayContext.getMainHandler().postRunnable(new Runnable() {
            @Override
            public void run() {
                IVideoProvider videoProvider = GalaVideoPlayer.this.getVideoProvider();
                if (videoProvider != null) {
                    videoProvider.addNextPlaylist(videoList);
                }
            }
        });
    }

    @Override
    public void setPlaylist(final List<Album> videoList) {
        LogUtils.d(this.tag, "setPlaylist " + ListUtils2.listSize(videoList));
        // Same main-thread rule as appendPlaylist, except that a missing provider is logged as a
        // warning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            IVideoProvider videoProvider = getVideoProvider();
            if (videoProvider != null) {
                videoProvider.setPlaylist(videoList);
                return;
            } else {
                LogUtils.w(this.tag, "setPlaylist failed for mPlayerController is null");
                return;
            }
        }
        this.overlayContext.getMainHandler().postRunnable(new Runnable() {
            @Override
            public void run() {
                IVideoProvider videoProvider = GalaVideoPlayer.this.getVideoProvider();
                if (videoProvider != null) {
                    videoProvider.setPlaylist(videoList);
                } else {
                    LogUtils.w(GalaVideoPlayer.this.tag, "setPlaylist failed for mPlayerController is null");
                }
            }
        });
    }

    @Override
    public void setVideoStopMode(int stopMode) {
        LogUtils.d(this.tag, new Object[]{"setVideoStopMode ", Integer.valueOf(stopMode)});
        this.overlayContext.getPlayerManager().setVideoStopMode(stopMode);
    }

    @Override
    public void sleep() {
        // Sleeping counts as a first event.
        notifyFullLoad();
        this.overlayContext.getPlayerManager().sleep();
    }

    @Override
    public void start() {
        LogUtils.d(this.tag, "start()");
        this.overlayContext.getPlayerManager().start();
    }

    @Override
    public void start(int position) {
        LogUtils.d(this.tag, "start(" + position + ")");
        // The seek is issued before start so playback begins at position.
        this.overlayContext.getPlayerManager().seekTo(position);
        this.overlayContext.getPlayerManager().start();
    }

    @Override
    public void stop() {
        LogUtils.d(this.tag, "stop()");
        notifyFullLoad();
        this.overlayContext.getPlayerManager().stop("outerinvoke");
    }

    @Override
    public void switchPlaylist(PlayParams playParams) {
        LogUtils.i(this.tag, new Object[]{"[PERF-LOADING]", "tm_data.load", ", switchPlayList"});
        // Switching the playlist counts as a first event before the manager is asked to switch.
        notifyFullLoad();
        this.overlayContext.getPlayerManager().switchPlayList(playParams);
    }

    @Override
    public void switchVideo(IVideo video) {
        LogUtils.i(this.tag, new Object[]{"switchVideo() video:", video});
        // The first-event notification fires even when the switch below is skipped.
        notifyFullLoad();
        IVideo curVideo = this.overlayContext.getVideoProvider().getCurrent();
        // If a highlight clip is current and its feature episode has the requested tvId, no switch
        // is sent, because the request names the full episode of what is already playing.
        if (curVideo != null && curVideo.getVideoSource() == VideoSource.HIGHLIGHT) {
            IVideo curFeature = curVideo.getFeatureEpisodeVideoData();
            if (curFeature != null && StringUtils2.isEqual(curFeature.getTvId(), video.getTvId())) {
                LogUtils.d(this.tag, "switchVideo() current is highlight, current's feature equals video, don't need switch video");
                return;
            }
        }
        // The playlist's own instance of the video is switched to when one exists.
        this.overlayContext.getPlayerManager().switchVideo(resolveVideo(video));
    }

    @Override
    public void wakeUp() {
        this.overlayContext.getPlayerManager().wakeup();
    }

    /**
     * @param mode                 screen mode
     * @param windowModeParams     window mode layout params
     * @param windowModeZoomRatios window mode zoom ratios
     */
    @Override
    public void changeScreenMode(ScreenMode mode, ViewGroup.LayoutParams windowModeParams, WindowZoomRatio windowModeZoomRatios) {
        LogUtils.d(this.tag, new Object[]{"changeScreenMode mode=", mode, ", windowModeParams=", windowModeParams});
        // Unlike the one-argument overload, passes the window layout and zoom ratios to the screen
        // manager.
        this.screenModeController.changeScreenModeWithRatio(mode, windowModeParams, windowModeZoomRatios);
    }
}
