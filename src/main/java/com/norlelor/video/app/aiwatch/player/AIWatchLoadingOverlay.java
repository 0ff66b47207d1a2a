/*
 * Drives the AI watch player's switch animation and loading display by keeping three cached videos
 * (previous, current, next) with their first-frame bitmaps and rotating those bitmaps on each
 * switch. Player events reach it through receivers registered in the constructor: a loading begin
 * shows the loading view, other loading states and errors hide it, a start refreshes the cache
 * from the video provider, and a completion starts an auto-play switch. Key presses and notify
 * events go through onVideoChanged to startSwitchAnimation. That method checks that a target
 * exists, hides loading, posts a one-second timeout task and plays the animation. It reports the
 * change to the program change listener when the animation finishes or when the timeout fires,
 * whichever comes first. Delayed work is posted to two main-looper handlers, and release() drops
 * pending fetches and unregisters the data model listeners.
 */
package com.norlelor.video.app.aiwatch.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IStationRefreshData;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OnLoadingHideListener;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnNextVideoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.share.player.module.aiwatch.AIWatchController;
import com.norlelor.video.share.player.module.aiwatch.AIWatchUtils;
import com.norlelor.video.share.player.module.aiwatch.AIWatchVideoProvider;
import com.norlelor.video.share.player.module.aiwatch.IAIWatchPlaylistDataModel;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;
import com.norlelor.video.share.player.utils.PlayerImageUtils;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * Draw the immersive player screen and loading animation interface overlay
 */
public class AIWatchLoadingOverlay implements KeyEventInterceptor, AIWatchController,
        OnPlayerNotifyEventListener {
    /**
     * The identity hash in the tag lets log lines from separate overlay instances be told apart.
     */
    private final String logTag = "AIWatchLoadingOverlay@" + Integer.toHexString(hashCode());

    private final Context context;
    private final OverlayContext overlayContext;
    private final IAIWatchPlaylistDataModel playlistDataModel;
    /**
     * Cast from the overlay context's provider; it supplies the current, next and previous videos
     * that setOverlayVideo and the similar-video listener read.
     */
    private AIWatchVideoProvider videoProvider;
    private AIWatchLoadingView loadingView;
    private AIWatchAnimationView animationView;
    /**
     * Set by addProgramChangeListener. onLayoutReady calls it without a null check, so it must be
     * set before any switch animation reaches its layout step.
     */
    private OnAIProgramChangeListener programChangeListener;
    // Does the current switch animation run
    private boolean switchAnimationRunning = false;
    private IVideo currentVideo; // video currently shown
    private IVideo preVideo; // switch back video
    private IVideo nextVideo; // switch forward video
    /**
     * Each of these three bitmaps is set to null when its video changes and refilled only if the
     * asynchronous fetch returns for that same video; startSwitchAnimation rotates them between
     * the three slots.
     */
    private Bitmap currentBitmap; // first-frame image of the current video
    private Bitmap preBitmap; // first-frame image of the previous video
    private Bitmap nextBitmap; // first-frame image of the next video
    /**
     * Updated from screen mode events; it gates the "no video" toasts, picks DOWN versus SHOW for
     * some switches, and gates the overlay shown after a switch.
     */
    private boolean fullScreen;
    /**
     * Kept with zoomRatio so that views created later by addLoadingView or addAnimationView start
     * in the latest mode.
     */
    private ScreenMode screenMode;
    private float zoomRatio;
    private OnLoadingHideListener loadingHideListener;
    /**
     * Bound to the main looper, so the delayed circle loading and the timeout task run on the UI
     * thread. hide() clears every pending callback on this handler, including the switch timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Runs the delayed image fetches on the UI thread; these are kept across hide()
    private final Handler fetchHandler = new Handler(Looper.getMainLooper());
    // Switch the timeout detection task
    private final SwitchTimeoutTask timeoutTask = new SwitchTimeoutTask();
    //Is the animation process forced to end
    private boolean forceEnd = false;

    private final EventReceiver<OnPlayerLoadingEvent> loadingReceiver = new EventReceiver<OnPlayerLoadingEvent>() {
        @Override
        public void onReceive(OnPlayerLoadingEvent event) {
            // Any state other than BEGIN counts as the end of loading.
            if (event.getState() == NormalState.BEGIN) {
                showLoading();
            } else {
                // Post the hide loading to ensure that the loading pictures are hidden after other operations
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
        }
    };

    private final EventReceiver<OnPlayerStateEvent> stateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                    // While a switch animation runs, the prev/current/next bitmaps are being
                    // rotated by startSwitchAnimation(); refreshing them now would overwrite that
                    // rotation.
                    if (!switchAnimationRunning) {
                        setOverlayVideo();
                    } else {
                        LogUtils.w(logTag, "onReceive onStarted() switch animation is running");
                    }
                    break;
                // hide() also clears the pending circle loading and any switch timeout, so an
                // error during a switch leaves the report to onSwitchFinished.
                case ON_ERROR:
                    hide();
                    break;
                // currentVideo is whatever setOverlayVideo last stored, and it is cast to
                // IAIWatchVideo before the album check.
                case ON_COMPLETED:
                    // Pick the auto play type depending on whether the current video plays as an album
                    if (AIWatchUtils.isAlbumAutoPlay2((IAIWatchVideo) currentVideo)) {
                        LogUtils.i(logTag, "onReceive onCompleted() is album auto play");
                        onVideoChanged(OnAIProgramChangeListener.Type.ALBUM_AUTO_PLAY_NEXT, null);
                    } else {
                        LogUtils.i(logTag, "onReceive onCompleted() is video auto play");
                        onVideoChanged(OnAIProgramChangeListener.Type.AUTO_PLAY_NEXT, null);
                    }
                    break;
            }
        }
    };

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            // Only FULLSCREEN counts as full screen; every other mode, windowed or otherwise, is
            // treated as non-fullscreen.
            fullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            screenMode = event.getMode();
            zoomRatio = event.getZoomRatio();
            // Either view may not exist yet; the stored mode and zoom are applied when it is
            // created.
            if (loadingView != null) {
                loadingView.switchScreenMode(event.getMode(), fullScreen, event.getZoomRatio());
            }
            if (animationView != null) {
                animationView.switchScreenMode(fullScreen, event.getZoomRatio());
            }
        }
    };

    private final EventReceiver<OnNextVideoReadyEvent> nextVideoReadyReceiver = new EventReceiver<OnNextVideoReadyEvent>() {
        @Override
        public void onReceive(OnNextVideoReadyEvent event) {
            LogUtils.i(logTag, "OnNextVideoReadyEvent event:", event);
            // Refresh the preview videos once the next video is ready
            setOverlayVideo();
        }
    };

    private final ValueCallback<IStationRefreshData> stationRefreshListener = new ValueCallback<IStationRefreshData>() {
        @Override
        public void accept(IStationRefreshData data) {
            LogUtils.i(logTag, "mStationRefreshListener onDataUpdate:data=", data);
            setOverlayVideo();
        }
    };
    /**
     * Similar-video updates only affect what follows the current video, so only the next slot is
     * recomputed; the previous and current slots are left alone.
     */
    private final ValueCallback<List<IAIWatchVideo>> similarVideoListener = new ValueCallback<List<IAIWatchVideo>>() {
        @Override
        public void accept(List<IAIWatchVideo> data) {
            LogUtils.i(logTag, "mSimilarVideoUpdateListener onDataUpdate:data=", data);
            // Reads the provider's current video, not the cached currentVideo field, so it works
            // even before setOverlayVideo has run.
            IAIWatchVideo current = (IAIWatchVideo) videoProvider.getCurrent();
            if (current != null) {
                setNextVideo(resolveNextVideo(current));
            }
        }
    };

    /**
     * Accepts only videos without a parent, i.e. top-level entries, so stepping forward from an
     * album skips over its sub videos.
     */
    private Filter<IAIWatchVideo> rootVideoFilter = new Filter<IAIWatchVideo>() {
        @Override
        public boolean test(IAIWatchVideo iAIWatchVideo) {
            return iAIWatchVideo.getParentVideo() == null;
        }
    };

    /**
     * Returns null for a null current video; otherwise current must be an IAIWatchVideo, because
     * it is cast to reach hasSubVideos.
     */
    private IVideo resolveNextVideo(IVideo current) {
        if (current == null) {
            return null;
        }
        IAIWatchVideo next;
        // The following rules are for video switching control
        if (((IAIWatchVideo) current).hasSubVideos()) { // current is an album: take the next top-level video
            next = videoProvider.getNext(rootVideoFilter);
            LogUtils.d(logTag, "setOverlayVideo, current is album, the next video:", next);
        } else { // current is a single video: take the plain next one
            next = videoProvider.getNext();
            LogUtils.d(logTag, "setOverlayVideo, current is video, the next video:", next);
        }
        return next;
    }

    /**
     * The constructor registers key handling and event receivers, seeds the first image, builds
     * the animation view and then attaches the data model listeners.
     */
    public AIWatchLoadingOverlay(OverlayContext overlayContext) {
        this.context = overlayContext.getActivityContext();
        this.overlayContext = overlayContext;
        this.videoProvider = (AIWatchVideoProvider) overlayContext.getVideoProvider();
        playlistDataModel = overlayContext.getDataModel(IAIWatchPlaylistDataModel.class);
        // Registers this overlay with the shared key controller so that onInterceptKeyEvent and
        // dispatchKeyEvent are consulted.
        PlayerKeyController.getInstance().registerKeyController("KEY_AIWATCH_LOADING", this);
        // Register the loading event
        overlayContext.registerReceiver(OnPlayerLoadingEvent.class, loadingReceiver);
        // Register state broadcast
        overlayContext.registerReceiver(OnPlayerStateEvent.class, stateReceiver);
        // Register the screen Zoom event
        overlayContext.registerStickyReceiver(
                OnScreenModeChangeEvent.class,
                screenModeReceiver
        );
        overlayContext.registerReceiver(OnNextVideoReadyEvent.class, nextVideoReadyReceiver);
        // Listen for player notify events
        overlayContext.registerOnNotifyPlayerListener(this);
        // The entry image passed by the launching activity becomes the current bitmap, so a
        // picture can show before any fetch; it may be null.
        currentBitmap = (Bitmap) overlayContext.getActivityBundle().getParcelable(
                "ai_watch_enter_image_bitmap");
        LogUtils.i(logTag, "AIWatchLoadingOverlay init() mCurrentBitmap:", currentBitmap);
        // Must run before the first switch, because showLoading() and the switch listener read
        // animationView without a null check.
        showFirstImage();
        // The listeners are attached last, after the animation view exists, because their
        // callbacks can lead to setOverlayVideo.
        playlistDataModel.registerStationRefreshListener(stationRefreshListener);
        playlistDataModel.registerOnSimilarVideoRefreshListener(similarVideoListener);
    }

    /**
     * Set the current video and fetch its bitmap
     */
    private void setCurrentVideo(IVideo video) {
        LogUtils.i(logTag, "setCurrentVideo video =", video);
        // The check is by reference: the same object returns early and keeps its bitmap, while an
        // equal but distinct object clears the bitmap and refetches.
        if (currentVideo == video) {
            LogUtils.w(logTag, "setCurrentVideo mCurrentVideo == video");
            return;
        }
        currentVideo = video;
        currentBitmap = null;
        // With no first-frame cover, the bitmap stays null, and a switch from this video animates
        // out with no image.
        if (video == null || StringUtils.isEmpty(video.getFstFrmCover())) {
            return;
        }
        PlayerImageUtils.fetchVideoBitmap(new PlayerImageUtils.VideoImageRequest(video),
                context, new PlayerImageUtils.FetchCallback() {
                    @Override
                    public void onBitmapReady(PlayerImageUtils.BaseImageRequest request,
                            Bitmap bitmap) {
                        ImageUtils.releaseBitmapReference(bitmap);
                        LogUtils
                                .d(logTag, "getCurrentVideoBitmap onSuccess; request=", request);
                        // A result for a video that has since been replaced is discarded; the slot
                        // keeps the null set when the newer video was stored.
                        if (request.matches(currentVideo)) {
                            currentBitmap = bitmap;
                        } else {
                            LogUtils.e(logTag, "getCurrentVideoBitmap TvId不一致");
                        }
                        LogUtils.d(logTag, "getCurrentVideoBitmap mCurrentBitmap=", currentBitmap);
                    }

                    @Override
                    public void onError(Exception exception) {
                        LogUtils.e(logTag, "getCurrentVideoBitmap onFailure", exception);
                        currentBitmap = null;
                    }
                });
    }

    /**
     * Set the next video and fetch its bitmap
     */
    private void setNextVideo(IVideo video) {
        LogUtils.i(logTag, "setNextVideo video = ", video);
        if (nextVideo == video) {
            LogUtils.w(logTag, "setNextVideo mNextVideo == video");
            return;
        }
        nextVideo = video;
        nextBitmap = null;
        if (video == null || StringUtils.isEmpty(video.getFstFrmCover())) {
            return;
        }
        // The fetch runs 100 ms later and uses whatever nextVideo holds at that time, not the
        // video passed in.
        fetchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // hide() or a DIS_LIKE switch may have cleared the next video during the delay.
                if (nextVideo == null) {
                    return;
                }
                PlayerImageUtils.fetchVideoBitmap(new PlayerImageUtils.VideoImageRequest(nextVideo),
                        context, new PlayerImageUtils.FetchCallback() {
                            @Override
                            public void onBitmapReady(PlayerImageUtils.BaseImageRequest request,
                                    Bitmap bitmap) {
                                ImageUtils.releaseBitmapReference(bitmap);
                                LogUtils
                                        .d(logTag, "getNextVideoBitmap onSuccess; request=",
                                                request);
                                if (request.matches(nextVideo)) {
                                    nextBitmap = bitmap;
                                } else {
                                    LogUtils.e(logTag, "getNextVideoBitmap TvId不一致");
                                }
                                LogUtils.d(logTag, "getNextVideoBitmap mNextBitmap=", nextBitmap);
                            }

                            @Override
                            public void onError(Exception exception) {
                                LogUtils.e(logTag, "getNextVideoBitmap onFailure", exception);
                                nextBitmap = null;
                            }
                        });
            }
        }, 100);
    }

    /**
     * Set the overlay bitmap information required for the operation
     */
    private void setOverlayVideo() {
        IVideo current = videoProvider.getCurrent();
        LogUtils.d(logTag, "setOverlayVideo() current:", current);
        setCurrentVideo(current);
        // Set the program information for the next show according to the current program
        IVideo next = resolveNextVideo(current);
        LogUtils.d(logTag, "setOverlayVideo() next:", next);
        setNextVideo(next);
        IVideo pre = videoProvider.getPrevious();
        LogUtils.d(logTag, "setOverlayVideo() previous:", pre);
        setPreVideo(pre);
    }

    /**
     * Set the previous video and fetch its bitmap
     */
    private void setPreVideo(IVideo video) {
        LogUtils.i(logTag, "setPreVideo video = ", video);
        if (preVideo == video) {
            LogUtils.w(logTag, "setPreVideo mPreVideo == video");
            return;
        }
        preVideo = video;
        preBitmap = null;
        if (video == null || StringUtils.isEmpty(video.getFstFrmCover())) {
            return;
        }
        // Posted 200 ms later, after the 100 ms next-video fetch; like that fetch, it uses
        // preVideo as it is when the runnable runs.
        fetchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preVideo == null) {
                    return;
                }
                PlayerImageUtils.fetchVideoBitmap(new PlayerImageUtils.VideoImageRequest(preVideo),
                        context, new PlayerImageUtils.FetchCallback() {
                            @Override
                            public void onBitmapReady(PlayerImageUtils.BaseImageRequest request,
                                    Bitmap bitmap) {
                                ImageUtils.releaseBitmapReference(bitmap);
                                LogUtils.d(logTag, "getPreviousVideoBitmap onSuccess; request=",
                                        request);
                                if (request.matches(preVideo)) {
                                    preBitmap = bitmap;
                                } else {
                                    LogUtils.e(logTag, "getPreviousVideoBitmap TvId不一致");
                                }
                                LogUtils.d(logTag, "getPreviousVideoBitmap mPreBitmap=", preBitmap);
                            }

                            @Override
                            public void onError(Exception exception) {
                                LogUtils
                                        .e(logTag, "getPreviousVideoBitmap onFailure:", exception);
                                preBitmap = null;
                            }
                        });
            }
        }, 200);
    }

    /**
     *Show First Picture
     */
    private void showFirstImage() {
        // Creates the animation view on first use and draws currentBitmap, which may be null when
        // the activity passed no entry image.
        LogUtils.d(logTag, "showFstImage() mCurrentBitmap:", currentBitmap);
        if (animationView == null) {
            addAnimationView();
        }
        animationView.showFstImage(currentBitmap);
    }

    /**
     * show loading
     */
    private void showLoading() {
        LogUtils
                .i(logTag, "showLoading() mAnimationView.getCurrentVideoBitmap():",
                        animationView.getCurrentVideoBitmap());
        // The loading view is created on the first loading event and then reused.
        if (loadingView == null) {
            addLoadingView();
        }
        // With no current image, the transparent loading shows at once. With an image, the circle
        // is delayed 1.5 s so a quick load never shows it; hide() cancels this pending post.
        if (animationView.getCurrentVideoBitmap() == null) {
            loadingView.showLoading(AIWatchLoadingView.LoadingType.ANIMATION_ALPHA_NOBG);
        } else {
            // Example: a load starts while an image is shown and finishes after 800 ms; hide()
            // removes this post, so the circle never appears. If loading takes 2 s, the circle
            // shows from 1.5 s until hide().
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.showLoading(AIWatchLoadingView.LoadingType.ANIMATION_CIRCLE);
                }
            }, 1500);
        }
    }

    /**
     *Start switching program animation
     */
    private void startSwitchAnimation(final OnAIProgramChangeListener.Type changeType,
            IAIWatchVideo iAIWatchVideo) {
        LogUtils.i(logTag, "startSwitchAnimation() changeType=", changeType);
        // A switch requested while another is animating is dropped, not queued.
        if (switchAnimationRunning) {
            LogUtils.e(logTag, "startSwitchAnimation() current animation is running");
            return;
        } else if (changeType == OnAIProgramChangeListener.Type.USER_PLAY_PREV
                && preVideo == null) {
            LogUtils.w(logTag, "startSwitchAnimation() mPreVideo==null");
            // The toast is shown only in full screen, for 2000 ms; in other modes the request is
            // silently ignored.
            if (fullScreen) {
                IQToast.showTextUnqueue(context.getResources()
                        .getText(R.string.a_aiwatch_firstvideo_tips), 2000);
            }
            return;
        } else if (changeType == OnAIProgramChangeListener.Type.USER_PLAY_NEXT
                || changeType == OnAIProgramChangeListener.Type.AUTO_PLAY_NEXT) {
            // Only USER_PLAY_NEXT and AUTO_PLAY_NEXT need a cached next video. DIS_LIKE,
            // USER_SWITCH_CHANNEL and ALBUM_AUTO_PLAY_NEXT go ahead without one.
            if (nextVideo == null) {
                LogUtils.w(logTag, "startSwitchAnimation() mNextVideo==null");
                if (fullScreen) {
                    IQToast.showTextUnqueue(context.getResources()
                            .getText(R.string.a_aiwatch_no_nextvideo_tips), 3000);
                }
                return;
            }
        }
        // Clears pending loading posts before starting. It also removes an
        // earlier timeout task, so this must come before the new one is posted.
        hide();
        LogUtils.i(logTag, "startSwitchAnimation() OnAIProgramChangeStart()");
        final OnAIProgramChangeListener.Type type = changeType;
        final IAIWatchVideo aiWatchVideo = iAIWatchVideo;
        // Set before the timeout is posted; cleared either by onSwitchFinished or by the timeout
        // task.
        switchAnimationRunning = true;
        AIWatchAnimationDirection animationDirection = AIWatchAnimationDirection.DOWN;
        // This local shadows the field and holds the image that animates in; after the switch it
        // becomes currentBitmap.
        Bitmap nextBitmap = null;
        switch (changeType) {
            case USER_PLAY_PREV:
                animationDirection = AIWatchAnimationDirection.UP;
                nextBitmap = this.preBitmap;
                break;
            case USER_PLAY_NEXT:
                animationDirection = AIWatchAnimationDirection.DOWN;
                nextBitmap = this.nextBitmap;
                break;
            case DIS_LIKE:
                animationDirection = AIWatchAnimationDirection.DOWN;
                // Clearing nextVideo makes a pending next fetch return early, and lets the next
                // setOverlayVideo see a change and fetch a fresh next video; the animation runs
                // with no target image.
                this.nextVideo = null;
                this.nextBitmap = null;
                break;
            case USER_SWITCH_CHANNEL:
                // The channel target gets an image only if its TvId matches the cached next or
                // previous video.
                nextBitmap = findCachedBitmap(iAIWatchVideo);
                if (fullScreen) {
                    animationDirection = AIWatchAnimationDirection.DOWN;
                } else {
                    animationDirection = AIWatchAnimationDirection.SHOW;
                }
                break;
            case AUTO_PLAY_NEXT:
                nextBitmap = this.nextBitmap;
                if (fullScreen) {
                    animationDirection = AIWatchAnimationDirection.DOWN;
                } else {
                    animationDirection = AIWatchAnimationDirection.SHOW;
                }
                break;
            case ALBUM_AUTO_PLAY_NEXT:
                // No target image for album auto play
                nextBitmap = null;
                animationDirection = AIWatchAnimationDirection.SHOW;
                break;
            // Any other type keeps the DOWN direction with no target image.
            default:
                break;
        }

        // Start the switch timeout detection task
        forceEnd = false;
        // There is one timeout task instance, so each switch overwrites the type and video it will
        // report.
        timeoutTask.setSwitchParams(type, aiWatchVideo);
        // If onSwitchFinished has not arrived after 1000 ms, the timeout reports the change and
        // sets forceEnd, so a late onSwitchFinished does not report it a second time.
        handler.postDelayed(timeoutTask, 1000);

        animationView.showSwitchAnimation(animationDirection, this.currentBitmap, nextBitmap,
                new AIWatchAnimationView.SwitchListener() {
                    @Override
                    public void onLayoutReady() {
                        LogUtils.i(logTag, "startSwitchAnimation() animationStart()");
                        // Signals the start of the change once the animation layout is ready; the
                        // finished report comes later from onSwitchFinished or the timeout.
                        programChangeListener.onProgramChange(type);
                    }

                    @Override
                    public void onSwitchFinished() {
                        LogUtils.i(logTag, "startSwitchAnimation() animationEnd(), isForceEnd:",
                                forceEnd);

                        // Removal timeout detection task
                        handler.removeCallbacks(timeoutTask);

                        // Cleared here as well as in the timeout task, so whichever runs first
                        // lets the next switch start.
                        switchAnimationRunning = false;
                        // When the timeout already fired, it has already called onProgramChanged
                        // and shown the overlay, so both steps are skipped here.
                        if (!forceEnd) {
                            if (programChangeListener != null) {
                               programChangeListener.onProgramChanged(type, aiWatchVideo);
                            }
                            // The follow-up overlay is requested only in full screen and only when
                            // the animation ended on an image.
                            if (fullScreen && animationView.getCurrentVideoBitmap() != null) {
                                overlayContext
                                        .showOverlay(10,
                                                1004, null);
                            }
                        }
                    }
                });
        // The bitmap slots are rotated right after the animation is started, not when it finishes.
        // Example with prev P, current C, next N: going UP leaves next C, current P, prev null;
        // USER_PLAY_NEXT leaves prev C, current N, next null.
        if (animationDirection == AIWatchAnimationDirection.UP) {
            this.nextBitmap = this.currentBitmap;
            this.currentBitmap = nextBitmap;
            // No earlier image is cached, so the previous slot waits for a later setOverlayVideo
            // to refetch it.
            this.preBitmap = null;
        } else {
            // For DIS_LIKE and USER_SWITCH_CHANNEL the old previous image is kept instead of being
            // replaced by the current one.
            if (changeType != OnAIProgramChangeListener.Type.DIS_LIKE
                    && changeType != OnAIProgramChangeListener.Type.USER_SWITCH_CHANNEL) {
                // Moving forward keeps the current image as the previous one
                this.preBitmap = this.currentBitmap;
            }
            this.currentBitmap = nextBitmap;
            this.nextBitmap = null;
        }
    }

    /**
     * The next video is checked before the previous one, matching by TvId. The returned bitmap may
     * still be null if its fetch has not finished.
     */
    private Bitmap findCachedBitmap(IAIWatchVideo video) {
        if (video == null) {
            return null;
        }
        if (nextVideo != null && StringUtils.equals(video.getTvId(), nextVideo.getTvId())) {
            return nextBitmap;
        }
        if (preVideo != null && StringUtils.equals(video.getTvId(), preVideo.getTvId())) {
            return preBitmap;
        }
        return null;
    }

    /**
     *Add Animation view, used for switching animation
     */
    private void addAnimationView() {
        // The stored screen mode is applied before the view is attached full size to the overlay
        // root.
        animationView = new AIWatchAnimationView(context);
        animationView.switchScreenMode(fullScreen, zoomRatio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayContext.getRootView().addView(animationView, params);
    }

    /**
     * Add loading views
     */
    private void addLoadingView() {
        loadingView = new AIWatchLoadingView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The view starts hidden, so adding it shows nothing until showLoading picks a loading
        // type.
        loadingView.setVisibility(View.GONE);
        loadingView.switchScreenMode(screenMode, fullScreen, zoomRatio);
        overlayContext.getRootView().addView(loadingView, params);
    }

    /**
     * Posted by startSwitchAnimation and removed by onSwitchFinished or hide(); it runs only when
     * the animation has not finished within the timeout.
     */
    private class SwitchTimeoutTask implements Runnable {
        private OnAIProgramChangeListener.Type switchType;
        private IAIWatchVideo switchVideo;

        public void setSwitchParams(OnAIProgramChangeListener.Type switchType,
                IAIWatchVideo switchVideo) {
            this.switchType = switchType;
            this.switchVideo = switchVideo;
        }

        @Override
        public void run() {
            LogUtils.e(logTag,
                    "startSwitchAnimation() animation is timeout, force the animation's flag is end");
            // Setting forceEnd makes a late onSwitchFinished skip its own report and overlay step.
            switchAnimationRunning = false;
            forceEnd = true;
            if (programChangeListener != null) {
                programChangeListener.onProgramChanged(switchType, switchVideo);
            }
            // Applies the same full-screen-with-image rule as the normal finish path.
            if (fullScreen && animationView.getCurrentVideoBitmap() != null) {
                overlayContext
                        .showOverlay(10,
                                1004, null);
            }
        }
    }

    /**
     * The overlay counts as shown if either view is shown. View.isShown() also requires every
     * ancestor to be visible.
     */
    public IShowController.ViewStatus getViewStatus() {
        if (loadingView != null && loadingView.isShown()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        } else if (animationView != null && animationView.isShown()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }

    @Override
    public void setLoadingHideListener(OnLoadingHideListener listener) {
        loadingHideListener = listener;
    }

    @Override
    public void onVideoChanged(OnAIProgramChangeListener.Type changeType, IAIWatchVideo video) {
        // The view is usually built in the constructor; this covers a call made before it exists.
        if (animationView == null) {
            addAnimationView();
        }
        startSwitchAnimation(changeType, video);
    }

    @Override
    public void addProgramChangeListener(OnAIProgramChangeListener listener) {
        programChangeListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(logTag, "dispatchKeyEvent() event:", event);
        // Up moves to the previous video and down to the next one.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                onVideoChanged(OnAIProgramChangeListener.Type.USER_PLAY_PREV, null);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                onVideoChanged(OnAIProgramChangeListener.Type.USER_PLAY_NEXT, null);
                break;
        }
        // Every key reaching this method is reported as handled, including keys it ignores.
        return true;
    }

    /**
     * Intercept key downs while the overlay is shown, except back and escape
     */
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Key-up events are never intercepted. Back and escape always pass, so they can still
        // leave the player while the overlay is shown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            return getViewStatus() == IShowController.ViewStatus.STATUS_SHOW &&
                    keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE;

        }
        return false;
    }

    /**
     *Monitor AI switching program
     */
    @Override
    public void onPlayerNotifyEvent(int event, Object obj) {
        // Only event 12, which the log names as a user channel switch, is handled; obj is cast to
        // the target video.
        switch (event) {
            // AI immersive player channel switching case
            case 12:
                LogUtils.d(logTag,
                        "EVENT_AIWATCH_USER_SWITCH_CHANNEL video=", obj);
                onVideoChanged(OnAIProgramChangeListener.Type.USER_SWITCH_CHANNEL,
                        (IAIWatchVideo) obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        LogUtils.i(logTag, "release()");
        // hide() runs first so no delayed loading or timeout task can fire after release.
        hide();
        fetchHandler.removeCallbacksAndMessages(null);
        // animationView is dereferenced without a check; the constructor's showFirstImage always
        // creates it.
        this.animationView.release();
        playlistDataModel.unregisterStationRefreshListener(stationRefreshListener);
        playlistDataModel.unregisterOnSimilarVideoRefreshListener(similarVideoListener);
    }

    /**
     * Called for every loading end, every error and every switch start; the hide listener is
     * notified each time, even when nothing was shown.
     */
    private void hide() {
        LogUtils.d(logTag, "hide()");
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        // Drops every pending task on the main handler: the delayed circle loading and the
        // switch timeout.
        handler.removeCallbacksAndMessages(null);
        if (animationView != null) {
            animationView.hide();
        }
        if (loadingHideListener != null) {
            loadingHideListener.onLoadingHide();
        }
    }
}
