/*
 * Shows a loading screen and an animated up/down switch for a playlist of short videos, drawn over
 * the player's root view. Player events drive it. Loading-begin shows the current video's first
 * frame or a default background, loading-end hides it, and completion in full screen starts an
 * automatic switch to the next video. D-pad up and down go through showSwitch and callTransition,
 * and the transition's end listener tells the player to play the next or previous video. A window
 * of previous, current and next videos and their asynchronously fetched first-frame bitmaps is
 * kept under a shared lock, so a picture is ready before a switch needs it.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.view.View;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.ui.tip.OverlayPingbackUtils;
import com.norlelor.video.app.player.ui.tip.ShortVideoPingback;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.MovieVideoView;
import com.norlelor.video.app.player.ui.widget.views.ShortVideoLoadingView;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.utils.PlayerTimelineRecorder;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnPlaylistReadyEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;
import com.norlelor.video.share.player.module.aiwatch.AIWatchTrackRecord;
import com.norlelor.video.share.player.utils.PlayerImageUtils;
import com.sccngitv.rzd.R;

@OverlayTag(key = 31, regions = {91, 92, 93, 94, 95, 96, 97, 98, 99}, priority = Integer.MAX_VALUE)
public class ShortVideoLoadingOverlay extends Overlay implements KeyEventInterceptor {
    private OverlayContext overlayContext;
    // Held while the video and bitmap slots are rotated or cleared, and while a fetch callback
    // checks its request and stores its bitmap, so a store cannot land in the middle of a
    // rotation.
    private final Object lock = new Object();

    // The identity hash in hex lets log lines from separate overlay instances be told apart.
    private final String logTag = "ShortVideoLoadingOverlay@" + Integer.toHexString(hashCode());
    private ScreenMode screenMode;
    private SourceType sourceType;
    // Stays 0 until a screen-mode event sets it. It is passed to switchScreen on both views.
    private float zoomRatio;

    // Order matters here. The receivers are registered before the views exist, which is why the
    // screen-mode receiver null-checks loadingView and transitionView. The loading view must be
    // built before showLoading, because showLoading dereferences it without a check.
    public ShortVideoLoadingOverlay(OverlayContext overlayContext, Context context) {
        super(overlayContext);
        this.overlayContext = overlayContext;
        this.context = context;
        // Read once, because the field is final. When true, no loading screen appears outside full
        // screen.
        this.noWindowLoading = overlayContext.getConfigProvider().isNoWindowLoading();
        PlayerKeyController.getInstance().registerKeyController("KEY_SHORTVIDERO_LOADING", this);
        overlayContext.register(this);
        overlayContext.registerReceiver(OnPlayerLoadingEvent.class, this.loadingReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
        overlayContext.registerReceiver(OnPlaylistReadyEvent.class, this.playlistReadyReceiver);
        this.videoProvider = overlayContext.getVideoProvider();
        this.sourceType = this.videoProvider.getSourceType();
        this.screenMode = overlayContext.getPlayerManager().getScreenMode();
        this.fullScreen = this.screenMode == ScreenMode.FULLSCREEN;
        this.rootView = (GalaPlayerView) overlayContext.getRootView();
        GalaPlayerView galaPlayerView = this.rootView;
        if (galaPlayerView != null) {
            this.videoView = galaPlayerView.getVideoView();
        }
        MovieVideoView movieVideoView = this.videoView;
        if (movieVideoView != null) {
            // Paired with release(), which sets the flag back to false.
            movieVideoView.setIgnoreWindowChange(true);
        }
        initLoadingView();
        // At construction no first-frame bitmap is cached yet, so this shows the default
        // background or the bundled drawable.
        showLoading();
    }

    // Picks the best picture available. A first frame beats the cached default background, and the
    // default beats loading one now. If noWindowLoading is set and the player is not full screen,
    // nothing is shown at all.
    private void showLoading() {
        LogUtils.i(this.logTag, "showLoading() mDefaultBgBitmap = ", this.defaultBgBitmap, " , mCurrentFstFrmBitmap = ", this.currentFstFrmBitmap);
        if (this.noWindowLoading && !this.fullScreen) {
            return;
        }
        if (this.currentFstFrmBitmap != null) {
            this.loadingView.showLoading(ShortVideoLoadingView.SHOWTYPE.SHOW_FST_FRM, this.currentFstFrmBitmap);
        } else if (this.defaultBgBitmap != null) {
            this.loadingView.showLoading(ShortVideoLoadingView.SHOWTYPE.SHOW_DEFAULT, this.defaultBgBitmap);
        } else {
            loadAndShowDefaultLoadingBg();
        }
    }

    // Reconciles the cached previous/current/next videos and bitmaps with the provider's current
    // video when loading begins. If the new video matches the cached next or previous, the window
    // rotates by one and the already fetched first-frame bitmaps are kept. Any other jump clears
    // all six slots and refetches the current first frame, so the loading screen falls back to the
    // default background until it arrives. When no current
    // video has been cached yet, nothing changes.
    private void sortVideoAndBitmap() {
        synchronized (this.lock) {
            IVideo old = this.currentVideo;
            IVideo newVideo = this.overlayContext.getVideoProvider().getCurrent();
            LogUtils.d(this.logTag, "sortVideoAndBitmap oldVideo = ", old, "\n newVideo = ", newVideo);
            if (old == null) {
                return;
            }
            // A null video from the provider leaves every slot as it is.
            if (newVideo != null) {
                // Loading restarted for the video already cached as current. This is also the
                // usual case after updateVideoAndBitmapOnTransitionEnd has already rotated the
                // window.
                if (newVideo.equalVideo(old)) {
                    LogUtils.d(this.logTag, "sortVideoAndBitmap same return");
                } else if (newVideo.equalVideo(this.nextVideo)) {
                    LogUtils.d(this.logTag, "sortVideoAndBitmap epgPlayNext");
                    this.previousVideo = this.currentVideo;
                    this.currentVideo = this.nextVideo;
                    this.nextVideo = null;
                    this.previousFstFrmBitmap = this.currentFstFrmBitmap;
                    this.currentFstFrmBitmap = this.nextFstFrmBitmap;
                    this.nextFstFrmBitmap = null;
                } else if (newVideo.equalVideo(this.previousVideo)) {
                    LogUtils.d(this.logTag, "sortVideoAndBitmap epgPlayPrevious");
                    this.nextVideo = this.currentVideo;
                    this.currentVideo = this.previousVideo;
                    this.previousVideo = null;
                    this.nextFstFrmBitmap = this.currentFstFrmBitmap;
                    this.currentFstFrmBitmap = this.previousFstFrmBitmap;
                    this.previousFstFrmBitmap = null;
                } else {
                    LogUtils.d(this.logTag, "sortVideoAndBitmap epgSwitchVideo>=2");
                    this.currentVideo = null;
                    this.previousVideo = null;
                    this.nextVideo = null;
                    this.previousFstFrmBitmap = null;
                    this.currentFstFrmBitmap = null;
                    this.nextFstFrmBitmap = null;
                    // currentVideo was nulled just above, so the identity check in setCurrentVideo
                    // cannot return early. A fetch starts whenever the video has a first-frame
                    // cover.
                    setCurrentVideo(newVideo);
                }
            }
        }
    }

    // Rotates the window by transition type instead of by comparing videos. Automatic and user
    // "next" rotate the same way. It runs before the player is asked to switch, so the following
    // loading-begin event normally finds the new video already equal to the cached current. Any
    // other type leaves the slots untouched.
    private void updateVideoAndBitmapOnTransitionEnd(SwitchVideoType switchVideoType) {
        LogUtils.d(this.logTag, "updateVideoAndBitmapOnTransitionEnd switchVideoType = ", switchVideoType);
        synchronized (this.lock) {
            switch (switchVideoType) {
                case AUTO_PLAY_NEXT:
                case USER_PLAY_NEXT:
                    this.previousVideo = this.currentVideo;
                    this.currentVideo = this.nextVideo;
                    this.nextVideo = null;
                    this.previousFstFrmBitmap = this.currentFstFrmBitmap;
                    this.currentFstFrmBitmap = this.nextFstFrmBitmap;
                    this.nextFstFrmBitmap = null;
                    break;
                case USER_PLAY_PREV:
                    this.nextVideo = this.currentVideo;
                    this.currentVideo = this.previousVideo;
                    this.previousVideo = null;
                    this.nextFstFrmBitmap = this.currentFstFrmBitmap;
                    this.currentFstFrmBitmap = this.previousFstFrmBitmap;
                    this.previousFstFrmBitmap = null;
                    break;
            }
        }
    }

    // Refreshes all three slots from the provider. Each setter compares references with ==, not
    // equalVideo. An identical object keeps its slot and bitmap, but a different object for the
    // same video resets the slot and refetches.
    private void updateVideos() {
        IVideo current = this.videoProvider.getCurrent();
        IVideo next = this.videoProvider.getNext();
        IVideo pre = this.videoProvider.getPrevious();
        setCurrentVideo(current);
        setNextVideo(next);
        setPreVideo(pre);
    }

    private int getCurrentPositionSeconds() {
        // Integer division truncates milliseconds to whole seconds, for example 12999 ms becomes
        // 12.
        return this.overlayContext.getPlayerManager().getCurrentPosition() / 1000;
    }

    private IVideo getCurrentVideo() {
        return this.videoProvider.getCurrent();
    }

    // Built lazily on the first callTransition. It is added to the same root view after the
    // loading view, so it draws above it.
    private void initTransitionView() {
        this.transitionView = new ShortVideoTransitionView(this.context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.overlayContext.getRootView().addView(this.transitionView, lp);
    }

    // Starts GONE and is sized for the screen mode known at construction. Later screen-mode events
    // resize it through switchScreen.
    private void initLoadingView() {
        this.loadingView = new ShortVideoLoadingView(this.context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.loadingView.setVisibility(View.GONE);
        this.loadingView.switchScreen(this.screenMode, this.fullScreen, this.zoomRatio);
        this.overlayContext.getRootView().addView(this.loadingView, lp);
    }

    // The dynamic resource is loaded only while nothing is cached. A failed load is not
    // remembered, so the next call tries again. If no bitmap is available, the bundled drawable is
    // shown instead.
    private void loadAndShowDefaultLoadingBg() {
        Bitmap defaultBitmap;
        LogUtils.d(this.logTag, "loadAndShowDefaultLoadingBg");
        if (this.defaultBgBitmap == null) {
            defaultBitmap = DynamicResManager.get().loadByLocal("short_video_loading_pic");
            LogUtils.d(this.logTag, "loadAndShowDefaultLoadingBg defaultBitmap =", defaultBitmap);
            if (defaultBitmap != null) {
                this.defaultBgBitmap = defaultBitmap;
            }
        }
        if (this.defaultBgBitmap != null) {
            this.loadingView.showLoading(ShortVideoLoadingView.SHOWTYPE.SHOW_DEFAULT, this.defaultBgBitmap);
        } else {
            this.loadingView.showDefaultLoadingRes(R.drawable.share_loadingview_bg);
        }
    }

    // Clears the current bitmap first, so showLoading falls back to the default until the new
    // fetch succeeds. Unlike the next and previous setters, it fetches at once. The callback
    // stores the bitmap only if the request still matches currentVideo, so a late result for a
    // replaced video is dropped.
    private void setCurrentVideo(IVideo video) {
        LogUtils.d(this.logTag, "setCurrentVideo video =", video);
        if (this.currentVideo == video) {
            LogUtils.w(this.logTag, "setCurrentVideo mCurrentVideo == video");
            return;
        }
        this.currentVideo = video;
        this.currentFstFrmBitmap = null;
        if (video != null && !StringUtils.isEmpty(video.getFstFrmCover())) {
            PlayerImageUtils.fetchVideoBitmap(new PlayerImageUtils.VideoImageRequest(video), this.context, new PlayerImageUtils.FetchCallback() {

                @Override
                public void onBitmapReady(PlayerImageUtils.BaseImageRequest request, Bitmap bitmap) {
                    ImageUtils.releaseBitmapReference(bitmap);
                    LogUtils.d(ShortVideoLoadingOverlay.this.logTag, "getCurrentVideoBitmap onSuccess; request=", request);
                    synchronized (ShortVideoLoadingOverlay.this.lock) {
                        // Compares against the slot as it is when the result arrives, not as it
                        // was when the request was made.
                        if (request.matches(ShortVideoLoadingOverlay.this.currentVideo)) {
                            ShortVideoLoadingOverlay.this.currentFstFrmBitmap = bitmap;
                        } else {
                            LogUtils.e(ShortVideoLoadingOverlay.this.logTag, "getCurrentVideoBitmap TvId不一致 ");
                        }
                    }
                    LogUtils.d(ShortVideoLoadingOverlay.this.logTag, "getCurrentVideoBitmap mCurrentFstFrmBitmap=", ShortVideoLoadingOverlay.this.currentFstFrmBitmap);
                }

                @Override
                public void onError(Exception e) {
                    LogUtils.e(ShortVideoLoadingOverlay.this.logTag, "getCurrentVideoBitmap onFailure", e);
                }
            });
        }
    }

    // Fetches after a 100 ms delay on the main handler, so the current video's fetch is issued
    // first. The runnable reads nextVideo when it runs, not when it is posted. A slot cleared in
    // the meantime skips the fetch, and a slot replaced in the meantime fetches the newer video.
    private void setNextVideo(IVideo video) {
        LogUtils.d(this.logTag, "setNextVideo video = ", video);
        if (this.nextVideo == video) {
            LogUtils.w(this.logTag, "setNextVideo mNextVideo == video");
            return;
        }
        this.nextVideo = video;
        this.nextFstFrmBitmap = null;
        if (video != null && !StringUtils.isEmpty(video.getFstFrmCover())) {
            this.handler.postDelayed(new Runnable() {

                public void run() {
                    if (ShortVideoLoadingOverlay.this.nextVideo == null) {
                        return;
                    }
                    PlayerImageUtils.fetchVideoBitmap(new PlayerImageUtils.VideoImageRequest(ShortVideoLoadingOverlay.this.nextVideo), ShortVideoLoadingOverlay.this.context, new PlayerImageUtils.FetchCallback() {

                        @Override
                        public void onBitmapReady(PlayerImageUtils.BaseImageRequest request, Bitmap bitmap) {
                            ImageUtils.releaseBitmapReference(bitmap);
                            LogUtils.d(ShortVideoLoadingOverlay.this.logTag, "getNextVideoBitmap onSuccess; request=", request);
                            synchronized (ShortVideoLoadingOverlay.this.lock) {
                                // A rotation during the fetch can move the requested video out of
                                // the next slot, and then the bitmap is not stored.
                                if (request.matches(ShortVideoLoadingOverlay.this.nextVideo)) {
                                    ShortVideoLoadingOverlay.this.nextFstFrmBitmap = bitmap;
                                } else {
                                    LogUtils.e(ShortVideoLoadingOverlay.this.logTag, "getNextVideoBitmap TvId不一致");
                                }
                            }
                            LogUtils.d(ShortVideoLoadingOverlay.this.logTag, "getNextVideoBitmap mNextFstFrmBitmap=", ShortVideoLoadingOverlay.this.nextFstFrmBitmap);
                        }

                        @Override
                        public void onError(Exception e) {
                            LogUtils.e(ShortVideoLoadingOverlay.this.logTag, "getNextVideoBitmap onFailure", e);
                        }
                    });
                }
            }, 100);
        }
    }

    // Same scheme as setNextVideo but with a 200 ms delay. The three fetches are therefore
    // staggered at 0, 100 and 200 ms after a refresh.
    private void setPreVideo(IVideo video) {
        LogUtils.d(this.logTag, "setPreVideo video = ", video);
        if (this.previousVideo == video) {
            LogUtils.w(this.logTag, "setPreVideo mPreVideo == video");
            return;
        }
        this.previousVideo = video;
        this.previousFstFrmBitmap = null;
        if (video != null && !StringUtils.isEmpty(video.getFstFrmCover())) {
            this.handler.postDelayed(new Runnable() {

                public void run() {
                    if (ShortVideoLoadingOverlay.this.previousVideo == null) {
                        return;
                    }
                    PlayerImageUtils.fetchVideoBitmap(new PlayerImageUtils.VideoImageRequest(ShortVideoLoadingOverlay.this.previousVideo), ShortVideoLoadingOverlay.this.context, new PlayerImageUtils.FetchCallback() {

                        @Override
                        public void onBitmapReady(PlayerImageUtils.BaseImageRequest request, Bitmap bitmap) {
                            ImageUtils.releaseBitmapReference(bitmap);
                            LogUtils.d(ShortVideoLoadingOverlay.this.logTag, "getPreviousVideoBitmap onSuccess; request=", request);
                            synchronized (ShortVideoLoadingOverlay.this.lock) {
                                // Discards the result when previousVideo has been replaced or
                                // cleared, for example by a USER_PLAY_PREV rotation that empties
                                // this slot.
                                if (request.matches(ShortVideoLoadingOverlay.this.previousVideo)) {
                                    ShortVideoLoadingOverlay.this.previousFstFrmBitmap = bitmap;
                                } else {
                                    LogUtils.e(ShortVideoLoadingOverlay.this.logTag, "getPreviousVideoBitmap TvId不一致 ");
                                }
                            }
                            LogUtils.d(ShortVideoLoadingOverlay.this.logTag, "getPreviousVideoBitmap mPreBitmap=", ShortVideoLoadingOverlay.this.previousFstFrmBitmap);
                        }

                        @Override
                        public void onError(Exception e) {
                            LogUtils.e(ShortVideoLoadingOverlay.this.logTag, "getPreviousVideoBitmap onFailure:", e);
                        }
                    });
                }
            }, 200);
        }
    }

    // Guards the AIWatchTrackRecord calls, which dereference getCurrentVideo() and read the
    // playback position. Both require a current video and a player that is not stopped.
    private boolean isPlaybackActive() {
        return getCurrentVideo() != null && this.overlayContext.getPlayerManager().getStatus() != PlayerStatus.STOP;
    }

    // Intentionally empty. The loading view is shown directly through showLoading from the loading
    // receiver, not through the overlay show path.
    @Override
    protected void onShow2(int showType, Bundle args) {
    }

    // Hides both views. The timeline stamp and notify are posted to the main handler rather than
    // run inline. Together with the stamp in callTransition, they bracket a switch.
    @Override
    protected void onHide2(int hideType) {
        LogUtils.d(this.logTag, "onHide()");
        ShortVideoLoadingView shortVideoLoadingView = this.loadingView;
        if (shortVideoLoadingView != null) {
            shortVideoLoadingView.hideLoading();
        }
        ShortVideoTransitionView shortVideoTransitionView = this.transitionView;
        if (shortVideoTransitionView != null) {
            shortVideoTransitionView.hide();
        }
        this.handler.post(new Runnable() {

            public void run() {
                PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_ldend");
                PlayerTimelineRecorder.INSTANCE.notifyRecord();
            }
        });
    }

    // DOWN always starts a "next" switch and is consumed. UP starts a "previous" switch unless
    // overlay 3 is showing; in that case it is still consumed, but nothing switches. Every other
    // key returns false.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(this.logTag, "dispatchKeyEvent() event:", event);
        int i = event.getKeyCode();
        if (i != KeyEvent.KEYCODE_DPAD_UP) {
            if (i != KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            }
            showSwitch(SwitchVideoType.USER_PLAY_NEXT);
            return true;
        } else if (!this.overlayContext.isShowing(3)) {
            showSwitch(SwitchVideoType.USER_PLAY_PREV);
            return true;
        } else {
            return true;
        }
    }

    // Claims only ACTION_DOWN events, and never claims BACK. DOWN is claimed unless overlay 3 is
    // showing, while UP is always claimed. For example, DOWN while overlay 3 is showing reaches
    // the return below with a DOWN key code and yields false.
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        LogUtils.d(this.logTag, "onInterceptKeyEvent() event:", event);
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || this.overlayContext.isShowing(3)) {
            return keyCode == KeyEvent.KEYCODE_DPAD_UP;
        }
        return true;
    }

    // showSwitch refuses to start while the state is TRANSITATING. The transition listeners do not
    // reset it; the next loading or player-state event does.
    enum State {
        IDLE,
        TRANSITATING,
        LOADING,
        PLAYING
    }

    // Each first-frame bitmap slot stays null until its fetch succeeds, and is cleared whenever
    // its video slot changes through a setter.
    private Bitmap currentFstFrmBitmap;
    private IVideo currentVideo;
    // Cached default background, shared by showLoading, loadAndShowDefaultLoadingBg and
    // callTransition as the fallback picture.
    private volatile Bitmap defaultBgBitmap;
    // Written by the screen-mode receiver and read when deciding on loading display and automatic
    // next.
    private volatile boolean fullScreen;
    // Bound to the main looper, so the delayed fetches, the timeline recording and the player stop
    // all run on the UI thread.
    private Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap nextFstFrmBitmap;
    private IVideo nextVideo;
    private final boolean noWindowLoading;
    private Bitmap previousFstFrmBitmap;
    private IVideo previousVideo;
    // Same steps as nextTransitionListener. It also marks the next video view as forced automatic
    // play with the pingback manager before calling playNext.
    private ShortVideoTransitionView.TransitionListener autoNextTransitionListener = new ShortVideoTransitionView.TransitionListener() {

        @Override
        public void onTransitionEnd(SwitchVideoType switchVideoType) {
            ShortVideoLoadingOverlay.this.updateVideoAndBitmapOnTransitionEnd(switchVideoType);
            ShortVideoLoadingOverlay.this.overlayContext.getPingbackManager().setNextVVForceAutoPlayNext();
            ShortVideoLoadingOverlay.this.overlayContext.getPlayerManager().playNext();
        }
    };
    private Context context;
    // Ignores events for any video other than the provider's current one. On BEGIN it hides a
    // running transition and reconciles the slots before showing, so showLoading picks the new
    // video's bitmap. Any other loading state counts as playing and hides the overlay.
    private EventReceiver<OnPlayerLoadingEvent> loadingReceiver = new EventReceiver<OnPlayerLoadingEvent>() {

        public void onReceive(OnPlayerLoadingEvent event) {
            IVideo video = event.getVideo();
            IVideo current = ShortVideoLoadingOverlay.this.overlayContext.getVideoProvider().getCurrent();
            if (current.equalVideo(video)) {
                if (event.getState() == NormalState.BEGIN) {
                    if (ShortVideoLoadingOverlay.this.transitionView != null) {
                        ShortVideoLoadingOverlay.this.transitionView.hide();
                    }
                    ShortVideoLoadingOverlay.this.state = State.LOADING;
                    ShortVideoLoadingOverlay.this.sortVideoAndBitmap();
                    ShortVideoLoadingOverlay.this.showLoading();
                    return;
                }
                ShortVideoLoadingOverlay.this.state = State.PLAYING;
                // Defers hide() to a later message on the calling thread's looper instead of
                // hiding inside this event dispatch.
                new Handler().post(new Runnable() {

                    public void run() {
                        ShortVideoLoadingOverlay.this.hide();
                    }
                });
            }
        }
    };
    private GalaPlayerView rootView;
    // Registered as sticky, so it also receives the most recent mode when it is registered. It
    // forwards the new mode and zoom ratio to whichever views already exist.
    private EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {

        public void onReceive(OnScreenModeChangeEvent event) {
            ShortVideoLoadingOverlay.this.fullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            ShortVideoLoadingOverlay.this.screenMode = event.getMode();
            ShortVideoLoadingOverlay.this.zoomRatio = event.getZoomRatio();
            if (ShortVideoLoadingOverlay.this.loadingView != null) {
                ShortVideoLoadingOverlay.this.loadingView.switchScreen(event.getMode(), ShortVideoLoadingOverlay.this.fullScreen, event.getZoomRatio());
            }
            if (ShortVideoLoadingOverlay.this.transitionView != null) {
                ShortVideoLoadingOverlay.this.transitionView.switchScreen(event.getMode(), ShortVideoLoadingOverlay.this.fullScreen, event.getZoomRatio());
            }
        }
    };
    // Reacts only to completed, started and error events for the current video. Completion starts
    // an automatic switch only in full screen; in a window it just goes idle. Start refreshes the
    // window of neighbouring videos, and error goes idle and hides the overlay.
    private EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {

        public void onReceive(OnPlayerStateEvent event) {
            IVideo video = event.getVideo();
            IVideo current = ShortVideoLoadingOverlay.this.overlayContext.getVideoProvider().getCurrent();
            if (current.equalVideo(video)) {
                if (event.getState() == OnPlayState.ON_COMPLETED || event.getState() == OnPlayState.ON_STARTED
                        || event.getState() == OnPlayState.ON_ERROR) {
                    LogUtils.d(ShortVideoLoadingOverlay.this.logTag, "onReceive event = ", event);
                    switch (event.getState()) {
                        case ON_COMPLETED:
                            LogUtils.i(ShortVideoLoadingOverlay.this.logTag, "onReceive onCompleted() is video auto play");
                            ShortVideoLoadingOverlay.this.state = State.IDLE;
                            if (ShortVideoLoadingOverlay.this.fullScreen) {
                                ShortVideoLoadingOverlay.this.showSwitch(SwitchVideoType.AUTO_PLAY_NEXT);
                                return;
                            }
                            return;
                        case ON_STARTED:
                            ShortVideoLoadingOverlay.this.state = State.PLAYING;
                            ShortVideoLoadingOverlay.this.updateVideos();
                            return;
                        case ON_ERROR:
                            ShortVideoLoadingOverlay.this.state = State.IDLE;
                            ShortVideoLoadingOverlay.this.hide();
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    };
    // A new playlist can change the neighbours, so all three slots are refreshed.
    private EventReceiver<OnPlaylistReadyEvent> playlistReadyReceiver = new EventReceiver<OnPlaylistReadyEvent>() {

        public void onReceive(OnPlaylistReadyEvent event) {
            ShortVideoLoadingOverlay.this.updateVideos();
        }
    };
    // Refreshes the slots in the same way when the video changes.
    private EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {

        public void onReceive(OnVideoChangedEvent event) {
            ShortVideoLoadingOverlay.this.updateVideos();
        }
    };
    private ShortVideoLoadingView loadingView;
    // Rotates the cached window, then asks the player to play the next video. Used for
    // user-initiated "next" switches.
    private ShortVideoTransitionView.TransitionListener nextTransitionListener = new ShortVideoTransitionView.TransitionListener() {

        @Override
        public void onTransitionEnd(SwitchVideoType switchVideoType) {
            ShortVideoLoadingOverlay.this.updateVideoAndBitmapOnTransitionEnd(switchVideoType);
            ShortVideoLoadingOverlay.this.overlayContext.getPlayerManager().playNext();
        }
    };
    // Rotates the cached window the other way, then asks the player to play the previous video.
    private ShortVideoTransitionView.TransitionListener previousTransitionListener = new ShortVideoTransitionView.TransitionListener() {

        @Override
        public void onTransitionEnd(SwitchVideoType switchVideoType) {
            ShortVideoLoadingOverlay.this.updateVideoAndBitmapOnTransitionEnd(switchVideoType);
            ShortVideoLoadingOverlay.this.overlayContext.getPlayerManager().playPrevious();
        }
    };
    private IVideoProvider videoProvider;
    private MovieVideoView videoView;
    private ShortVideoTransitionView transitionView;
    private State state;

    enum SwitchVideoType {
        USER_PLAY_NEXT,
        USER_PLAY_PREV,
        AUTO_PLAY_NEXT
    }

    // Does nothing while a transition is running, so repeated key presses do not stack animations.
    // A user switch sends two click pingbacks and starts the transition, or shows a toast when
    // there is no neighbour. An automatic switch without a next video does nothing and leaves the
    // state IDLE.
    private void showSwitch(SwitchVideoType switchType) {
        LogUtils.d(this.logTag, "showSwitch ,tyoe = ", switchType, " mState = ", this.state);
        if (this.state != State.TRANSITATING) {
            switch (switchType) {
                case USER_PLAY_NEXT:
                    if (this.overlayContext.getVideoProvider().hasNext()) {
                        OverlayPingbackUtils.sendBlockClickPingback(PingbackHelper.playerTagForSource(this.sourceType), "st_button", "down", PingbackHelper.channelIdOf(this.overlayContext.getVideoProvider().getCurrent(), this.sourceType), "");
                        ShortVideoPingback.sendStButtonClickPingback("down");
                        callTransition(SwitchVideoType.USER_PLAY_NEXT);
                        return;
                    }
                    ToastManager.getInstance().showUnqueuedToast(AppRuntimeEnv.get().getApplicationContext(), ResourceUtil.getStr(R.string.player_toast_play_end), 1);
                    return;
                case USER_PLAY_PREV:
                    if (this.overlayContext.getVideoProvider().hasPrevious()) {
                        OverlayPingbackUtils.sendBlockClickPingback(PingbackHelper.playerTagForSource(this.sourceType), "st_button", "up", PingbackHelper.channelIdOf(this.overlayContext.getVideoProvider().getCurrent(), this.sourceType), "");
                        ShortVideoPingback.sendStButtonClickPingback("up");
                        callTransition(SwitchVideoType.USER_PLAY_PREV);
                        return;
                    }
                    ToastManager.getInstance().showUnqueuedToast(AppRuntimeEnv.get().getApplicationContext(), ResourceUtil.getStr(R.string.player_toast_play_pre), 1);
                    return;
                case AUTO_PLAY_NEXT:
                    if (this.overlayContext.getVideoProvider().hasNext()) {
                        callTransition(SwitchVideoType.AUTO_PLAY_NEXT);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    // Picks the outgoing picture (the current first frame) and the incoming picture (the target's
    // first frame). Each falls back to the default background, which may itself be null. For
    // USER_PLAY_PREV with no previous bitmap cached but a default loaded, the right picture is the
    // default. It records the watch track, arranges for playback to stop on the transition's first
    // draw, then starts the animation. The chosen listener rotates the slots and switches the
    // player when the animation ends.
    public void callTransition(final SwitchVideoType switchType) {
        ShortVideoTransitionView.TransitionListener listener;
        int showType;
        Bitmap right;
        PlayerTimelineRecorder.INSTANCE.startRecordSwitchVideo();
        LogUtils.d(this.logTag, "callTransition switchType = ", switchType);
        if (this.transitionView == null) {
            initTransitionView();
        }
        int show = 0;
        Bitmap left = null;
        Bitmap right2 = null;
        switch (switchType) {
            case USER_PLAY_NEXT:
                left = this.currentFstFrmBitmap != null ? this.currentFstFrmBitmap : this.defaultBgBitmap;
                right2 = this.nextFstFrmBitmap != null ? this.nextFstFrmBitmap : this.defaultBgBitmap;
                listener = this.nextTransitionListener;
                show = 2;
                break;
            case USER_PLAY_PREV:
                left = this.currentFstFrmBitmap != null ? this.currentFstFrmBitmap : this.defaultBgBitmap;
                if (this.previousFstFrmBitmap != null) {
                    right = this.previousFstFrmBitmap;
                } else {
                    right = this.defaultBgBitmap;
                }
                right2 = right;
                listener = this.previousTransitionListener;
                show = 1;
                break;
            case AUTO_PLAY_NEXT:
                left = this.currentFstFrmBitmap != null ? this.currentFstFrmBitmap : this.defaultBgBitmap;
                right2 = this.nextFstFrmBitmap != null ? this.nextFstFrmBitmap : this.defaultBgBitmap;
                listener = this.autoNextTransitionListener;
                show = 2;
                break;
            default:
                listener = null;
                break;
        }
        // The track record is built from the position of the video being left, before the player
        // is stopped.
        if (isPlaybackActive()) {
            int duration = getCurrentPositionSeconds();
            AIWatchTrackRecord.getInstance().build(this.context, getCurrentVideo().getContentType(), StringUtils2.parseLong(getCurrentVideo().getAlbumId()), StringUtils2.parseLong(getCurrentVideo().getTvId()), duration, DeviceUtils.getServerTimeMillis(), show, 3);
        }
        final ShortVideoTransitionView.TransitionListener listenerFinal = listener;
        final Bitmap aniLeftBitmapFinal = left;
        final Bitmap aniRightBitmapFinal = right2;
        // stop the current playback as soon as the transition view is about to be drawn
        this.transitionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            public boolean onPreDraw() {
                LogUtils.i(ShortVideoLoadingOverlay.this.logTag, ">> onPreDraw");
                // Removes itself only while the observer is alive. Either way the callback is
                // meant to act once.
                if (!(ShortVideoLoadingOverlay.this.transitionView == null || ShortVideoLoadingOverlay.this.transitionView.getViewTreeObserver() == null || !ShortVideoLoadingOverlay.this.transitionView.getViewTreeObserver().isAlive())) {
                    ShortVideoLoadingOverlay.this.transitionView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // The stop is posted instead of being called inside the draw callback.
                ShortVideoLoadingOverlay.this.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ShortVideoLoadingOverlay.this.overlayContext.getPlayerManager().stop("videoChange");
                    }
                });
                // Returning false cancels this drawing pass.
                return false;
            }
        });
        // Set before startTransition so showSwitch rejects any key that arrives during the
        // animation.
        this.state = State.TRANSITATING;
        this.transitionView.startTransition(this.fullScreen, 0.6130208333333333, switchType, aniLeftBitmapFinal, aniRightBitmapFinal, listenerFinal);
        PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_ldstart");
    }

    // Restores the window-change flag that the constructor disabled on the video view. If playback
    // is still active, it records a final watch track at the current position.
    public void release() {
        MovieVideoView movieVideoView = this.videoView;
        if (movieVideoView != null) {
            movieVideoView.setIgnoreWindowChange(false);
        }
        if (isPlaybackActive()) {
            AIWatchTrackRecord.getInstance().build(this.context, this.videoProvider.getCurrent().getContentType(), StringUtils2.parseLong(getCurrentVideo().getAlbumId()), StringUtils2.parseLong(getCurrentVideo().getTvId()), getCurrentPositionSeconds(), DeviceUtils.getServerTimeMillis(), 0, 1);
        }
    }
}
