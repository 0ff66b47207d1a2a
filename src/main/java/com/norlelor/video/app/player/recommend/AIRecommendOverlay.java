/*
 * Runs the AI recommendation layer over the player. Data from AIRecommendDataModel builds a
 * RecommendViewController lazily, which is then shown on request through onShow2 or when playback
 * ends while auto-play-recommend is on. Player events update shared flags (showing, tipShown,
 * videoFinished, notSingleLoop, autoPlayRecomEnabled, tailTime), and updateNextVideo reads them to
 * decide whether the player's completion callback is this overlay's or null. The view calls back
 * through PlayerUiController to play trailers, jump to feature videos and resume the main video,
 * each switch made with the stop mode set to 2 and then restored. Favourite queries, adds and
 * cancels go through DetailOuter on a logged-in, login-page or anonymous path, and release() marks
 * the overlay so later data and view callbacks are ignored.
 */
package com.norlelor.video.app.player.recommend;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.UserRightChangedMonitor;
import com.norlelor.video.app.player.common.Hideable;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.recommend.ui.PlayerEventCallback;
import com.norlelor.video.app.player.recommend.ui.RecommendViewController;
import com.norlelor.video.app.player.ui.controller.PlayerUiController;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.detail.DetailOuter;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.SpeedController;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.FunctionKey;
import com.norlelor.video.share.player.framework.IFunctionSwitch;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OnPlayCompletedCallback;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnHeadTailInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnSingleMovieLoopChangedEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

/**
 * Serves RecommendGate through canRecommend, which reports whether the recommend view has ever
 * been shown by this instance.
 */
@OverlayTag(key = 27, priority = 13, regions = {91, 92, 93, 94, 95, 96, 97, 98, 99})
public class AIRecommendOverlay extends Overlay implements RecommendGate, Hideable {
    // Selects the play-source and play-location values that changePingbackBusiness writes: the
    // main video, inside the recommend view, or a jump from the view to a feature video.
    private static enum PingbackBusinessType {
        InMainVideo,
        InRecommendView,
        InRecommendViewJumpFuture
    }

    private final Context appContext;
    private final IFunctionSwitch functionSwitch;
    // The same manager as overlayContext.getPlayerManager(), taken once at construction; the code
    // uses both forms.
    private IPlayerManager mPlayerManager;
    private final GalaPlayerView playerView;
    // Last payload accepted from the data model. While non-null, ad starts toggle the
    // INTERACT_RECOMMEND switch and release() closes it.
    private AIRecommendData recommendData;
    // Main video recorded at the last ad start that was not handled as an in-view trailer;
    // onRecommendHide resumes it when the video is not finished or the hide was external.
    private IVideo currentVideo;
    // False while the player loops a single movie. Completion then never opens the view, and
    // enableSingleMovieLoop turns looping back on after an unfinished video resumes.
    private boolean notSingleLoop = true;
    // Rate captured by onShow2 before it forces 100; the value 100 means there is nothing to
    // restore.
    private int savedRate = 100;
    private final PingbackSender pingbackHelper;
    private SpeedController rateController;
    private IVideoProvider videoProvider;

    private final String logTag = "AIRecommendOverlay@" + Integer.toHexString(hashCode());
    private Album subscribeAlbum;
    private PlayerEventCallback subscribeListener;
    private OnRedirectOutPageListener redirectOutPageListener;

    // Set only by notifyAutoAIRecommendPlay(true) and cleared only by reset(). While it is set,
    // head and tail skipping is off, and completion can open the view.
    private boolean autoPlayRecomEnabled;
    // Set when onHide2 receives reason 4 while showing. It makes onRecommendHide resume
    // currentVideo through the video provider, and it is cleared at the end of every non-released
    // onRecommendHide.
    private boolean externalHide;
    // True until the recommend attributes have been merged into the pingback params. It goes back
    // to true only when the view is left with sourceType 1, which also restores the original
    // params.
    private boolean pingbackMergePending = true;
    private RecommendViewController recommendView;
    private boolean released = false;
    // True from the first onRecommendShow until onRecommendHide. It drives getViewStatus, the
    // player hooks, and forces isPlayNextDisabled to true.
    private boolean showing = false;
    // Set when the view is opened from a tip (reasons 100 or 101). Once set, playback end calls
    // reset instead of opening the view, until reset clears it.
    private boolean tipShown = false;
    // Never cleared in this class, so canRecommend stays true after the first show.
    private boolean recommendShown = false;
    // Tail start position, recorded only while auto-play is on; 0 means unknown and skips the tail
    // check in onRecommendShow.
    private int tailTime;
    // True only while hide(2) runs inside onPlayRecommend, so an onRecommendHide arriving then
    // does not resume the main video.
    private boolean toPlayFeature;
    // Set when playback end opens the view or when onRecommendShow finds the stop point near the
    // end. It chooses between resuming and advancing in onRecommendHide.
    private boolean videoFinished;

    // Registered with AIRecommendDataModel in the constructor; it is the only source of
    // recommendData and of autoPlayRecomEnabled.
    private final AIRecommendDataListener recommendDataListener = new AIRecommendDataListener() {

        @Override
        public void acceptData(AIRecommendData data) {
            // Once released, data is dropped so the view is not rebuilt or refilled.
            if (released) {
                LogUtils.i(logTag, "acceptData() return for released");
                return;
            }
            LogUtils.i(logTag, "acceptData() recomVideoData:", data);
            recommendData = data;
            // A null payload still overwrites recommendData, which stops later ad starts from
            // toggling the recommend switch.
            if (recommendData != null) {
                initializeRecommend(recommendData);
            }
        }

        @Override
        public void notifyAutoAIRecommendPlay(boolean isAutoAIRecommendPlay) {
            LogUtils.i(logTag, "notifyAutoAIRecommendPlay() isAutoAIRecommendPlay:", Boolean.valueOf(isAutoAIRecommendPlay));
            // Only true is acted on; false leaves the current state, and only reset() turns
            // auto-play off.
            if (isAutoAIRecommendPlay) {
                autoPlayRecomEnabled = true;
                if (currentVideo != null) {
                    // Seeds tailTime from the current video; later head/tail events overwrite it
                    // while auto-play is on.
                    tailTime = currentVideo.getTailTime();
                }
                // Installs the completion callback first; updateNextVideo may then replace it with
                // null if, for example, the screen is not fullscreen. Head and tail skipping stays
                // off until reset() restores the profile setting.
                overlayContext.getPlayerManager().setPlayCompletedCallback(playCompletedCallback);
                updateNextVideo();
                mPlayerManager.setSkipHeadAndTail(false);
            }
        }
    };

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(logTag, "onReceive ", event);
            switch (event.getState()) {
                // Player errors move the view back via onCenterBack; the state is otherwise
                // untouched.
                case ON_ERROR:
                    if (recommendView != null) {
                        recommendView.onCenterBack();
                    }
                    return;
                case ON_AD_STARTED:
                    // Only ad type 1 is treated as the start of a new video; other ad types are
                    // ignored.
                    if (event.getAdType() == 1) {
                        onAdStarted(event.getVideo());
                        return;
                    }
                    return;
                default:
            }
        }
    };

    private final EventReceiver<OnPlayerLoadingEvent> loadingReceiver = new EventReceiver<OnPlayerLoadingEvent>() {
        public void onReceive(OnPlayerLoadingEvent event) {
            // The end of a loading phase tells the view that playback is running.
            if (event.getState() == NormalState.END && recommendView != null) {
                recommendView.onPlaying();
            }
        }
    };

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        public void onReceive(OnScreenModeChangeEvent event) {
            // Screen mode feeds isPlayNextDisabled, which requires FULLSCREEN, so a mode change
            // re-evaluates the completion callback. This happens only with auto-play on and the
            // enable_auto_play_next feature flag, which defaults to true.
            if (autoPlayRecomEnabled && overlayContext.getPlayerFeature().getBoolean("enable_auto_play_next", true)) {
                updateNextVideo();
            }
        }
    };

    private final EventReceiver<OnHeadTailInfoEvent> headTailReceiver = new EventReceiver<OnHeadTailInfoEvent>() {
        public void onReceive(OnHeadTailInfoEvent event) {
            if (autoPlayRecomEnabled) {
                tailTime = event.getTailTime();
            }
        }
    };

    private final PlayerHooks playerHooks = new PlayerHooks() {
        // Returns true only while showing, in two cases: without window-screen support, after
        // telling the view onComplete; or with support, when the focused item has no trailer
        // video. Every other case returns false.
        public boolean handlePlayerReplay(IVideo video) {
            LogUtils.d(logTag, "handlePlayerReplay isShowing=", Boolean.valueOf(showing), ", supportWindow=", Boolean.valueOf(mPlayerManager.isSupportWindowScreen()));
            if (showing) {
                if (!mPlayerManager.isSupportWindowScreen()) {
                    LogUtils.i(logTag, "handlePlayerReplay");
                    if (recommendView != null) {
                        recommendView.onComplete();
                    }
                    return true;
                } else if (recommendView != null && recommendView.getFocusedVideo() != null && recommendView.getFocusedVideo().mTrailerVideo == null) {
                    LogUtils.i(logTag, "handlePlayerReplay, mTrailerVideo is null");
                    return true;
                }
            }
            return false;
        }

        public void afterPlayerSleep(IVideo video) {
            // Pending view messages are removed after the player sleeps, but only while the view
            // is shown.
            if (showing) {
                LogUtils.i(logTag, "afterPlayerSleep");
                if (recommendView != null) {
                    recommendView.removeAllMessages();
                }
            }
        }
    };

    private final OnPlayCompletedCallback playCompletedCallback = new OnPlayCompletedCallback() {
        // Installed by updateNextVideo and notifyAutoAIRecommendPlay; routes every completion to
        // dealPlaybackEnd while it is the player's callback.
        public void onPlayCompleted(IVideo video) {
            dealPlaybackEnd(video);
        }
    };

    private final EventReceiver<OnSingleMovieLoopChangedEvent> loopChangedReceiver = new EventReceiver<OnSingleMovieLoopChangedEvent>() {
        public void onReceive(OnSingleMovieLoopChangedEvent event) {
            LogUtils.d(logTag, "onReceive ", event);
            // The loop flag changes whether completion belongs to this overlay, so the callback is
            // re-evaluated right away.
            notSingleLoop = !event.isSingleLoop();
            updateNextVideo();
        }
    };

    // Hooks every receiver and hook into the context before any data can arrive. If the context
    // has no AIRecommendDataModel, no data ever reaches this overlay and the recommend view is
    // never built.
    public AIRecommendOverlay(OverlayContext overlayContext, Context context, PingbackSender pingbackSender) {
        super(overlayContext);
        this.appContext = context;
        // The root view must be the player view type; any other root fails this cast with a
        // ClassCastException.
        this.playerView = (GalaPlayerView) this.overlayContext.getRootView();
        this.functionSwitch = this.overlayContext.getFunctionSwitch();
        this.pingbackHelper = pingbackSender;
        this.mPlayerManager = this.overlayContext.getPlayerManager();
        this.videoProvider = this.overlayContext.getVideoProvider();
        this.overlayContext.register(this);
        this.overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        this.overlayContext.registerReceiver(OnPlayerLoadingEvent.class, this.loadingReceiver);
        this.overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver);
        this.overlayContext.registerReceiver(OnSingleMovieLoopChangedEvent.class, this.loopChangedReceiver);
        this.overlayContext.registerStickyReceiver(OnHeadTailInfoEvent.class, this.headTailReceiver);
        AIRecommendDataModel aiRecommendDataModel = overlayContext.getDataModel(AIRecommendDataModel.class);
        if (aiRecommendDataModel != null) {
            aiRecommendDataModel.registerAIRecommendDataListener(this.recommendDataListener);
        }
        // Removed again in release(); onUserRightChanged completes a favourite add that waited for
        // login.
        UserRightChangedMonitor.getInstance().addListener(this);
        this.overlayContext.addPlayerHooks(playerHooks);
    }

    // Used only by addSubscribe when the user is not logged in and the login page is configured;
    // without it that add does nothing.
    public void setRedirectOutPageListener(OnRedirectOutPageListener listener) {
        this.redirectOutPageListener = listener;
    }

    // When null, onShow2 and onHide2 leave the playback rate alone.
    public void setRateController(SpeedController rateController) {
        this.rateController = rateController;
    }

    // Needs a current player video. Without one, the data is kept but the view is neither created
    // nor fed until the next acceptData. With one, it reads the loop state, opens the recommend
    // switch, builds the view once, and pushes the data and the video.
    private void initializeRecommend(AIRecommendData videoData) {
        LogUtils.i(logTag, "initializeRecommend videoData=", videoData, ", video=", this.overlayContext.getPlayerManager().getVideo());
        if (this.overlayContext.getPlayerManager().getVideo() != null) {
            this.notSingleLoop = !this.overlayContext.getPlayerManager().isSingleMovieLoop();
            this.functionSwitch.open(FunctionKey.INTERACT_RECOMMEND);
            if (this.recommendView == null) {
                initializeRecommendView();
            }
            this.recommendView.setData(videoData);
            this.recommendView.setVideo(this.overlayContext.getPlayerManager().getVideo());
            return;
        }
        LogUtils.w(logTag, "initializeRecommend video is null");
    }

    private void initializeRecommendView() {
        LogUtils.d(logTag, "initializeRecommendView");
        // Built at most once per overlay and kept across shows; later payloads only call setData
        // on it.
        this.recommendView = new RecommendViewController(this.appContext, this.playerView, this.playerView.getVideoView(), this.overlayContext);
        this.recommendView.setPlayerCallback(new PlayerUiController() {
            @Override
            public void onStartPlay(AIRecommendData.RecommendVideo videoData) {
                LogUtils.i(logTag, "onStartPlay video=", videoData);
                if (released) {
                    LogUtils.w(logTag, "onStartPlay released");
                    return;
                }
                int stopMode = overlayContext.getPlayerManager().getVideoStopMode();
                overlayContext.getPlayerManager().setVideoStopMode(2);
                if (pingbackMergePending) {
                    overlayContext.getPingbackManager().mergeBIRecomParamsExt1(recommendData.attributes);
                    pingbackMergePending = false;
                }
                overlayContext.getPlayerManager().switchInsert(videoData.mTrailerVideo);
                overlayContext.getPlayerManager().setVideoStopMode(stopMode);
            }

            @Override
            public void onStopPlay(int sourceType) {
                LogUtils.i(logTag, "onStopPlay");
                if (sourceType == 1) {
                    mPlayerManager.stop("quit");
                } else if (sourceType == 2) {
                    mPlayerManager.stop("videoChange");
                }
            }

            @Override
            public void onRecommendShow() {
                // Set before the released check, so canRecommend becomes true even after release.
                recommendShown = true;
                if (released) {
                    LogUtils.w(logTag, "onRecommendShow() released");
                    return;
                }
                changePingbackBusiness(PingbackBusinessType.InRecommendView);
                functionSwitch.set(FunctionKey.DISABLE_ERROR_HELPER, true);
                int duration = mPlayerManager.getDuration();
                // The main video is stopped only on the first show, so the stopped position read
                // next is where the main video paused.
                if (!showing) {
                    mPlayerManager.stop("videoChange");
                    showing = true;
                }
                int position = mPlayerManager.getStoppedPosition();
                overlayContext.getPlayerManager().setJustCareStarId(null, false);
                updateNextVideo();
                LogUtils.d(logTag, "onRecommendShow() stoppedPosition:", Integer.valueOf(position), "; mTailerTime:", Integer.valueOf(tailTime), "; duration:", Integer.valueOf(duration));
                // For example, with a duration of 2700000 and a stopped position of 2690000, the
                // remaining 10000 is at most 15000, so the video counts as finished.
                if (duration - position <= 15000) {
                    LogUtils.w(logTag, "onRecommendShow stoppedPosition less than 15s to end, set the video finished");
                    videoFinished = true;
                }
                // For example, with tailTime 2600000 and a stopped position of 2650000, the stop
                // falls inside the tail, so the video counts as finished; a tailTime of 0 skips
                // this check.
                if (tailTime > 0 && position >= tailTime) {
                    LogUtils.w(logTag, "onRecommendShow() stoppedPosition more than the video tailerTime, set the video finished");
                    videoFinished = true;
                }
                // Sets this ad scene while the view is up; onRecommendHide sets it back to
                // UNKNOWN.
                PlayerSdkManager.getInstance().invokeAdScene(PlayerScene.ELDERMODE_WINDOW_TRAILER.value());
            }

            @Override
            public void onRecommendHide(int sourceType) {
                if (released) {
                    LogUtils.w(logTag, "onRecommendHide() released");
                    return;
                }
                PlayerSdkManager.getInstance().invokeAdScene(PlayerScene.UNKNOWN.value());
                LogUtils.d(logTag, "onRecommendHide() mIsToPlayFeature:", Boolean.valueOf(toPlayFeature), "; mIsVideoFinished:", Boolean.valueOf(videoFinished), "; mIsExternalHide:", Boolean.valueOf(externalHide));
                // The error helper, disabled in onRecommendShow, gets its default back; this
                // happens even when a feature video is about to play.
                functionSwitch.resetDefault(FunctionKey.DISABLE_ERROR_HELPER);
                showing = false;
                if (!toPlayFeature) {
                    IVideo video;
                    // An unfinished video, or any external hide, resumes the stored main video
                    // without its front ad. A finished one advances to the provider's next video
                    // (or the current one when there is none), resets auto-play, and closes the
                    // switch unless the source is EPISODE, TRAILER or RELATED.
                    if (!videoFinished || externalHide) {
                        video = currentVideo;
                        overlayContext.getConfigProvider().setSkipFrontAd(true);
                    } else {
                        video = videoProvider.getNext();
                        if (video == null) {
                            video = videoProvider.getCurrent();
                        }
                        reset();
                        if (!(video.getVideoSource() == VideoSource.EPISODE || video.getVideoSource() == VideoSource.TRAILER || video.getVideoSource() == VideoSource.RELATED)) {
                            functionSwitch.close(FunctionKey.INTERACT_RECOMMEND);
                        }
                    }
                    LogUtils.i(logTag, "onRecommendHide() video=", video);
                    overlayContext.clearShowingOverlay();
                    // sourceType 1 returns the pingback state to the main video and re-arms the
                    // attribute merge; 2 records a jump from the view; other values leave the
                    // pingback state alone.
                    if (sourceType == 1) {
                        pingbackMergePending = true;
                        overlayContext.getPingbackManager().restoreOriginalBIRecomParamsExt1();
                        changePingbackBusiness(PingbackBusinessType.InMainVideo);
                    } else if (sourceType == 2) {
                        changePingbackBusiness(PingbackBusinessType.InRecommendViewJumpFuture);
                    }
                    // Same save, force 2, restore pattern as onStartPlay, so the stop mode change
                    // applies only to this switch.
                    int stopMode = overlayContext.getPlayerManager().getVideoStopMode();
                    overlayContext.getPlayerManager().setVideoStopMode(2);
                    // An external hide switches through the video provider, while the view's own
                    // hide switches through the player manager.
                    if (externalHide) {
                        videoProvider.switchVideo(video);
                    } else {
                        overlayContext.getPlayerManager().switchVideo(video);
                    }
                    overlayContext.getPlayerManager().setVideoStopMode(stopMode);
                    // Looping is restored only when resuming an unfinished video;
                    // enableSingleMovieLoop acts only if the player was looping.
                    if (!videoFinished) {
                        enableSingleMovieLoop();
                    }
                    updateNextVideo();
                }
                // Cleared on every path, including the feature-play path, so the next hide starts
                // as a non-external one.
                externalHide = false;
            }

            @Override
            public void onSubscribeAction(Album album, int actionType, PlayerEventCallback callback) {
                // Action codes 1 (query), 2 (cancel) and 3 (add) are echoed back to the callback
                // in onAlbumEvent; other codes are ignored.
                switch (actionType) {
                    case 1:
                        querySubscribe(album, callback);
                        return;
                    case 2:
                        cancelSubscribe(album, callback);
                        return;
                    case 3:
                        addSubscribe(album, callback);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onPlayRecommend(AIRecommendData.RecommendVideo videoData) {
                LogUtils.i(logTag, "onPlayRecommend video=", videoData);
                toPlayFeature = true;
                AIRecommendOverlay.this.hide(2);
                toPlayFeature = false;
                reset();
                updateNextVideo();
                overlayContext.clearShowingOverlay();
                int stopMode = overlayContext.getPlayerManager().getVideoStopMode();
                overlayContext.getPlayerManager().setVideoStopMode(2);
                functionSwitch.close(FunctionKey.INTERACT_RECOMMEND);
                if (pingbackMergePending) {
                    overlayContext.getPingbackManager().mergeBIRecomParamsExt1(recommendData.attributes);
                    pingbackMergePending = false;
                }
                // The play is recorded as a jump from the view, and the attributes are merged
                // first if they have not been merged yet.
                changePingbackBusiness(PingbackBusinessType.InRecommendViewJumpFuture);
                overlayContext.getPlayerManager().switchVideo(videoData.mFeatureVideo);
                overlayContext.getPlayerManager().setVideoStopMode(stopMode);
            }
        });
    }

    @Override
    protected void onShow2(int reason, Bundle bundle) {
        LogUtils.i(logTag, "onShow() type:", Integer.valueOf(reason));
        if (!(this.rateController == null || (this.savedRate = this.overlayContext.getPlayerManager().getRate()) == 100)) {
            this.rateController.onSpeedChange(100, false);
        }
        switch (reason) {
            case 100:
            case 101:
                showRecommendViewFromTip(reason);
                return;
            case 102:
                showRecommendViewFromPlayBackEnd();
                return;
            case 103:
                showRecommendViewFromRetain();
                return;
            case 104:
                showRecommendViewFromItem();
                return;
            default:
                return;
        }
    }

    // Like the other show helpers, this does nothing until data has built the view.
    private void showRecommendViewFromItem() {
        LogUtils.d(logTag, "showRecommendViewFromItem()");
        if (this.recommendView != null) {
            this.recommendView.show(104);
        }
    }

    private void showRecommendViewFromRetain() {
        LogUtils.d(logTag, "showRecommendViewFromRetain()");
        if (this.recommendView != null) {
            this.recommendView.show(103);
        }
    }

    // The parameter shadows the field; this.currentVideo is the stored main video. An in-view
    // trailer only prepares the view. Any other video becomes the main video, and it first resets
    // auto-play state if its tvId differs from the stored one. Once data has arrived, INSERT
    // sources close the recommend switch and all others open it.
    private void onAdStarted(IVideo currentVideo) {
        LogUtils.d(logTag, "onAdStarted() iMedia:", currentVideo, " mIsShowing=", Boolean.valueOf(this.showing));
        if (!this.showing) {
            AIRecommendBabelPingbackUtils.setSourceVideo(currentVideo);
        }
        if (this.recommendView != null && currentVideo.getVideoSource() == VideoSource.INTER_RECOMMEND_TRAILER) {
            this.recommendView.onPreparing();
        } else {
            // With no stored video, or a different tvId, the old auto-play state belongs to
            // another video and is reset.
            if (this.autoPlayRecomEnabled && (this.currentVideo == null || !StringUtils2.isEqual(this.currentVideo.getTvId(), currentVideo.getTvId()))) {
                reset();
                updateNextVideo();
            }
            this.currentVideo = currentVideo;
            this.videoFinished = false;
            if (this.recommendView != null) {
                this.recommendView.setVideo(this.currentVideo);
            }
        }
        if (this.recommendData != null) {
            if (currentVideo.getVideoSource() == VideoSource.INSERT) {
                this.functionSwitch.close(FunctionKey.INTERACT_RECOMMEND);
            } else {
                this.functionSwitch.open(FunctionKey.INTERACT_RECOMMEND);
            }
        }
    }

    // Marks the video finished before showing, so the later hide advances to the next video
    // instead of resuming.
    private void showRecommendViewFromPlayBackEnd() {
        LogUtils.d(logTag, "showRecommendViewFromPlayBackEnd()");
        if (this.recommendView != null) {
            this.videoFinished = true;
            this.recommendView.show(102);
        }
    }

    // tipShown is set only when the view exists to be shown.
    private void showRecommendViewFromTip(int side) {
        LogUtils.d(logTag, "showRecommendViewFromTip() showType:", Integer.valueOf(side), "mRecomView = ", this.recommendView);
        if (this.recommendView != null) {
            this.recommendView.show(side);
            this.tipShown = true;
        }
    }

    // A trailer ending inside the view completes the view. A main video ending with auto-play on,
    // not a preview and not looping opens the view with reason 102, unless a tip was already shown
    // or the screen is not fullscreen; in those cases reset hands completion back to the default.
    // All other cases do nothing.
    private void dealPlaybackEnd(IVideo video) {
        if (video.getVideoSource() == VideoSource.INTER_RECOMMEND_TRAILER) {
            LogUtils.d(logTag, "dealPlaybackEnd in container");
            this.recommendView.onComplete();
        } else if (this.autoPlayRecomEnabled && !VideoUtils.isPreviewVideo2(video, this.overlayContext) && this.notSingleLoop) {
            LogUtils.d(logTag, "dealPlaybackEnd hasShow=", Boolean.valueOf(this.tipShown));
            if (this.tipShown || this.overlayContext.getPlayerManager().getScreenMode() != ScreenMode.FULLSCREEN) {
                reset();
                updateNextVideo();
                return;
            }
            show(102, null);
        }
    }

    // Installs this overlay's completion callback when isPlayNextDisabled holds, and otherwise
    // sets null so the player uses its default. For example, with auto-play on, no loop, no tip
    // and fullscreen, the callback is installed, and after a switch to a window the next
    // screen-mode event sets null.
    private void updateNextVideo() {
        if (isPlayNextDisabled()) {
            LogUtils.i(logTag, "updateNextVideo disablePlayNext");
            this.overlayContext.getPlayerManager().setPlayCompletedCallback(this.playCompletedCallback);
            return;
        }
        LogUtils.i(logTag, "updateNextVideo use default");
        this.overlayContext.getPlayerManager().setPlayCompletedCallback(null);
    }

    private boolean isPlayNextDisabled() {
        LogUtils.d(logTag, "disablePlayNext:", "mAutoPlayRecomEnabled=", Boolean.valueOf(this.autoPlayRecomEnabled), "; isShowing=", Boolean.valueOf(this.showing), "; isNotSingleLoop=", Boolean.valueOf(this.notSingleLoop), "; tipRecommendHasShow=", Boolean.valueOf(this.tipShown), "; screenMode=", this.overlayContext.getPlayerManager().getScreenMode());
        // While the view is shown, completion always stays with this overlay, whatever the other
        // flags are.
        if (this.showing) {
            return true;
        }
        return this.autoPlayRecomEnabled
                && this.notSingleLoop
                && !this.tipShown
                && this.overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN;
    }

    @Override
    protected IShowController.ViewStatus getViewStatus() {
        if (this.showing) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }

    @Override
    public boolean canRecommend() {
        return this.recommendShown;
    }

    // Always false for this overlay.
    public boolean isNeedClear() {
        return false;
    }

    @Override
    protected void onHide2(int reason) {
        LogUtils.d(logTag, "onHide() mIsShowing = ", Boolean.valueOf(this.showing));
        this.subscribeListener = null;
        this.subscribeAlbum = null;
        // Restores the rate saved by onShow on hide if it was not 100, then clears the saved
        // value.
        if (!(this.rateController == null || this.savedRate == 100)) {
            this.rateController.onSpeedChange(this.savedRate, false);
            this.savedRate = 100;
        }
        // The view is hidden only if it is showing. Reason 4 marks the hide as external before the
        // view hides, because onRecommendHide reads that flag.
        if (this.showing && this.recommendView != null) {
            if (reason == 4) {
                this.externalHide = true;
            }
            this.recommendView.hide(reason);
        }
    }

    // Completes a favourite add that redirected to login. It retries only while showing and once
    // the account reports a login, and it clears the pending album and listener in either case.
    public void onUserRightChanged() {
        LogUtils.d(logTag, "onUserRightChanged isShow=", Boolean.valueOf(this.showing), " mSubscribeAlbum=", this.subscribeAlbum, " mSubscribeListener=", this.subscribeListener);
        if (this.showing && this.subscribeListener != null) {
            LogUtils.i(logTag, "OnVideoReplayEvent check login ", Boolean.valueOf(GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext)));
            if (!(this.subscribeAlbum == null || !GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext))) {
                addSubscribe(this.subscribeAlbum, this.subscribeListener);
            }
            this.subscribeAlbum = null;
            this.subscribeListener = null;
        }
    }

    // Runs once, guarded by released. Setting released first makes any later acceptData,
    // onStartPlay, onRecommendShow or onRecommendHide callback return early. recommendData is
    // cleared last, after reset and the hide have used it.
    public void release() {
        if (!this.released) {
            LogUtils.d(logTag, "release()");
            this.released = true;
            if (this.recommendData != null) {
                this.functionSwitch.close(FunctionKey.INTERACT_RECOMMEND);
                reset();
            }
            if (this.showing) {
                hide(0);
            }
            UserRightChangedMonitor.getInstance().removeListener(this);
            this.recommendData = null;
        }
    }

    // Turning auto-play off removes the completion callback and restores head and tail skipping
    // from the player profile. The finish, tip and tail state is cleared and the view is stopped;
    // showing and recommendShown are left unchanged.
    private void reset() {
        LogUtils.d(logTag, "reset");
        if (this.autoPlayRecomEnabled) {
            this.autoPlayRecomEnabled = false;
            this.overlayContext.getPlayerManager().setPlayCompletedCallback(null);
            this.mPlayerManager.setSkipHeadAndTail(this.overlayContext.getConfigProvider().getPlayerProfile().isSkipVideoHeaderAndTail());
        }
        this.videoFinished = false;
        this.tipShown = false;
        this.tailTime = 0;
        if (this.recommendView != null) {
            this.recommendView.onStop();
        }
    }

    // Inside the view, the play source is "becontinue" and the location is saved as "airecom". A
    // jump keeps "becontinue" but restores the location. The main video uses "click" and also
    // restores the location.
    private void changePingbackBusiness(PingbackBusinessType businessType) {
        LogUtils.d(logTag, "changePingbackBusiness pingbackBusinessType = ", businessType);
        switch (businessType) {
            case InRecommendView:
                this.pingbackHelper.setVVFrom("becontinue", false);
                this.pingbackHelper.savePlayLocation("airecom");
                return;
            case InRecommendViewJumpFuture:
                this.pingbackHelper.setVVFrom("becontinue", false);
                this.pingbackHelper.restorePlayLocation();
                return;
            default:
                this.pingbackHelper.setVVFrom("click", true);
                this.pingbackHelper.restorePlayLocation();
                return;
        }
    }

    // A logged-in user adds with the auth cookie and, on success, the add is also reported to the
    // openapi reporter. A user who is not logged in, when the login page is configured, gets a
    // redirect and the pending add is kept for onUserRightChanged; no callback fires, and nothing
    // happens if no redirect listener is set. Otherwise the add is anonymous under the default
    // user id. Every finished request reports onAlbumEvent(album, 3, success).
    private void addSubscribe(final Album album, final PlayerEventCallback eventCallback) {
        DetailOuter detailOuter = new DetailOuter();
        DetailAlbumUtils.updateFavData(album);
        LogUtils.d(logTag, " watchlater_login=", Boolean.valueOf(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage()), " isLogin=", Boolean.valueOf(GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext)));
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext)) {
            detailOuter.addFavLogin(new Observer<ApiResult, ApiException>() {
                public void onSubscribe(Observable d) {
                }

                public void onComplete(ApiResult apiResult) {
                    LogUtils.d(logTag, "subscribe add successful ");
                    GetInterfaceTools.getOpenapiReporterManager().onAddFavRecord(album);
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavAdded(album);
                    }
                    eventCallback.onAlbumEvent(album, 3, true);
                }

                public void onError(ApiException e) {
                    LogUtils.d(logTag, "subscribe add exception : ", e, " e.getCode() :", e.getCode(), " http code :", e.getHttpCode());
                    eventCallback.onAlbumEvent(album, 3, false);
                }
            }, DetailAlbumUtils.favSubType, DetailAlbumUtils.favSubKey, GetInterfaceTools.getIGalaAccountManager().getAuthCookie(), String.valueOf(album.chnId), false);
        } else if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage()) {
            if (this.redirectOutPageListener != null) {
                this.subscribeAlbum = album;
                this.subscribeListener = eventCallback;
                this.redirectOutPageListener.onLevelBitStream(3, null);
            }
        } else {
            detailOuter.addFavNormal(new Observer<ApiResult, ApiException>() {
                public void onSubscribe(Observable d) {
                }

                public void onComplete(ApiResult apiResult) {
                    LogUtils.d(logTag, "subscribe add successful ");
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavAdded(album);
                    }
                    eventCallback.onAlbumEvent(album, 3, true);
                }

                public void onError(ApiException e) {
                    LogUtils.d(logTag, "subscribe add exception : ", e, " e.getCode() ", e.getCode(), " http code :", e.getHttpCode());
                    eventCallback.onAlbumEvent(album, 3, false);
                }
            }, DetailAlbumUtils.favSubType, DetailAlbumUtils.favSubKey, String.valueOf(album.chnId), AppRuntimeEnv.get().getDefaultUserId(), false);
        }
    }

    // Like addSubscribe it branches on login, but a user who is not logged in, when the login page
    // is configured, gets an immediate failed result and no request is sent. Results arrive as
    // onAlbumEvent(album, 1, success).
    private void querySubscribe(final Album album, final PlayerEventCallback eventCallback) {
        DetailAlbumUtils.updateFavData(album);
        String channelType = DetailAlbumUtils.favSubKey;
        String channelCode = DetailAlbumUtils.favSubType;
        DetailOuter detailOuter = new DetailOuter();
        LogUtils.d(logTag, " watchlater_login=", Boolean.valueOf(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage()), " isLogin=", Boolean.valueOf(GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext)));
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext)) {
            detailOuter.getFavInfoInLogin(new Observer<ApiResult, ApiException>() {
                public void onSubscribe(Observable d) {
                }

                public void onComplete(ApiResult apiResult) {
                    LogUtils.d(logTag, "querySubscribe success");
                    eventCallback.onAlbumEvent(album, 1, true);
                }

                public void onError(ApiException e) {
                    LogUtils.d(logTag, "querySubscribe failed");
                    eventCallback.onAlbumEvent(album, 1, false);
                }
            }, channelCode, channelType, GetInterfaceTools.getIGalaAccountManager().getAuthCookie(), String.valueOf(album.chnId), false);
        } else if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage()) {
            eventCallback.onAlbumEvent(album, 1, false);
        } else {
            detailOuter.getFavInfoWithoutLogin(new Observer<ApiResult, ApiException>() {
                public void onSubscribe(Observable d) {
                }

                public void onComplete(ApiResult apiResult) {
                    LogUtils.d(logTag, "querySubscribe success");
                    eventCallback.onAlbumEvent(album, 1, true);
                }

                public void onError(ApiException e) {
                    LogUtils.d(logTag, "querySubscribe failed");
                    eventCallback.onAlbumEvent(album, 1, false);
                }
            }, channelCode, channelType, AppRuntimeEnv.get().getDefaultUserId(), String.valueOf(album.chnId), false);
        }
    }

    // Branches like querySubscribe. A successful cancel also notifies the watch-track API when
    // that feature is enabled, and results arrive as onAlbumEvent(album, 2, success).
    private void cancelSubscribe(final Album album, final PlayerEventCallback eventCallback) {
        DetailOuter detailOuter = new DetailOuter();
        DetailAlbumUtils.updateFavData(album);
        String channelCode = DetailAlbumUtils.favSubType;
        String channelType = DetailAlbumUtils.favSubKey;
        LogUtils.d(logTag, " watchlater_login=", Boolean.valueOf(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage()), " isLogin=", Boolean.valueOf(GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext)));
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(this.appContext)) {
            detailOuter.cancelFavLogin(new Observer<ApiResult, ApiException>() {
                public void onSubscribe(Observable d) {
                }

                public void onComplete(ApiResult apiResult) {
                    LogUtils.d(logTag, "cancelSubscribe success");
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavRemoved(album);
                    }
                    eventCallback.onAlbumEvent(album, 2, true);
                }

                public void onError(ApiException e) {
                    LogUtils.d(logTag, "cancelSubscribe failed");
                    eventCallback.onAlbumEvent(album, 2, false);
                }
            }, channelCode, channelType, String.valueOf(album.chnId), GetInterfaceTools.getIGalaAccountManager().getAuthCookie(), false);
        } else if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage()) {
            eventCallback.onAlbumEvent(album, 2, false);
        } else {
            detailOuter.cancelFavNormal(new Observer<ApiResult, ApiException>() {
                public void onSubscribe(Observable d) {
                }

                public void onComplete(ApiResult apiResult) {
                    LogUtils.d(logTag, "cancelSubscribe success");
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavRemoved(album);
                    }
                    eventCallback.onAlbumEvent(album, 2, true);
                }

                public void onError(ApiException e) {
                    LogUtils.d(logTag, "cancelSubscribe failed");
                    eventCallback.onAlbumEvent(album, 2, false);
                }
            }, channelCode, channelType, String.valueOf(album.chnId), AppRuntimeEnv.get().getDefaultUserId(), false);
        }
    }

    // Only turns looping on, and only if the player was looping; this class never turns it off.
    private void enableSingleMovieLoop() {
        if (!this.notSingleLoop) {
            this.overlayContext.getPlayerManager().setSingleMovieLoop(true);
        }
    }
}
