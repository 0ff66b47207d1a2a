/*
 * Connects one ExtendedMediaPlayer to one IVideoProvider. It drives the sequence of loading video
 * data, applying playback history, preparing, starting and moving on to the next video, and turns
 * the player's many callbacks into events posted through the EventRouter. bootLoad must be called
 * first: it registers the history and basic-info listeners and starts the provider's load.
 * onHistoryReady then sets the data source, and either starts playback at once or leaves a pending
 * flag that startPlayer consumes. Every video switch (changeVideo, playNext, playPrevious,
 * switchPlayList, replay and the live callback) runs the same steps: begin loading, reset the
 * player, update pingbacks, restart the provider load, then post the change. Cached stream,
 * language, view-scene and star state is read by the public getters and switch methods, and
 * release tears everything down once.
 */
package com.norlelor.video.app.player.core;

import android.view.View;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.job.JobError;
import player.perf.PlayerStateManager;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.InteractMediaCreator;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.UserRightChangedMonitor;
import com.norlelor.video.app.player.common.Hideable;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.common.PlayerFeatureUtils;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.provider.VideoSwitchInfo;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.error.DataError;
import com.norlelor.video.app.player.error.DebugApiException;
import com.norlelor.video.app.player.error.LiveFinishedError;
import com.norlelor.video.app.player.error.LiveNoRightsError;
import com.norlelor.video.app.player.error.LiveNotStartedError;
import com.norlelor.video.app.player.error.PlayerError;
import com.norlelor.video.app.player.preload.InteractCapability;
import com.norlelor.video.app.player.live.LiveHandler;
import com.norlelor.video.app.player.utils.EpisodeUtils;
import com.norlelor.video.app.player.utils.LogHelper;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.event.EventListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;
import com.norlelor.video.lib.share.sdk.player.util.NetworkMonitor;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.utils.PlayerTimelineRecorder;
import com.norlelor.video.share.player.framework.EventRouter;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;
import com.norlelor.video.share.player.framework.OnPlayCompletedCallback;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveLevelBitStreamSwitchEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveStreamSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveStreamSwitchEvent;
import com.norlelor.video.share.player.framework.event.OnAudioStreamListUpdatedEvent;
import com.norlelor.video.share.player.framework.event.OnBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnBitStreamChangingEvent;
import com.norlelor.video.share.player.framework.event.OnBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnBootLoadFinishedEvent;
import com.norlelor.video.share.player.framework.event.OnHeadTailInfoEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageChangingEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageListUpdatedEvent;
import com.norlelor.video.share.player.framework.event.OnLanguageSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangingEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamListUpdatedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnMixViewSceneInfoEvent;
import com.norlelor.video.share.player.framework.event.OnNextVideoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPlayRateSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerFinishedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerNeedInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnPlaylistAllReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPlaylistReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPreviewInfoEvent;
import com.norlelor.video.share.player.framework.event.OnSingleMovieLoopChangedEvent;
import com.norlelor.video.share.player.framework.event.OnSkipHeadAndTailEvent;
import com.norlelor.video.share.player.framework.event.OnStarPlayStateChangedEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointChangedEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointsInfoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnStatePreparedEvent;
import com.norlelor.video.share.player.framework.event.OnStatePreparingEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.OnVideoReplayEvent;
import com.norlelor.video.share.player.framework.event.OnVideoStreamListUpdatedEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneChangedEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneChangingEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneMixChangedEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneMixChangingEvent;
import com.norlelor.video.share.player.framework.event.OnViewSceneSelectedEvent;
import com.norlelor.video.share.player.framework.event.state.NeedInfoState;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as player event listener, as the target of most IMediaPlayer info listeners and as the
 * interact engine's media creator. bootLoad registers only the event, rendering and provider
 * listeners. The rest are added in notifyStartPlay on the first onPreparing, so earlier callbacks
 * of those kinds do not reach this object.
 */
public class PlayerService implements PlayerEventListener, IMediaPlayer.OnVideoStartRenderingListener,
        IMediaPlayer.OnPreviewInfoListener, IMediaPlayer.OnBitStreamChangedListener, IMediaPlayer.OnPlayNextListener,
        IMediaPlayer.OnHeaderTailerInfoListener, IMediaPlayer.OnStarValuePointsInfoListener,
        IMediaPlayer.OnSeekChangedListener, IMediaPlayer.OnPlayRateSupportedListener,
        IMediaPlayer.OnAdaptiveStreamListener, IMediaPlayer.OnBitStreamInfoListener,
        IMediaPlayer.OnPlayerNeedInfosListener, IMediaPlayer.OnLevelBitStreamInfoListener,
        IMediaPlayer.OnLevelBitStreamChangedListener, IMediaPlayer.OnLanguageChangedListener,
        IMediaPlayer.OnViewSceneChangedListener, IMediaPlayer.OnMixViewSceneInfoListener,
        EventListener, Hideable, InteractMediaCreator {
    /**
     * Read from the config on first preparation and changed by setAutoPlayNext. While false,
     * setNextToMediaPlayer always clears the player's next source, and dealPlaybackEnd only posts
     * ON_COMPLETED.
     */
    private boolean autoPlayNext;
    /**
     * When false, a preview video whose preview info has arrived gets no next source, so playback
     * does not roll on past the preview.
     */
    private boolean autoPlayNextWhenPreview;
    /**
     * While non-null, getNextForAutoPlay returns null and setNextDataSource refuses any non-null
     * next video, so the callback alone decides what follows completion.
     */
    private OnPlayCompletedCallback playCompletedCallback;
    /**
     * Set in onPreviewInfoReady and cleared in clearPlaybackState. Until it is set,
     * setNextToMediaPlayer ignores the preview flag on the current video.
     */
    private boolean previewReady;
    /**
     * The video the player itself is preparing or playing. It is set in onPreparing and nulled by
     * clearPlaybackState. It can differ from getCurrentVideo(), which asks the provider and moves
     * as soon as a switch is requested.
     */
    private IVideo currentVideo;
    /**
     * The video of the last stop or completion. onPreparing compares it with the new video to
     * detect moving into or out of an INSERT video.
     */
    private IVideo lastVideo;
    private int adType;
    private boolean playRateSupported;
    private int playRate;
    /**
     * Kept across videos and cleared only by release or setJustCareStarId. It is applied to each
     * newly prepared video and to star lists that arrive later.
     */
    private String justCareStarId;
    /**
     * Star list of currentVideo, stored only when the star callback's media is currentVideo
     * itself. clearPlaybackState and release set it to null.
     */
    private List<IStarValuePoint> starValuePoints;
    private boolean skipHeadAndTail;
    /**
     * Copies isPreAd from onAdStarted so the matching ON_AD_END event can report it; onAdEnd then
     * clears it.
     */
    private boolean adResumeFlag;
    private ILevelBitStream levelBitStream;
    private List<ILevelBitStream> levelBitStreams;
    private ILanguage language;
    private IViewScene viewScene;
    private List<IViewScene> viewScenes;
    private boolean playStarted;
    /**
     * The last action requested of the player. stop and resetPlayer hold it at 5 while stopping,
     * which onStopping and onVideoStartRendering test. sleep saves it into savedAction and wakeup
     * restores it.
     */
    private int pendingAction;
    private int savedAction;
    /**
     * Volatile because callbacks may check it on other threads. It only ever goes from false to
     * true, in release, and getPlayerStatus reports RELEASE whenever it is set.
     */
    private volatile boolean released;
    private LiveHandler liveController;
    private IVideoOverlay videoOverlay;
    private SurfaceViewUpdater overlayListener;
    private PlayerStatus statusBeforeSleep;
    /**
     * Becomes true once startPlayer is called. Until then onHistoryReady only sets the data source
     * and marks startPending instead of preparing.
     */
    private boolean startPlayOnHistory;
    /**
     * Handshake flag between onHistoryReady and startPlayer. Whichever of the two runs first sets
     * it, so that the other one performs prepareAsync once a data source exists.
     */
    private boolean startPending;
    /**
     * Becomes true on the first front ad start or the first error. release unregisters the network
     * and user-right monitors and the overlay listener only when it is set.
     */
    private boolean bootLoadFinished;
    /**
     * Reset to false before each loading BEGIN and set by onVideoStartRendering. While true,
     * notifyPlayerLoading still sets the LOADING status but posts no BEGIN event.
     */
    private boolean loadingNotified;
    /**
     * Set when a front ad (type 1) ends and cleared when one starts or a video is preparing.
     * replay uses it to tell the config to skip the front ad again.
     */
    private boolean skipFrontAd;
    /**
     * The identity hash keeps log lines from different instances apart.
     */
    final String logTag = "PlayerService@" + Integer.toHexString(hashCode());
    private final PlayerHooksObservable playerEventHandler;
    /**
     * Volatile so that status reads from other threads see the latest setStatus value.
     */
    private volatile PlayerStatus playerStatus;
    /**
     * Set through setVideoStopMode and read only by resetSurfaceView, where 1 and 2 pick different
     * rules for resetting the surface.
     */
    private int videoStopMode;
    /**
     * Gets lifecycle calls (start, pause, stop, suspend, complete, error) so that
     * replayWithHistory can ask it for a resume position.
     */
    private final ReplayHistory historyRecorder;
    /**
     * Starts as an empty CopyOnWriteArrayList. onLanguageListUpdated replaces it with an ArrayList
     * copy, or with null, always under the object lock.
     */
    private List<ILanguage> languages;
    /**
     * Starts true and is reset to true by resetViewSceneState before each history-driven data
     * source. It is sent back to the player by invokeReplayViewScene.
     */
    private boolean mixViewScene;
    /**
     * Registered in notifyStartPlay. Ad info is forwarded only while a video is prepared, because
     * the event needs currentVideo.
     */
    private final IMediaPlayer.OnAdInfoListener adInfoListener = new IMediaPlayer.OnAdInfoListener() {
        @Override
        public void onAdInfo(IMediaPlayer player, int what, Object extra) {
            LogUtils.i(PlayerService.this.logTag, new Object[]{"onAdInfo what=", Integer.valueOf(what), ", extra=", extra});
            if (PlayerService.this.currentVideo != null) {
                PlayerService.this.postEvent(new OnAdInfoEvent(PlayerService.this.currentVideo, what, extra));
            } else {
                LogUtils.w(PlayerService.this.logTag, "onAdInfo video is null");
            }
        }

        @Override
        public String getAdInfo(IMediaPlayer player, int what, Object extra) {
            return null;
        }
    };
    /**
     * Maps the player's star-cut callbacks to OnStarPlayStateChangedEvent with codes 1 for
     * started, 2 for stopped and 3 for completed. The star point is looked up in the cached list
     * and may be null when no list or no match exists. All three callbacks do nothing after
     * release.
     */
    private final IMediaPlayer.OnStarsCutPlaybackStateChangedListener starsCutListener = new IMediaPlayer.OnStarsCutPlaybackStateChangedListener() {
        @Override
        public void onCompleted(IMediaPlayer player, IMedia media, String starQpId, long position) {
            if (!PlayerService.this.released) {
                LogUtils.i(PlayerService.this.logTag, new Object[]{"OnStarsCutPlaybackStateChangedListener onCompleted() starQpId=", starQpId, ", position=", Long.valueOf(position)});
                IStarValuePoint point = PlayerService.this.findStarValuePoint(starQpId, PlayerService.this.starValuePoints);
                PlayerService.this.postEvent(new OnStarPlayStateChangedEvent(3, (IVideo) media, point, position));
            }
        }

        @Override
        public void onStarted(IMediaPlayer player, IMedia media, String starQpId, long position) {
            if (!PlayerService.this.released) {
                LogUtils.i(PlayerService.this.logTag, new Object[]{"OnStarsCutPlaybackStateChangedListener onStarted() starQpId=", starQpId, ", position=", Long.valueOf(position)});
                IStarValuePoint point = PlayerService.this.findStarValuePoint(starQpId, PlayerService.this.starValuePoints);
                PlayerService.this.postEvent(new OnStarPlayStateChangedEvent(1, (IVideo) media, point, position));
            }
        }

        @Override
        public void onStopped(IMediaPlayer player, IMedia media, String starQpId, long position) {
            if (!PlayerService.this.released) {
                LogUtils.i(PlayerService.this.logTag, new Object[]{"OnStarsCutPlaybackStateChangedListener onStopped() starQpId=", starQpId, ", position=", Long.valueOf(position)});
                IStarValuePoint point = PlayerService.this.findStarValuePoint(starQpId, PlayerService.this.starValuePoints);
                PlayerService.this.postEvent(new OnStarPlayStateChangedEvent(2, (IVideo) media, point, position));
            }
        }
    };
    /**
     * Registered by bootLoad. It receives the provider's history result for a video, or the
     * failure to load it; either way this is where a loaded video first reaches the player.
     */
    private final IVideoProvider.HistoryInfoListener historyInfoListener = new IVideoProvider.HistoryInfoListener() {
        @Override
        public void onException(IVideo video, JobError error) {
            LogUtils.w(PlayerService.this.logTag, new Object[]{"mHistoryInfoListener.onException: video=", VideoUtils.toDebugString(video), ", jobError=", error});
            // For live sources, three known error codes map to their own live error types and any
            // other code to DataError. Non-live sources always get DataError.
            if (SourceTypeUtils.isLive(PlayerService.this.videoProvider.getSourceType())) {
                if (StringUtils2.isEqual(error.getCode(), "live_finish_error")) {
                    PlayerService.this.stopVideoForDataError(video, new LiveFinishedError(), "dataError");
                } else if (StringUtils2.isEqual(error.getCode(), "live_not_started")) {
                    PlayerService.this.stopVideoForDataError(video, new LiveNotStartedError(), "dataError");
                } else if (StringUtils2.isEqual(error.getCode(), "live_started_no_rights")) {
                    PlayerService.this.stopVideoForDataError(video, new LiveNoRightsError(), "dataError");
                } else {
                    PlayerService.this.stopVideoForDataError(video, new DataError(error), "dataError");
                }
            } else {
                PlayerService.this.stopVideoForDataError(video, new DataError(error), "dataError");
            }
        }

        @Override
        public void onHistoryReady(IVideo video) {
            LogUtils.i(PlayerService.this.logTag, new Object[]{">> onHistoryReady(", VideoUtils.toDebugString(video)});
            // Guard for a player that is null at this point.
            if (PlayerService.this.mediaPlayer == null) {
                LogUtils.w(PlayerService.this.logTag, "<< onHistoryReady()  player is null");
                return;
            }
            // If the provider has moved to another video, it is switched back to the one whose
            // history arrived, and listeners are told about the change before its data source is
            // set.
            if (!video.equalVideo(PlayerService.this.videoProvider.getCurrent())) {
                LogUtils.i(PlayerService.this.logTag, "onHistoryReady() video changed");
                IVideoSwitchInfo switchInfo = PlayerService.this.videoProvider.switchVideo(video);
                PlayerService.this.notifyVideoChanged(video, switchInfo);
            }
            // isBootLoad is true only before the first onPreparing, which is what lets the LIVE
            // pingback fix-up run for the startup video alone.
            PlayerService.this.handleSourceTypeParams(!PlayerService.this.playStarted, video);
            LogHelper.logInfo(PlayerService.this.logTag, "[PERF-LOADING]tm_player_test.onHistoryReady");
            IVideo dataSource = (IVideo) PlayerService.this.mediaPlayer.getDataSource();
            LogUtils.d(PlayerService.this.logTag, new Object[]{"onHistoryReady() player.current=", dataSource, ", provider.current=", PlayerService.this.getCurrentVideo()});
            PlayerStateManager.getInstance().recordStep("PlayerController.onHistoryReady(current)");
            int endTime = video.getEndTime();
            int playedTime = video.getVideoPlayTime();
            LogUtils.d(PlayerService.this.logTag, new Object[]{"onHistoryReady(): playedTime=", Integer.valueOf(playedTime), ", endTime=", Integer.valueOf(endTime), ", mBootLoadFinished=", Boolean.valueOf(PlayerService.this.bootLoadFinished), ", mStartPlayOnHistory=", Boolean.valueOf(PlayerService.this.startPlayOnHistory)});
            // history at or beyond the end, or within the first second, does not resume from the history position
            if (endTime > 0 && playedTime >= endTime) {
                video.setVideoPlayTime(-2);
            }
            // Both checks read the local playedTime, not the updated value. For example, endTime
            // 500 and playedTime 800 first gives -2, then the second test (800 ≤ 1000) overwrites
            // it with -1. endTime 0 and playedTime 0 leaves the time unchanged.
            if (playedTime <= 1000 && playedTime > 0) {
                video.setVideoPlayTime(-1);
            }
            // Hooks see the video after its play time has been adjusted and before it becomes the
            // player's data source.
            PlayerService.this.playerEventHandler.afterHistoryReady(video);
            PlayerService.this.resetViewSceneState();
            // The skip setting is re-read from the profile for every loaded video, so a
            // per-session change made through setSkipHeadAndTail lasts only until the next history
            // result.
            PlayerService.this.skipHeadAndTail = PlayerService.this.playerProfile.isSkipVideoHeaderAndTail();
            PlayerService.this.mediaPlayer.setSkipHeadAndTail(PlayerService.this.skipHeadAndTail);
            PlayerService.this.mediaPlayer.setDataSource(video);
            PlayerService.this.setAbsEnabled(PlayerService.this.playerProfile.isAbsEnabled());
            // Three cases. If startPlayer has not run yet, the video is only marked pending and
            // startPlayer prepares it later. If startPlayer ran before a data source existed
            // (startPending set), preparation happens here. If startPlayer has run and nothing is
            // pending, nothing starts.
            if (!PlayerService.this.startPlayOnHistory) {
                // Operation 4003 is sent only for videos whose interact type is not 1, and only
                // when VOD preload is disabled.
                if (video.getInteractType() != 1 && !InteractCapability.isVodPreloadEnabled()) {
                    PlayerService.this.mediaPlayer.invokeOperation(4003, null);
                }
                PlayerService.this.startPending = true;
            } else if (PlayerService.this.startPending) {
                PlayerService.this.pingbackSender.prepareAsync(PlayerService.this.playerConfig.getPerfPlayUUID());
                PlayerService.this.mediaPlayer.prepareAsync();
                // prepareAsync always runs on this path; the automatic start after it can be
                // turned off by the config.
                if (!PlayerService.this.playerConfig.disableAutoStartAfterBootLoad()) {
                    PlayerService.this.mediaPlayer.start();
                }
            }
            LogUtils.d(PlayerService.this.logTag, "<< onHistoryReady()");
        }
    };
    /**
     * Registered on the first preparation. Whether one playlist or all playlists become ready, the
     * next-video event is refreshed and the player gets the new next source, then the matching
     * ready event is posted.
     */
    private final IVideoProvider.PlaylistLoadListener playlistLoadListener = new IVideoProvider.PlaylistLoadListener() {
        @Override
        public void onAllPlaylistReady(IVideo video) {
            LogUtils.i(PlayerService.this.logTag, new Object[]{"onAllPlaylistReady() ", video});
            if (!PlayerService.this.released) {
                PlayerService.this.notifyNextVideoInfo();
                PlayerService.this.setNextToMediaPlayer(PlayerService.this.getNextForAutoPlay());
                PlayerService.this.postEvent(new OnPlaylistAllReadyEvent(video));
            }
        }

        @Override
        public void onException(IVideo video, JobError error) {
            LogUtils.w(PlayerService.this.logTag, new Object[]{"mPlaylistLoadListener.onException(", video, ", ", error, ")"});
        }

        @Override
        public void onPlaylistReady(IVideo video, VideoSource source, IPlaylist playlist) {
            LogUtils.i(PlayerService.this.logTag, new Object[]{"onPlaylistReady() video=", video, ", videoSource=", source});
            if (!PlayerService.this.released) {
                PlayerService.this.notifyNextVideoInfo();
                PlayerService.this.setNextToMediaPlayer(PlayerService.this.getNextForAutoPlay());
                PlayerService.this.postEvent(new OnPlaylistReadyEvent(video, source));
            }
        }
    };
    /**
     * Registered by bootLoad. It reacts only when basic info arrives for the provider's current
     * next video; info for any other video is only logged.
     */
    private final IVideoProvider.BasicInfoListener basicInfoListener = new IVideoProvider.BasicInfoListener() {
        @Override
        public void onBasicInfoReady(IVideo video) {
            LogUtils.d(PlayerService.this.logTag, new Object[]{"mBasicInfoListener.onBasicInfoReady ", video});
            IVideo next = PlayerService.this.videoProvider.getNext();
            if (!PlayerService.this.isReleased() && next != null && StringUtils2.isEqual(video.getTvId(), next.getTvId())) {
                LogUtils.d(PlayerService.this.logTag, "mBasicInfoListener.onBasicInfoReady next()");
                // The null-then-next pair hands the same next video to the player again now that
                // its basic info has been filled in.
                PlayerService.this.setNextToMediaPlayer(null);
                PlayerService.this.setNextToMediaPlayer(next);
            } else {
                LogUtils.d(PlayerService.this.logTag, "mBasicInfoListener.onBasicInfoReady not next video");
            }
        }

        @Override
        public void onException(IVideo video, JobError error) {
            LogUtils.w(PlayerService.this.logTag, new Object[]{"mBasicInfoListener.onException(", VideoUtils.toDebugString(video), ", ", error, ")"});
            if (PlayerService.this.isReleased()) {
                return;
            }
            // Two nulls count as the same video, and a null against a non-null never does. Errors
            // for any other video, such as the preloaded next one, are only logged.
            IVideo current = PlayerService.this.getCurrentVideo();
            boolean sameVideo;
            if (video == null && current == null) {
                sameVideo = true;
            } else if (video != null && current != null) {
                sameVideo = StringUtils2.isEqual(video.getTvId(), current.getTvId());
            } else {
                sameVideo = false;
            }
            if (sameVideo) {
                boolean isDebugException = error.getException() != null && error.getException() instanceof DebugApiException;
                LogUtils.d(PlayerService.this.logTag, new Object[]{"isDebugException = ", Boolean.valueOf(isDebugException)});
                // If the video still holds enough playback info and the failure is not a debug API
                // exception, the error is handled as if basic info had arrived. Otherwise playback
                // stops with a DataError.
                if (!EpisodeUtils.isPlaybackInfoNotEnough2(video) && !isDebugException) {
                    onBasicInfoReady(video);
                } else {
                    PlayerService.this.stopVideoForDataError(video, new DataError(error), "dataError");
                }
            }
        }
    };
    /**
     * The service does not own these collaborators' construction, but release calls release on
     * both the player and the provider.
     */
    private final ExtendedMediaPlayer mediaPlayer;
    private final IVideoProvider videoProvider;
    private final GalaConfigProvider playerConfig;
    private final EventRouter eventRouter;
    /**
     * Taken from the config at construction, so later profile swaps in the config are not seen
     * here.
     */
    private final PlayerCallback playerProfile;
    private PingbackSender pingbackSender;
    private final PlayerViewController viewController;
    private ReleaseListener releaseListener;
    final Handler handler;
    private VideoCallback videoCallback;

    /**
     * Only stores collaborators and registers this object as the interact engine's media creator
     * when the player has an engine. No listeners are registered until bootLoad.
     */
    public PlayerService(ExtendedMediaPlayer player, IVideoProvider provider, GalaConfigProvider config, EventRouter router, PingbackSender pingbackSender, PlayerViewController controller, ReleaseListener listener, Handler handler, VideoCallback videoCallback) {
        this.playerEventHandler = new PlayerHooksObservable();
        this.playerStatus = PlayerStatus.INITIALIZE;
        this.videoStopMode = 0;
        this.historyRecorder = new ReplayHistory();
        this.languages = new CopyOnWriteArrayList<>();
        this.mixViewScene = true;
        LogUtils.i(this.logTag, ">> create player");
        this.mediaPlayer = player;
        this.videoProvider = provider;
        this.playerConfig = config;
        this.eventRouter = router;
        this.playerProfile = config.getPlayerProfile();
        this.pingbackSender = pingbackSender;
        this.viewController = controller;
        this.releaseListener = listener;
        this.handler = handler;
        this.videoCallback = videoCallback;
        InteractVideoEngine engine = player.getInteractVideoEngine();
        if (engine != null) {
            engine.setInteractMediaCreator(this);
        }
        LogUtils.i(this.logTag, new Object[]{">> create player mPlayRate = ", Integer.valueOf(this.playRate)});
    }

    /**
     * Changes only the field and posts no event. Callers post their own state events next to it.
     */
    private void setStatus(PlayerStatus status) {
        LogUtils.d(this.logTag, new Object[]{"innerSetStatus status: ", status});
        this.playerStatus = status;
    }

    private synchronized void saveBitStream(BitStream bitStream) {
    }

    /**
     * Shares the object lock with getLevelBitStream so that readers on other threads see a
     * complete update.
     */
    private synchronized void setLevelBitStream(ILevelBitStream bs) {
        this.levelBitStream = bs;
    }

    /**
     * Callers check bootLoadFinished first, so the registrations below happen once. The overlay
     * listener is built from whatever videoOverlay holds right now, which is why setDisplay
     * matters before the first ad or error.
     */
    private void notifyBootLoadFinished(IVideo video) {
        if (this.released) {
            LogUtils.i(this.logTag, "notifyBootLoadFinished has released");
            return;
        }
        LogUtils.i(this.logTag, new Object[]{"notifyBootLoadFinished video=", video});
        postEvent(new OnBootLoadFinishedEvent(video));
        this.bootLoadFinished = true;
        NetworkMonitor.getInstance().registerListener(this);
        UserRightChangedMonitor.getInstance().addListener(this);
        this.overlayListener = new SurfaceViewUpdater(this.videoOverlay, this.videoProvider.getSourceType());
        this.mediaPlayer.getEventListeners().addListener(this.overlayListener);
        this.videoCallback.onVideoReady(video);
    }

    /**
     * Posts the provider's next video even when it is null, so listeners also learn that no next
     * video exists.
     */
    private void notifyNextVideoInfo() {
        IVideo next = this.videoProvider.getNext();
        LogUtils.i(this.logTag, new Object[]{"notifyNextVideoInfo next=", next});
        postEvent(new OnNextVideoReadyEvent(next));
    }

    /**
     * BEGIN always sets the LOADING status but posts its event only if rendering has not been
     * reported since the last reset of loadingNotified. END posts unconditionally and leaves the
     * status alone; the next state callback sets it.
     */
    private void notifyPlayerLoading(IVideo video, NormalState state) {
        LogUtils.i(this.logTag, new Object[]{"notifyPlayerLoading ", state, " video=", video});
        if (state == NormalState.BEGIN) {
            setStatus(PlayerStatus.LOADING);
            if (!this.loadingNotified) {
                postEvent(new OnPlayerLoadingEvent(NormalState.BEGIN, video));
                return;
            }
            return;
        }
        postEvent(new OnPlayerLoadingEvent(NormalState.END, video));
    }

    /**
     * Runs its body once, on the first onPreparing, since playStarted is never cleared. Besides
     * adding the listeners it reads the rate and auto-next settings, creates the live handler for
     * live configs and fires the release listener passed to the constructor once.
     */
    private void notifyStartPlay() {
        if (!this.playStarted) {
            LogUtils.i(this.logTag, "notifyStartPlayEvent");
            this.playStarted = true;
            this.mediaPlayer.getPreviewInfoListeners().addListener(this);
            this.mediaPlayer.getBitStreamChangedListeners().addListener(this);
            this.mediaPlayer.getLevelBitStreamChangedListeners().addListener(this);
            this.mediaPlayer.getLevelBitStreamInfoListeners().addListener(this);
            this.mediaPlayer.getLanguageChangedListeners().addListener(this);
            this.mediaPlayer.getViewSceneChangedListeners().addListener(this);
            this.mediaPlayer.getMixViewSceneInfoListeners().addListener(this);
            this.mediaPlayer.getPlayNextListeners().addListener(this);
            this.mediaPlayer.getAdInfoListeners().addListener(this.adInfoListener);
            this.mediaPlayer.getSeekChangedListeners().addListener(this);
            // The star-points listener is added only when the function mode supports the "just
            // look" feature; without it onStarValuePointsInfoReady is never called.
            if (FunctionModeTool.get().isSupportJustLook()) {
                this.mediaPlayer.getStarValuePointsInfoListeners().addListener(this);
            }
            this.mediaPlayer.getStarsCutPlaybackStateListeners().addListener(this.starsCutListener);
            this.mediaPlayer.getHeaderTailerInfoListeners().addListener(this);
            // Integer.MAX_VALUE is passed as the first argument, as with the event listener in
            // bootLoad. How that orders this object among the other listeners is up to the
            // player's listener list.
            this.mediaPlayer.getBitStreamInfoListeners().addListener(Integer.MAX_VALUE, this);
            this.mediaPlayer.getPlayRateSupportedListeners().addListener(this);
            this.mediaPlayer.getAdaptiveStreamListeners().addListener(this);
            this.mediaPlayer.getPlayerNeedInfosListeners().addListener(this);
            this.videoProvider.addPlaylistLoadListener(this.playlistLoadListener);
            this.playRate = this.playerConfig.getFirstPlayRate();
            this.autoPlayNext = this.playerConfig.supportAutoPlayNext();
            this.autoPlayNextWhenPreview = this.playerConfig.enableAutoPlayNextWhenPreview();
            if (this.playerConfig.isLive()) {
                // The cast requires a live config to come with a CurrentVideoProvider; any other
                // provider throws ClassCastException here.
                this.liveController = new LiveHandler(createLiveSwitchCallback(), (CurrentVideoProvider) this.videoProvider, this.eventRouter);
            }
            // Nulled after the call so the external release hook fires only once per service.
            if (this.releaseListener != null) {
                this.releaseListener.release();
                this.releaseListener = null;
            }
        }
    }

    /**
     * UI overlays are cleared before the change event, so listeners of the event start from an
     * empty view. switchInfo must not be null.
     */
    private void notifyVideoChanged(IVideo video, IVideoSwitchInfo switchInfo) {
        LogUtils.i(this.logTag, new Object[]{"notifyVideoChanged(switchInfo:", switchInfo, ", video:", video, ") "});
        this.viewController.clearAll();
        postEvent(new OnVideoChangedEvent(video, switchInfo.playlistChanged(), switchInfo.oldType(), switchInfo.newType()));
    }

    final void postEvent(Object event) {
        this.eventRouter.postEvent(event);
    }

    /**
     * Returns true only when it has started a switch because the player's data source has a
     * different tvId from the provider's current video, or because the player has none. Live
     * videos are never switched here. Interact videos are not switched while a non-forecast video
     * is prepared.
     */
    private boolean checkAndChangeVideo() {
        IVideo current = this.videoProvider.getCurrent();
        if (current == null) {
            LogUtils.w(this.logTag, "checkAndChangeVideo current video is null");
            return false;
        } else if (current.isLive()) {
            LogUtils.d(this.logTag, "checkAndChangeVideo is live");
            return false;
        } else if (DataUtils.isInteractVideo(current) && this.currentVideo != null && this.currentVideo.getVideoSource() != VideoSource.FORECAST) {
            LogUtils.d(this.logTag, "checkAndChangeVideo is interact");
            return false;
        } else {
            IMedia dataSource = this.mediaPlayer.getDataSource();
            if (dataSource == null || !StringUtils2.isEqual(current.getTvId(), dataSource.getTvId())) {
                LogUtils.i(this.logTag, new Object[]{"checkAndChangeVideo current=", current});
                LogUtils.i(this.logTag, new Object[]{"checkAndChangeVideo dataSource=", dataSource});
                onVideoChange(current);
                return true;
            }
            return false;
        }
    }

    /**
     * Replays the provider's current video by stopping the player and loading it again. Before
     * resetting, it may hand off to hooks or to a full video switch.
     */
    private void replay(boolean withHistory) {
        LogUtils.d(this.logTag, new Object[]{">> replay() withHistory=", Boolean.valueOf(withHistory)});
        IVideo current = this.videoProvider.getCurrent();
        if (current == null) {
            LogUtils.w(this.logTag, "replay() error current video is null");
            return;
        }
        // A hook that returns true takes over the whole replay, so no reset or load happens here.
        if (this.playerEventHandler.handlePlayerReplay(current)) {
            LogUtils.i(this.logTag, "handlePlayerReplay external");
            return;
        }
        if (checkAndChangeVideo()) {
            LogUtils.i(this.logTag, "replay() current video changed, use switch!");
            return;
        }
        // skipFrontAd is true only after a front ad ended and before another started, so a replay
        // right after a front ad asks the config to skip it.
        if (this.skipFrontAd) {
            this.playerConfig.setSkipFrontAd(true);
        }
        LogUtils.i(this.logTag, new Object[]{"replay() current video=", current});
        this.loadingNotified = false;
        notifyPlayerLoading(current, NormalState.BEGIN);
        // The recorded position is applied only when positive. For example, if the recorder
        // returns 0, the video keeps its earlier play time and the history flag is not set.
        if (withHistory) {
            int position = (int) this.historyRecorder.getReplayPosition(current);
            LogUtils.d(this.logTag, "replayInner start position=" + position);
            if (position > 0) {
                current.setVideoPlayTime(position);
                current.setStartPlayWithHistory(true);
            }
        }
        // The reset clears currentVideo and the cached streams, but not viewScene, so
        // invokeReplayViewScene below can restore the scene used before the replay.
        resetPlayer("replay");
        this.pingbackSender.refresh();
        // Preview fields are cleared so that onPreviewInfoReady sets them again for the new
        // session.
        current.setPreviewTime(0);
        current.setIsPreview(false);
        postEvent(new OnVideoReplayEvent(current));
        invokeReplayViewScene(current);
        notifyNextVideoInfo();
        // Loading again makes the provider call onHistoryReady, which sets the data source once
        // more.
        this.videoProvider.startLoad();
    }

    /**
     * Called before each data source is set from history, so a multi-scene choice does not carry
     * over to another video that way. Only the mix flag goes back to its default of true.
     */
    private void resetViewSceneState() {
        this.mixViewScene = true;
        this.viewScene = null;
        this.viewScenes = null;
    }

    /**
     * Does nothing once released. pendingAction stays at 5 during stop so that onStopping marks
     * STOP and onVideoStartRendering ignores late renders. It is then set to 1 before both data
     * sources are cleared and the surface and cached state are reset.
     */
    private void resetPlayer(String stopReason) {
        LogUtils.i(this.logTag, new Object[]{"resetPlayer begin! stopReason = ", stopReason});
        if (isReleased()) {
            LogUtils.d(this.logTag, "player released return");
            return;
        }
        this.pingbackSender.setStopReason(stopReason);
        this.pendingAction = 5;
        this.mediaPlayer.stop();
        if (this.currentVideo != null) {
            this.playerEventHandler.afterPlayerStop(this.currentVideo);
        }
        this.pendingAction = 1;
        this.mediaPlayer.setDataSource(null);
        this.mediaPlayer.setNextDataSource(null);
        resetSurfaceView();
        clearPlaybackState();
        LogUtils.d(this.logTag, "resetPlayer end!");
    }

    /**
     * Called after resets, errors and completions. Buffer events are flushed before the period
     * sticky events are dropped. Language, level and view-scene lists are kept; they change only
     * through their own callbacks.
     */
    private void clearPlaybackState() {
        LogUtils.d(this.logTag, "clearWhenVideoPlayEnd");
        this.eventRouter.forcePushBufferEvents();
        this.playRateSupported = false;
        this.currentVideo = null;
        this.starValuePoints = null;
        saveBitStream(null);
        setLevelBitStream(null);
        this.previewReady = false;
        this.eventRouter.clearPeriodStickyEvent();
    }

    /**
     * Example: mode 2 follows the reset feature flag; mode 1 never resets. Any other mode skips
     * the reset when video-change loading is enabled and the current level stream is supported,
     * and otherwise follows the flag.
     */
    private void resetSurfaceView() {
        boolean allowed;
        LogUtils.d(this.logTag, new Object[]{"resetSurfaceView videoStopMode=", Integer.valueOf(this.videoStopMode)});
        if (this.videoStopMode == 2) {
            allowed = PlayerFeatureUtils.isResetSurfaceEnabled();
        } else if (this.videoStopMode == 1 || (PlayerFeatureUtils.isVideoChangeLoadingEnabled() && PlayerFeatureUtils.isStreamSupported(this.levelBitStream))) {
            allowed = false;
        } else {
            allowed = PlayerFeatureUtils.isResetSurfaceEnabled();
        }
        if (allowed) {
            LogUtils.i(this.logTag, "reset surface is allowed");
            // Hiding the SurfaceView and showing it again makes Android destroy its surface and
            // create a new one. This needs videoOverlay to have been set by setDisplay.
            this.videoOverlay.getVideoSurfaceView().setVisibility(View.GONE);
            this.videoOverlay.getVideoSurfaceView().setVisibility(View.VISIBLE);
            return;
        }
        LogUtils.i(this.logTag, "reset surface is not allowed");
    }

    /**
     * The live handler calls start to switch to the provider's current live video and stop to end
     * live playback with a LiveFinishedError.
     */
    private PlaybackListener createLiveSwitchCallback() {
        return new PlaybackListener() {
            @Override
            public void start() {
                LogUtils.d(PlayerService.this.logTag, new Object[]{">> switchToLiveVideo, mPlayer=", PlayerService.this.mediaPlayer});
                IVideo liveVideo = ((CurrentVideoProvider) PlayerService.this.videoProvider).getCurrentVideo();
                if (liveVideo == null) {
                    LogUtils.i(PlayerService.this.logTag, "switchToLiveVideo liveVideo is null");
                    return;
                }
                LogUtils.i(PlayerService.this.logTag, new Object[]{"[PERF-LOADING] switchToLiveVideo,liveVideo=", liveVideo});
                PlayerTimelineRecorder.INSTANCE.startRecordSwitchVideo();
                PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_userclick");
                PlayerService.this.playerConfig.setPerfPlayUUID(PingBackUtils.createEventId());
                PlayerStateManager.getInstance().startTrace(PlayerService.this.playerConfig.getPerfPlayUUID(), "tm_player.init", "switchToLiveVideo");
                PlayerService.this.resetPlayer("other");
                PlayerService.this.loadingNotified = false;
                PlayerService.this.viewController.clearAll();
                // Old and new sources are reported as UNKNOWN and the playlist as unchanged,
                // because this switch is not built from a provider switch result.
                PlayerService.this.postEvent(new OnVideoChangedEvent(liveVideo, false, VideoSource.UNKNOWN, VideoSource.UNKNOWN));
                PlayerService.this.notifyPlayerLoading(liveVideo, NormalState.BEGIN);
                PlayerStateManager.getInstance().endTrace(PlayerService.this.playerConfig.getPerfPlayUUID(), "tm_player.init");
                PlayerStateManager.getInstance().markStage(PlayerService.this.playerConfig.getPerfPlayUUID(), "tm_data.load");
                // The next source is cleared before loading so the player cannot roll into an old
                // next video during the live switch.
                PlayerService.this.setNextToMediaPlayer(null);
                PlayerService.this.pingbackSender.switchToLiveVideo(PlayerService.this.getCurrentVideo());
                PlayerService.this.videoProvider.startLoad();
                LogUtils.d(PlayerService.this.logTag, "<< switchToLiveVideo");
            }

            @Override
            public void stop() {
                LogUtils.i(PlayerService.this.logTag, "exitLiveVideo");
                PlayerSdkManager.getInstance().notifyPingbackLiveEnd();
                PlayerService.this.stopVideoForDataError(PlayerService.this.getCurrentVideo(), new LiveFinishedError(), "other");
            }
        };
    }

    /**
     * First tells the recorder that the video ended. Three outcomes follow: a preview or benefit
     * stream that ends is reported as error 1009 and the player stops; with auto-next, completion
     * goes to the callback or to a finish event; without it only ON_COMPLETED is posted.
     */
    private void dealPlaybackEnd(IVideo curVideo) {
        if (curVideo == null) {
            LogUtils.e(this.logTag, "dealPlaybackEnd curVideo is null");
            return;
        }
        ILevelBitStream s = getLevelBitStream();
        this.historyRecorder.onComplete(curVideo, s);
        if (VideoUtils.isPreviewOrBenefit(curVideo, s)) {
            LogUtils.i(this.logTag, "dealPlaybackEnd: preview ended");
            onErrorHandled(this.mediaPlayer, curVideo, new PlayerError(1009));
            this.mediaPlayer.stop();
        } else if (this.autoPlayNext) {
            LogUtils.i(this.logTag, new Object[]{"dealPlaybackEnd: completedCallback=", this.playCompletedCallback});
            postEvent(new OnPlayerStateEvent(OnPlayState.ON_COMPLETED, curVideo));
            OnPlayCompletedCallback callback = this.playCompletedCallback;
            if (callback != null) {
                callback.onPlayCompleted(curVideo);
            } else if (curVideo == getCurrentVideo() && this.mediaPlayer.getNextDataSource() == null) {
                LogUtils.w(this.logTag, "dealPlaybackEnd: no nextDataSource, finish play");
                postEvent(new OnPlayerFinishedEvent(curVideo));
            }
        } else {
            postEvent(new OnPlayerStateEvent(OnPlayState.ON_COMPLETED, curVideo));
            LogUtils.i(this.logTag, "dealPlaybackEnd: does not support auto next");
        }
    }

    /**
     * Only for multi-scene videos that had a chosen scene. Operation 1022 sends back the mix flag
     * and scene id so that a replay keeps the viewer's angle.
     */
    private void invokeReplayViewScene(IVideo video) {
        if (video != null && video.isMultiScene() && this.viewScene != null) {
            Parameter params = Parameter.createInstance();
            params.setBoolean("b_is_mix_view_scene", this.mixViewScene);
            params.setInt32("i_view_scene_id", this.viewScene.getId());
            invokeOperation(1022, params);
            LogUtils.d(this.logTag, new Object[]{"InvokeReplayViewScene ismix =  ", Boolean.valueOf(this.mixViewScene), "ViewSceneId = ", Integer.valueOf(this.viewScene.getId())});
        }
    }

    /**
     * Operation 37 carries the ABS flag. It is sent on every history result and whenever adaptive
     * support or the user setting changes.
     */
    private void setAbsEnabled(boolean enabled) {
        Parameter params = Parameter.createInstance();
        params.setBoolean("b_need_enable_abs", enabled);
        this.mediaPlayer.invokeOperation(37, params);
    }

    /**
     * Returns the first point whose ID equals starId. It returns null for a null or empty id, a
     * null or empty list, or no match.
     */
    private IStarValuePoint findStarValuePoint(String starId, List<IStarValuePoint> points) {
        if (starId != null && !starId.isEmpty() && points != null && points.size() > 0) {
            for (IStarValuePoint point : points) {
                if (StringUtils2.isEqual(point.getID(), starId)) {
                    return point;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The push types, the AIWatch type and startup LIVE videos each trigger their own pingback
     * preparation; all other source types trigger none.
     */
    private void handleSourceTypeParams(boolean isBootLoad, IVideo result) {
        if (this.videoProvider.getSourceType() == SourceType.PUSH_VOD || this.videoProvider.getSourceType() == SourceType.PUSH_LIVE || this.videoProvider.getSourceType() == SourceType.PUSH_QRCODE_VOD || this.videoProvider.getSourceType() == SourceType.PUSH_QRCODE_LIVE) {
            this.pingbackSender.onPushUserInfoReady();
        }
        if (this.videoProvider.getSourceType() == SourceType.AIWATCH) {
            this.pingbackSender.onAIWatchBIRecomInfoReady(result);
        }
        if (this.videoProvider.getSourceType() == SourceType.LIVE && isBootLoad) {
            this.pingbackSender.fixStartupVideoPingbackParams(result);
        }
    }

    /**
     * A null next always reaches the player. A non-null next is passed on only when no completion
     * callback is set, so the callback and the player's own auto-next never both run.
     */
    private void setNextDataSource(IVideo next) {
        LogUtils.i(this.logTag, new Object[]{"setNextDataSource() next=", next, " callback=", this.playCompletedCallback});
        if (next == null || this.playCompletedCallback == null) {
            this.mediaPlayer.setNextDataSource(next);
        }
    }

    /**
     * Clears the next source when any of these hold: no next video, no prepared video, auto-next
     * off, or status STOP or RELEASE. It also clears it for a preview once preview info has
     * arrived, unless preview auto-next is enabled.
     */
    private void setNextToMediaPlayer(IVideo next) {
        boolean enable = true;
        LogUtils.i(this.logTag, new Object[]{"setNextToMediaPlayer enable=", Boolean.valueOf(this.autoPlayNext), ", video=", next});
        if (next == null || this.currentVideo == null || !this.autoPlayNext || this.playerStatus == PlayerStatus.STOP || this.playerStatus == PlayerStatus.RELEASE) {
            setNextDataSource(null);
            return;
        }
        if (this.previewReady && this.currentVideo.isPreview() && !this.autoPlayNextWhenPreview) {
            enable = false;
        }
        if (!enable) {
            setNextDataSource(null);
            return;
        }
        // When the next video is the provider's current one (single-movie loop), its play time is
        // reset to 0 so the loop starts from the beginning.
        if (next.equalVideo(this.videoProvider.getCurrent())) {
            next.setVideoPlayTime(0);
        }
        setNextDataSource(next);
    }

    /**
     * Marks the video as looping or not, following the config. With resetPlayTime (used on
     * completion) a looping video also gets play time -1 so history is not resumed. A null video
     * is ignored.
     */
    private void updateSingleMovieLoop(IVideo video, boolean resetPlayTime) {
        if (video != null) {
            if (this.playerConfig.isSingleMovieLoop()) {
                video.setFromSingleVideoLoop(true);
                if (resetPlayTime) {
                    video.setVideoPlayTime(-1);
                    return;
                }
                return;
            }
            video.setFromSingleVideoLoop(false);
        }
    }

    /**
     * Returns null while a completion callback is set, even if the provider has a next video.
     * Otherwise getNextVideo decides.
     */
    private IVideo getNextForAutoPlay() {
        if (this.playCompletedCallback != null) {
            LogUtils.d(this.logTag, "getNextForAutoPlay null for callback is not null");
            return null;
        }
        return getNextVideo();
    }

    private void requestPlaylistLoad() {
        LogUtils.i(this.logTag, "startLoadPlaylist");
        this.videoProvider.startLoadPlaylist();
    }

    /**
     * The order matters for listeners: loading END is posted and the provider load stopped before
     * the player stops. Hooks then see the stop, and only after that is the error passed to the
     * player's error path.
     */
    private void stopVideoForDataError(IVideo curVideo, ISdkError error, String reason) {
        LogUtils.w(this.logTag, new Object[]{"stopVideoForDataError(error:", error, ", video:", curVideo, ") "});
        notifyPlayerLoading(curVideo, NormalState.END);
        this.videoProvider.stopLoad();
        this.pingbackSender.setStopReason(reason);
        this.mediaPlayer.stop();
        this.playerEventHandler.afterPlayerStop(curVideo);
        this.mediaPlayer.onPlayerError(this.mediaPlayer, curVideo, error);
    }

    /**
     * Rejected with null while an ad plays, when no video is prepared, when no level list has
     * arrived, or when the level is not in the list. The lookup runs under the lock, but the
     * switch is made outside it. The chosen stream is cached only when the result reports
     * unSupportedType 0.
     */
    public ISwitchBitStreamInfo switchLevelBitStream(int level) {
        if (this.mediaPlayer.isAdPlaying()) {
            LogUtils.i(this.logTag, "switchLevelBitStream failed for ad playing");
            return null;
        } else if (this.currentVideo == null) {
            LogUtils.i(this.logTag, "switchLevelBitStream failed for no current video");
            return null;
        } else {
            ILevelBitStream target = null;
            synchronized (this) {
                if (this.levelBitStreams == null) {
                    LogUtils.w(this.logTag, "switchLevelBitStream failed for no list");
                    return null;
                }
                Iterator<ILevelBitStream> it = this.levelBitStreams.iterator();
                while (it.hasNext()) {
                    ILevelBitStream i = it.next();
                    if (i.getLevel() == level) {
                        target = i;
                        break;
                    }
                }
            }
            if (target == null) {
                LogUtils.e(this.logTag, "switchLevelBitStream not found level " + level);
                return null;
            }
            LogUtils.i(this.logTag, new Object[]{"switchLevelBitStream ", Integer.valueOf(level)});
            ISwitchBitStreamInfo rt = this.mediaPlayer.switchBitStream(level);
            if (rt != null && rt.unSupportedType() == 0) {
                setLevelBitStream(target);
            }
            return rt;
        }
    }

    /**
     * State callback from the player; it only forwards the prepared event.
     */
    @Override
    public void onPrepared(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onPrepared");
        postEvent(new OnStatePreparedEvent(video));
    }

    /**
     * Passes the operation code and parameters to the player unchanged.
     */
    public void invokeOperation(int invokeType, Parameter parameter) {
        this.mediaPlayer.invokeOperation(invokeType, parameter);
    }

    /**
     * Switches to a new playlist and follows the usual switch sequence. Single-movie loop is
     * turned off first. A null switch result means the provider refused, and nothing is reset.
     */
    public void switchPlayList(PlayParams params) {
        LogUtils.i(this.logTag, new Object[]{"[PERF-LOADING]", "tm_data.load", ", switchPlayList"});
        PlayerTimelineRecorder.INSTANCE.startRecordSwitchVideo();
        PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_userclick");
        LogUtils.d(this.logTag, "switchPlayList(" + params + ")");
        this.playerConfig.setPerfPlayUUID(PingBackUtils.createEventId());
        PlayerStateManager.getInstance().setTracingEnabled(true);
        PlayerStateManager.getInstance().startTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init", "switchPlayList");
        this.playerConfig.setSingleMovieLoop(false);
        IVideoSwitchInfo switchInfo = this.videoProvider.switchPlaylist(params);
        if (switchInfo != null) {
            IVideo next = this.videoProvider.getCurrent();
            this.loadingNotified = false;
            notifyPlayerLoading(next, NormalState.BEGIN);
            resetPlayer("videoChange");
            this.pingbackSender.onPlayListSwitched(next, params);
            PlayerStateManager.getInstance().endTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init");
            PlayerStateManager.getInstance().markStage(this.playerConfig.getPerfPlayUUID(), "tm_data.load");
            this.videoProvider.startLoad();
            notifyVideoChanged(next, switchInfo);
            notifyNextVideoInfo();
            this.playerEventHandler.afterChangeVideo(next);
        } else {
            LogUtils.e(this.logTag, "switchPlayList failed");
        }
    }

    /**
     * True only when no completion callback is set and getNextVideo finds a video. In single-loop
     * mode, calling it also resets the current video's play time as a side effect.
     */
    public boolean hasNextForAutoPlay() {
        return getNextForAutoPlay() != null;
    }

    public void onVideoChange(IVideo newVideo) {
        changeVideo(newVideo, false);
    }

    public boolean isPaused() {
        return this.mediaPlayer.isPaused();
    }

    /**
     * The perf trace starts before the null checks, so a refused call still opens a trace.
     * Single-movie loop is kept only for INTER_RECOMMEND_TRAILER targets. The old video's play
     * time becomes -1 before switching.
     */
    public void changeVideo(IVideo newVideo, boolean isInsert) {
        LogUtils.i(this.logTag, "[PERF-LOADING] onVideoChange");
        PlayerTimelineRecorder.INSTANCE.startRecordSwitchVideo();
        PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_userclick");
        this.playerConfig.setPerfPlayUUID(PingBackUtils.createEventId());
        PlayerStateManager.getInstance().startTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init", "onVideoChange");
        IVideo currentVideo = getCurrentVideo();
        if (newVideo == null || currentVideo == null) {
            LogUtils.e(this.logTag, "onVideoChange movie = null or getVideo()=null, return.");
            return;
        }
        LogUtils.d(this.logTag, new Object[]{"onVideoChange(", newVideo, ")"});
        if (newVideo.getVideoSource() != VideoSource.INTER_RECOMMEND_TRAILER) {
            this.playerConfig.setSingleMovieLoop(false);
        }
        currentVideo.setVideoPlayTime(-1);
        IVideoSwitchInfo switchInfo;
        // isInsert picks the provider's insert switch, used by switchInsertVideo, instead of a
        // normal switch.
        if (isInsert) {
            switchInfo = this.videoProvider.switchInsert(newVideo);
        } else {
            switchInfo = this.videoProvider.switchVideo(newVideo);
        }
        LogUtils.d(this.logTag, new Object[]{"onVideoChange(", newVideo, "), switchType : ", switchInfo});
        if (switchInfo != null) {
            // Loading BEGIN is posted before the reset and the change event after startLoad,
            // matching switchPlayList, playNext and playPrevious.
            this.loadingNotified = false;
            notifyPlayerLoading(newVideo, NormalState.BEGIN);
            resetPlayer("videoChange");
            this.pingbackSender.onVideoChange(newVideo);
            PlayerStateManager.getInstance().endTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init");
            PlayerStateManager.getInstance().markStage(this.playerConfig.getPerfPlayUUID(), "tm_data.load");
            this.videoProvider.startLoad();
            notifyVideoChanged(newVideo, switchInfo);
            notifyNextVideoInfo();
            this.playerEventHandler.afterChangeVideo(newVideo);
        } else {
            LogUtils.w(this.logTag, new Object[]{"onVideoChange() why cannot switch video? new=", newVideo});
        }
    }

    /**
     * A front ad (type 1) is the first point at which boot loading counts as finished, and it also
     * starts the playlist load. Any ad type records the type and the pre-ad flag for onAdEnd.
     */
    @Override
    public void onAdStarted(ExtendedMediaPlayer player, IVideo video, int type, boolean isPreAd) {
        LogUtils.i(this.logTag, new Object[]{">>player state onAdStarted adType=", Integer.valueOf(type)});
        setStatus(PlayerStatus.AD_PLAYING);
        this.adType = type;
        if (type == 1) {
            if (!this.bootLoadFinished) {
                notifyBootLoadFinished(video);
            }
            this.skipFrontAd = false;
        }
        this.adResumeFlag = isPreAd;
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_AD_STARTED, video, type, isPreAd));
        if (type == 1) {
            requestPlaylistLoad();
        }
    }

    public boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    /**
     * Same guard rules as switchLevelBitStream, with scenes matched by id. viewScene is updated
     * only when the result reports unSupportedType 0.
     */
    public ISwitchBitStreamInfo switchViewScene(int sceneId) {
        if (this.mediaPlayer.isAdPlaying()) {
            LogUtils.i(this.logTag, "switchViewScene failed for ad playing");
            return null;
        } else if (this.currentVideo == null) {
            LogUtils.i(this.logTag, "switchViewScene failed for no current video");
            return null;
        } else {
            IViewScene target;
            synchronized (this) {
                if (this.viewScenes == null) {
                    LogUtils.w(this.logTag, "switchViewScene failed for no list");
                    return null;
                }
                target = null;
                Iterator<IViewScene> it = this.viewScenes.iterator();
                while (it.hasNext()) {
                    IViewScene i = it.next();
                    if (i.getId() == sceneId) {
                        target = i;
                        break;
                    }
                }
            }
            if (target == null) {
                LogUtils.e(this.logTag, "switchViewScene not found viewSceneId " + sceneId);
                return null;
            }
            LogUtils.i(this.logTag, new Object[]{"switchViewScene ", Integer.valueOf(sceneId)});
            ISwitchBitStreamInfo rt = this.mediaPlayer.switchViewScene(sceneId);
            if (rt != null && rt.unSupportedType() == 0) {
                this.viewScene = target;
            }
            return rt;
        }
    }

    @Override
    public void onEventCode(int code) {
        onNetworkChange(code);
    }

    /**
     * Network codes 1 and 2 retry the playlist load, but only while not released and the playlist
     * is not ready; any other code is only logged.
     */
    public void onNetworkChange(int network) {
        LogUtils.i(this.logTag, "onNetworkChange(" + network + ")");
        if (!isReleased() && (network == 1 || network == 2) && !this.videoProvider.isPlaylistReady()) {
            requestPlaylistLoad();
        }
    }

    public boolean isReleased() {
        return this.released;
    }

    /**
     * Unlike the other switch methods, no cached list is needed. The mix flag is stored only when
     * the result reports unSupportedType 0.
     */
    public ISwitchBitStreamInfo switchViewSceneMix(boolean isMix) {
        if (this.mediaPlayer.isAdPlaying()) {
            LogUtils.i(this.logTag, "switchViewSceneMix failed for ad playing");
            return null;
        } else if (this.currentVideo == null) {
            LogUtils.i(this.logTag, "switchViewSceneMix failed for no current video");
            return null;
        } else {
            LogUtils.i(this.logTag, new Object[]{"switchViewSceneMix isMix =", Boolean.valueOf(isMix)});
            ISwitchBitStreamInfo rt = this.mediaPlayer.switchViewSceneMix(isMix);
            if (rt != null && rt.unSupportedType() == 0) {
                this.mixViewScene = isMix;
            }
            return rt;
        }
    }

    public boolean isSingleMovieLoop() {
        return this.playerConfig.isSingleMovieLoop();
    }

    public boolean isSleeping() {
        return this.mediaPlayer.isSleeping();
    }

    public boolean isPlayRateSupported() {
        return this.playRateSupported;
    }

    /**
     * If the provider's current video changed while asleep, a full switch runs instead of waking
     * the player. Otherwise the action saved by sleep is restored before waking, and the overlay
     * listener starts reacting to window changes again.
     */
    public void wakeup() {
        LogUtils.i(this.logTag, ">> wakeup()");
        if (checkAndChangeVideo()) {
            LogUtils.i(this.logTag, "change video when wakeup");
            return;
        }
        this.pendingAction = this.savedAction;
        this.mediaPlayer.wakeUp();
        if (!(this.overlayListener == null || this.videoOverlay == null)) {
            this.overlayListener.restoreIgnoreWindowChange(this.videoOverlay);
        }
    }

    /**
     * Clears views and cached playback state after posting ON_ERROR. The first error before any
     * front ad also counts as boot finished, so the monitors get registered. Returns false.
     */
    @Override
    public boolean onErrorHandled(ExtendedMediaPlayer player, IVideo video, ISdkError error) {
        LogUtils.e(this.logTag, new Object[]{">>player state onError error=", error, ", video=", video});
        setStatus(PlayerStatus.STOP);
        this.historyRecorder.onError(player, video, error);
        this.viewController.clearAll();
        if (!this.bootLoadFinished) {
            LogUtils.w(this.logTag, "player state onError send boot finished");
            notifyBootLoadFinished(video);
        }
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_ERROR, video, error));
        clearPlaybackState();
        return false;
    }

    /**
     * Posts ON_STARTED for the first start and ON_RESUME otherwise. For live configs it picks the
     * live handler's timers by comparing server time with the live start time.
     */
    @Override
    public void onStarted(ExtendedMediaPlayer player, IVideo video, boolean isFirstStart) {
        LogUtils.i(this.logTag, new Object[]{">>player state onStarted ", Boolean.valueOf(isFirstStart)});
        setStatus(PlayerStatus.PLAYING);
        this.historyRecorder.onStart(player, video, isFirstStart);
        postEvent(new OnPlayerStateEvent(isFirstStart ? OnPlayState.ON_STARTED : OnPlayState.ON_RESUME, video));
        if (this.liveController != null) {
            IVideo currentLive = this.videoProvider.getCurrent();
            IVideo curVideo = ((CurrentVideoProvider) this.videoProvider).getCurrentVideo();
            if (curVideo != null) {
                LogUtils.d(this.logTag, new Object[]{"onStarted isLiveVipShowTrailer=", Boolean.valueOf(curVideo.isLiveVipShowTrailer()), ",getServerTimeMillis()=", Long.valueOf(DeviceUtils.getServerTimeMillis()), ",getLiveStartTime()=", Long.valueOf(curVideo.getLiveStartTime()), " ,isLive() = ", Boolean.valueOf(currentLive.isLive())});
                // Example: no VIP trailer, not a trailer, server time equal to the start time. The
                // first test (≤) matches, so only the check runs and not the timer. The second
                // branch needs a VIP trailer, or a non-trailer whose start time has been reached.
                if (!curVideo.isLiveVipShowTrailer() && (video.isLiveTrailer() || DeviceUtils.getServerTimeMillis() <= curVideo.getLiveStartTime())) {
                    this.liveController.startCheckingLiveTime2();
                } else if (curVideo.isLiveVipShowTrailer() || (!video.isLiveTrailer() && DeviceUtils.getServerTimeMillis() >= curVideo.getLiveStartTime())) {
                    this.liveController.startLiveTimer2();
                }
                // Polling starts only when the provider's current video is not a trailer and has
                // the same live program id as the live video.
                if (!currentLive.isLiveTrailer() && currentLive.getLiveProgramId().equals(curVideo.getLiveProgramId())) {
                    this.liveController.startLivePolling2();
                }
            } else {
                LogUtils.d(this.logTag, "onStarted liveVideo is null");
            }
        }
    }

    /**
     * Records pause as the pending action before asking the player, so a later sleep and wakeup
     * brings back pause rather than play.
     */
    public void pause() {
        LogUtils.i(this.logTag, ">> pause()");
        this.pendingAction = 4;
        this.mediaPlayer.pause();
    }

    /**
     * Benefit type 2 or a preview clears the next source. Type 0 offers the auto-play next. Any
     * other benefit type leaves the next source as it was. Nothing is done after release.
     */
    @Override
    public void OnBitStreamChanged(IMediaPlayer mp, IMedia media, BitStream bitStream, int type) {
        LogUtils.i(this.logTag, new Object[]{"OnBitStreamChanged bitStream=", bitStream});
        if (!this.released) {
            if (bitStream.getBenefitType() != 2 && !((IVideo) media).isPreview()) {
                if (bitStream.getBenefitType() == 0) {
                    setNextToMediaPlayer(getNextForAutoPlay());
                }
            } else {
                setNextToMediaPlayer(null);
            }
            IVideo curVideo = (IVideo) media;
            saveBitStream(bitStream);
            postEvent(new OnBitStreamChangedEvent(curVideo, bitStream, type));
        }
    }

    /**
     * A paused player is resumed, so the stream change plays through instead of waiting while
     * paused.
     */
    @Override
    public void OnBitStreamChanging(IMediaPlayer mp, IMedia media, BitStream from, BitStream to, int type) {
        LogUtils.i(this.logTag, new Object[]{"OnBitStreamChanging from=", from, " to=", to, " type=", Integer.valueOf(type)});
        if (!this.released) {
            if (this.mediaPlayer.isPaused()) {
                LogUtils.i(this.logTag, "OnBitStreamChanging start play");
                this.mediaPlayer.start();
            }
            postEvent(new OnBitStreamChangingEvent((IVideo) media, from, to, type));
        }
    }

    /**
     * Marks the video as the prepared one and registers the remaining listeners on the first call.
     * It also sends the current star choice to the player, clearing the video's star when none is
     * chosen.
     */
    @Override
    public void onPreparing(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onPreparing");
        this.skipFrontAd = false;
        this.currentVideo = video;
        notifyStartPlay();
        if (this.justCareStarId == null || this.justCareStarId.isEmpty()) {
            video.setCurrentStar(null);
        }
        player.setJustCareStarId(this.justCareStarId);
        updateSingleMovieLoop(video, false);
        // When the player moves into or out of an INSERT video by itself, the provider is switched
        // to match and a change event is posted. Both source types come from the switch result,
        // and the playlist counts as unchanged.
        if (this.lastVideo != null) {
            IVideoSwitchInfo switchInfo;
            if (video.getVideoSource() == VideoSource.INSERT) {
                switchInfo = this.videoProvider.switchInsert(video);
                if (switchInfo != null) {
                    postEvent(new OnVideoChangedEvent(video, false, switchInfo.oldType(), switchInfo.newType()));
                }
            } else if (this.lastVideo.getVideoSource() == VideoSource.INSERT) {
                switchInfo = this.videoProvider.switchVideo(video);
                if (switchInfo != null) {
                    postEvent(new OnVideoChangedEvent(video, false, switchInfo.oldType(), switchInfo.newType()));
                }
            }
        }
        postEvent(new OnStatePreparingEvent(video));
    }

    /**
     * Moves the provider forward and runs the usual switch sequence. Single-movie loop is turned
     * off, and the old video's play time is set to -1 so its history is not resumed on the next
     * visit.
     */
    public void playNext() {
        LogUtils.i(this.logTag, "[PERF-LOADING] onVideoChange playNext");
        PlayerTimelineRecorder.INSTANCE.startRecordSwitchVideo();
        PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_userclick");
        this.playerConfig.setPerfPlayUUID(PingBackUtils.createEventId());
        PlayerStateManager.getInstance().startTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init", "onVideoChange");
        IVideo currentVideo = getCurrentVideo();
        if (currentVideo == null) {
            LogUtils.e(this.logTag, "playNext movie = null or getVideo()=null, return.");
            return;
        }
        this.playerConfig.setSingleMovieLoop(false);
        currentVideo.setVideoPlayTime(-1);
        IVideoSwitchInfo switchInfo = this.videoProvider.moveToNext();
        IVideo next = this.videoProvider.getCurrent();
        LogUtils.i(this.logTag, new Object[]{"playNext(", next, "), switchType : ", switchInfo});
        if (switchInfo != null) {
            this.loadingNotified = false;
            notifyPlayerLoading(next, NormalState.BEGIN);
            resetPlayer("videoChange");
            this.pingbackSender.onVideoChange(next);
            PlayerStateManager.getInstance().endTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init");
            PlayerStateManager.getInstance().markStage(this.playerConfig.getPerfPlayUUID(), "tm_data.load");
            this.videoProvider.startLoad();
            notifyVideoChanged(next, switchInfo);
            notifyNextVideoInfo();
            this.playerEventHandler.afterChangeVideo(next);
        } else {
            LogUtils.w(this.logTag, new Object[]{"onVideoChange() why cannot switch video? new=", next});
        }
    }

    /**
     * Mirror of playNext, using the provider's moveToPrevious.
     */
    public void playPrevious() {
        LogUtils.i(this.logTag, "[PERF-LOADING] onVideoChange playPrevious()");
        PlayerTimelineRecorder.INSTANCE.startRecordSwitchVideo();
        PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_userclick");
        this.playerConfig.setPerfPlayUUID(PingBackUtils.createEventId());
        PlayerStateManager.getInstance().startTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init", "onVideoChange");
        IVideo currentVideo = getCurrentVideo();
        if (currentVideo == null) {
            LogUtils.e(this.logTag, "playPrevious movie = null or getVideo()=null, return.");
            return;
        }
        this.playerConfig.setSingleMovieLoop(false);
        currentVideo.setVideoPlayTime(-1);
        IVideoSwitchInfo result = this.videoProvider.moveToPrevious();
        IVideo video = this.videoProvider.getCurrent();
        LogUtils.i(this.logTag, new Object[]{"playPrevious(", video, "), switchType : ", result});
        if (result != null) {
            this.loadingNotified = false;
            notifyPlayerLoading(video, NormalState.BEGIN);
            resetPlayer("videoChange");
            this.pingbackSender.onVideoChange(video);
            PlayerStateManager.getInstance().endTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init");
            PlayerStateManager.getInstance().markStage(this.playerConfig.getPerfPlayUUID(), "tm_data.load");
            this.videoProvider.startLoad();
            notifyVideoChanged(video, result);
            notifyNextVideoInfo();
            this.playerEventHandler.afterChangeVideo(video);
        } else {
            LogUtils.w(this.logTag, new Object[]{"onVideoChange() why cannot switch video? new=", video});
        }
    }

    public void addHooks(PlayerHooks hooks) {
        this.playerEventHandler.addHooks(hooks);
    }

    /**
     * Saves the current status so onWakeuped can restore it.
     */
    @Override
    public void onSleeped(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onSleeped");
        this.statusBeforeSleep = this.playerStatus;
        setStatus(PlayerStatus.SLEEP);
        this.historyRecorder.onPause(player, video);
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_SLEPT, video));
    }

    /**
     * Runs once. The player stops and hooks see it before the player and provider are released.
     * Callbacks and star state are dropped, and the monitors and overlay listener are removed only
     * if they were added at boot.
     */
    public void release() {
        if (!this.released) {
            setStatus(PlayerStatus.RELEASE);
            LogUtils.i(this.logTag, ">> release player");
            this.released = true;
            this.mediaPlayer.stop();
            if (this.currentVideo != null) {
                this.playerEventHandler.afterPlayerStop(this.currentVideo);
            }
            this.mediaPlayer.release();
            this.videoProvider.release();
            if (this.liveController != null) {
                this.liveController.release13();
                this.liveController = null;
            }
            this.playCompletedCallback = null;
            this.starValuePoints = null;
            this.justCareStarId = null;
            if (this.bootLoadFinished) {
                NetworkMonitor.getInstance().unregisterListener(this);
                UserRightChangedMonitor.getInstance().removeListener(this);
                this.overlayListener.release();
            }
            this.playerEventHandler.clearHooks();
            LogUtils.i(this.logTag, "<< release player");
        }
    }

    @Override
    public void hide() {
        onHidden();
    }

    /**
     * Resets the provider unless released; hide routes here.
     */
    public void onHidden() {
        LogUtils.i(this.logTag, "onUserRightChanged");
        if (!isReleased()) {
            this.videoProvider.reset();
        }
    }

    public void removeHooks(PlayerHooks hooks) {
        this.playerEventHandler.removeHooks(hooks);
    }

    /**
     * Entry point and first call on a new service. It registers the player event and rendering
     * listeners and the provider's history and basic-info listeners, closes the init trace and
     * starts loading, which leads to onHistoryReady.
     */
    public void bootLoad() {
        LogUtils.i(this.logTag, "bootLoad");
        this.mediaPlayer.getEventListeners().addListener(Integer.MAX_VALUE, this);
        this.mediaPlayer.getVideoStartRenderingListeners().addListener(this);
        this.videoProvider.addHistoryInfoListener(this.historyInfoListener);
        this.videoProvider.addBasicInfoListener(this.basicInfoListener);
        PlayerStateManager.getInstance().endTrace(this.playerConfig.getPerfPlayUUID(), "tm_player.init");
        PlayerStateManager.getInstance().markStage(this.playerConfig.getPerfPlayUUID(), "tm_data.load");
        LogHelper.logInfo(this.logTag, "[PERF-LOADING]tm_data.load");
        this.videoProvider.startLoad();
    }

    /**
     * The recorder is told about a stop for the current video before replay(true) asks it for the
     * replay position.
     */
    public void replayWithHistory() {
        this.historyRecorder.onStop(this.mediaPlayer, this.currentVideo);
        replay(true);
    }

    /**
     * The status becomes STOP only when the stop was requested through stop or resetPlayer
     * (pendingAction 5); otherwise the status is left as it was. The stopped video is kept for the
     * insert handling in onPreparing.
     */
    @Override
    public void onStopping(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onStopping");
        if (this.pendingAction == 5) {
            setStatus(PlayerStatus.STOP);
        }
        this.historyRecorder.onSuspend(player, video);
        this.viewController.clearAll();
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_STOPPED, video));
        this.lastVideo = video;
    }

    public void replay() {
        replay(false);
    }

    void seekTo(long to) {
        LogUtils.i(this.logTag, new Object[]{">> seekTo ", Long.valueOf(to)});
        this.mediaPlayer.seekTo(to);
    }

    /**
     * Restores the status saved in onSleeped, which is null if no sleep callback came first.
     */
    @Override
    public void onWakeuped(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, new Object[]{">>player state onWakeuped ", this.statusBeforeSleep});
        setStatus(this.statusBeforeSleep);
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_AWAKE, video));
    }

    /**
     * Returns the previous value. When the value changes, the next source is updated and hooks are
     * told; the same value does nothing.
     */
    public boolean setAutoPlayNext(boolean auto) {
        LogUtils.i(this.logTag, new Object[]{"setAutoPlayNext ", Boolean.valueOf(auto)});
        boolean old = this.autoPlayNext;
        if (old != auto) {
            this.autoPlayNext = auto;
            setNextToMediaPlayer(auto ? getNextForAutoPlay() : null);
            this.playerEventHandler.afterSetAutoPlayNext(auto);
        }
        return old;
    }

    /**
     * The recorder's pause call lets a later replayWithHistory resume near this point.
     */
    @Override
    public void onPaused(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onPaused");
        setStatus(PlayerStatus.PAUSE);
        this.historyRecorder.onPause(player, video);
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_PAUSED, video));
    }

    /**
     * Operation 77 carries the delay flag for the start-rendering notice.
     */
    public void setDelayNotifyStartRendering(boolean isDelay) {
        Parameter params = Parameter.createInstance();
        params.setBoolean("b_delay_notify_start_rending", isDelay);
        this.mediaPlayer.invokeOperation(77, params);
    }

    /**
     * The overlay is kept so that notifyBootLoadFinished and resetSurfaceView can use it later.
     */
    public void setDisplay(IVideoOverlay videoOverlay) {
        LogUtils.d(this.logTag, new Object[]{"setDisplay ", videoOverlay});
        this.videoOverlay = videoOverlay;
        this.mediaPlayer.setDisplay(videoOverlay);
    }

    /**
     * Called by the interact engine. The creator loads the media through the provider, and the
     * consumer wrapper gets this service together with the interact type.
     */
    @Override
    public void createInteractiveMedia(String id, int interactType, IMedia media, DataConsumer<IMedia> consumer) {
        LogUtils.i(this.logTag, new Object[]{"createInteractiveMedia tvId=", id, ", interactType=", Integer.valueOf(interactType)});
        new InteractVideoCreator(this.videoProvider).createInteractiveMedia(id, interactType, media, new InteractiveMediaConsumer(this, consumer, interactType));
    }

    /**
     * A paused player is restarted after changing ABS.
     */
    public void setEnableAdaptiveBitStream(boolean enable) {
        LogUtils.i(this.logTag, new Object[]{"setEnableAdaptiveBitStream ", Boolean.valueOf(enable)});
        setAbsEnabled(enable);
        if (this.mediaPlayer.isPaused()) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public void onAdResumed(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onAdResumed");
        setStatus(PlayerStatus.AD_PLAYING);
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_AD_RESUME, video));
    }

    /**
     * Hooks are told only when an interact engine exists and received the selection.
     */
    public void setInteractButtonSelected(InteractButtonInfo info) {
        LogUtils.i(this.logTag, new Object[]{"setInteractButtonSelected ", info});
        InteractVideoEngine engine = this.mediaPlayer.getInteractVideoEngine();
        if (engine != null) {
            engine.setInteractButtonSelected(info);
            this.playerEventHandler.afterInteractButtonSelected(info);
        }
    }

    /**
     * The id is stored even without a prepared video, so onPreparing and
     * onStarValuePointsInfoReady apply it later. With a video, it sets the matching star (null if
     * not in the list), posts the change, resumes a paused player and sends the id on.
     */
    public void setJustCareStarId(String id, boolean isUser) {
        LogUtils.i(this.logTag, new Object[]{"setJustCareStarId id=", id});
        this.justCareStarId = id;
        IStarValuePoint point = findStarValuePoint(id, this.starValuePoints);
        if (this.currentVideo != null) {
            this.currentVideo.setCurrentStar(point);
            postEvent(new OnStarPointChangedEvent(this.currentVideo, id, point, isUser));
            if (this.mediaPlayer.isPaused()) {
                this.mediaPlayer.start();
            }
            this.mediaPlayer.setJustCareStarId(id);
            return;
        }
        LogUtils.w(this.logTag, "setJustCareStarId current video is null");
    }

    public void getActiveStoryLine(DataConsumer<List<StoryLineNode>> consumer) {
        InteractVideoEngine engine = this.mediaPlayer.getInteractVideoEngine();
        if (engine != null && consumer != null) {
            engine.getActiveStoryLine(consumer);
        }
    }

    @Override
    public void onAdPaused(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onAdPaused");
        setStatus(PlayerStatus.AD_PAUSE);
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_AD_PAUSED, video));
    }

    public int getCachePercent() {
        return this.mediaPlayer.getCachePercent();
    }

    public int getAdType() {
        return this.adType;
    }

    /**
     * Setting a callback removes the player's next source; clearing it offers the auto-play next
     * again.
     */
    public void setPlayCompletedCallback(OnPlayCompletedCallback callback) {
        LogUtils.i(this.logTag, new Object[]{"setPlayCompletedCallback ", callback});
        this.playCompletedCallback = callback;
        if (callback != null) {
            setNextDataSource(null);
        } else {
            setNextToMediaPlayer(getNextForAutoPlay());
        }
    }

    /**
     * The loop flag and the play-time reset are applied before dealPlaybackEnd, so a looping video
     * restarts from the start. Cached playback state is cleared only after completion has been
     * handled.
     */
    @Override
    public void onCompleted(ExtendedMediaPlayer player, IVideo video) {
        LogUtils.i(this.logTag, ">>player state onCompleted");
        setStatus(PlayerStatus.STOP);
        this.viewController.clearAll();
        updateSingleMovieLoop(video, true);
        dealPlaybackEnd(video);
        clearPlaybackState();
        this.lastVideo = video;
    }

    /**
     * Reads under the same lock the language callbacks write with.
     */
    public synchronized ILanguage getLanguage() {
        return this.language;
    }

    /**
     * Returns null without calling the player until rate support has been reported. The rate is
     * remembered only on success, so onPlayRateSupported can reapply it for the next video. Hooks
     * see every attempt together with its result.
     */
    public IPlayRateInfo setRate(int rate) {
        LogUtils.i(this.logTag, new Object[]{">> setRate(", Integer.valueOf(rate), "), support=", Boolean.valueOf(this.playRateSupported)});
        if (!this.playRateSupported) {
            return null;
        }
        IPlayRateInfo rateInfo = this.mediaPlayer.setRate(rate);
        LogUtils.i(this.logTag, new Object[]{">> setRate(", Integer.valueOf(rate), "), rateInfo=", rateInfo});
        boolean success = rateInfo != null && rateInfo.unSupportedType() == 0;
        if (success) {
            this.playRate = rate;
        }
        this.playerEventHandler.afterSetRate(rate, success);
        return rateInfo;
    }

    public synchronized ILevelBitStream getLevelBitStream() {
        return this.levelBitStream;
    }

    /**
     * Ignored after release or when the value is unchanged. The current video is dereferenced, so
     * a provider with a current video is assumed.
     */
    public void setSingleMovieLoop(boolean is) {
        if (isReleased()) {
            LogUtils.w(this.logTag, "setSingleMovieLoop failed for player released");
            return;
        }
        LogUtils.i(this.logTag, new Object[]{"setSingleMovieLoop ", Boolean.valueOf(is)});
        if (is == this.playerConfig.isSingleMovieLoop()) {
            LogUtils.i(this.logTag, "setSingleMovieLoop failed is the same");
            return;
        }
        this.playerConfig.setSingleMovieLoop(is);
        IVideo video = getCurrentVideo();
        if (is) {
            video.setVideoPlayTime(-1);
        }
        // Example: turning loop on for preview type 1 or 2 still queues the provider's next video,
        // so a preview is not looped. Turning loop on for a normal video queues the current video
        // again as its own next.
        if (!is || video.getPreviewType() == 2 || video.getPreviewType() == 1) {
            IVideo next = this.videoProvider.getNext();
            LogUtils.d(this.logTag, new Object[]{"setSingleMovieLoop use next video: ", next});
            setNextToMediaPlayer(next);
            if (next != null) {
                next.setFromSingleVideoLoop(false);
            }
        } else {
            LogUtils.d(this.logTag, new Object[]{"setSingleMovieLoop use current video: ", video});
            setNextToMediaPlayer(video);
            video.setFromSingleVideoLoop(true);
        }
        postEvent(new OnSingleMovieLoopChangedEvent(is));
    }

    public int getCurrentPosition() {
        return (int) this.mediaPlayer.getCurrentPosition();
    }

    /**
     * Applies and posts only on a real change. The value is overwritten from the profile on the
     * next history result.
     */
    public void setSkipHeadAndTail(boolean skip) {
        LogUtils.i(this.logTag, new Object[]{"setSkipHeadAndTail skip=", Boolean.valueOf(skip), ", mSkip=", Boolean.valueOf(this.skipHeadAndTail)});
        if (this.skipHeadAndTail != skip) {
            this.skipHeadAndTail = skip;
            this.mediaPlayer.setSkipHeadAndTail(skip);
            postEvent(new OnSkipHeadAndTailEvent(skip));
        }
    }

    public int getDuration() {
        return (int) this.mediaPlayer.getDuration();
    }

    public void setStoryLineNodeSelected(StoryLineNode node) {
        LogUtils.i(this.logTag, new Object[]{"setStoryLineNodeSelected ", node});
        InteractVideoEngine engine = this.mediaPlayer.getInteractVideoEngine();
        if (engine != null) {
            engine.setStoryLineNodeSelected(node);
        }
    }

    /**
     * Returns a copy, or an empty list when none is cached, so callers never get null or the
     * internal list.
     */
    public List<IStarValuePoint> getJustCareStarList() {
        LogUtils.d(this.logTag, new Object[]{"getJustCareStarList, mJustCareStarList=", this.starValuePoints});
        if (this.starValuePoints != null) {
            return new ArrayList<>(this.starValuePoints);
        }
        return new ArrayList<>();
    }

    void setVideoRatio(int ratio) {
        LogUtils.i(this.logTag, new Object[]{"setVideoRatio ratio=", Integer.valueOf(ratio)});
        this.mediaPlayer.setVideoRatio(ratio);
    }

    /**
     * Copy made under the lock; empty when the last update was null.
     */
    public synchronized List<ILanguage> getLanguageList() {
        List<ILanguage> list;
        if (this.languages != null) {
            list = new ArrayList<>(this.languages);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * ABS stays off when the stream does not support it, whatever the profile says.
     */
    @Override
    public void onAdaptiveStreamSupported(IMediaPlayer mp, boolean support) {
        LogUtils.d(this.logTag, new Object[]{"onAdaptiveStreamSupported supported=", Boolean.valueOf(support)});
        setAbsEnabled(support && this.playerConfig.getPlayerProfile().isAbsEnabled());
        postEvent(new OnAdaptiveStreamSupportedEvent(support));
    }

    /**
     * Overload for plain bit streams; the level-stream overload at the end of the class updates
     * the cached level.
     */
    @Override
    public void onAdaptiveStreamSwitch(IMediaPlayer mp, BitStream bitStream) {
        LogUtils.d(this.logTag, new Object[]{"onAdaptiveStreamSwitch bitStream=", bitStream});
        saveBitStream(bitStream);
        postEvent(new OnAdaptiveStreamSwitchEvent(bitStream));
    }

    @Override
    public void onAudioStreamListUpdated(IMediaPlayer mp, IMedia video, List<AudioStream> list) {
        IVideo curVideo = (IVideo) video;
        LogUtils.i(this.logTag, new Object[]{"onAudioStreamListUpdated list=", list});
        if (curVideo != null && !this.released) {
            postEvent(new OnAudioStreamListUpdatedEvent(curVideo, list));
        }
    }

    @Override
    public void onBitStreamSelected(IMediaPlayer mp, IMedia media, BitStream bitStream) {
        LogUtils.i(this.logTag, new Object[]{"onBitStreamSelected bitStream=", bitStream});
        saveBitStream(bitStream);
        postEvent(new OnBitStreamSelectedEvent((IVideo) media, bitStream));
    }

    @Override
    public void onHeaderTailerInfoReady(IMediaPlayer mp, IMedia video, int headTime, int tailTime) {
        if (!this.released) {
            LogUtils.i(this.logTag, new Object[]{"onHeaderTailerInfoReady headTime=", Integer.valueOf(headTime), ", tailTime=", Integer.valueOf(tailTime)});
            postEvent(new OnHeadTailInfoEvent((IVideo) video, headTime, tailTime));
        }
    }

    /**
     * The language is written under the lock so getLanguage and switchLanguage see it
     * consistently.
     */
    @Override
    public void onLanguageChanged(IMediaPlayer mp, IMedia video, ILanguage language, int changedType) {
        LogUtils.i(this.logTag, new Object[]{"onLanguageChanged language=", language});
        synchronized (this) {
            this.language = language;
        }
        postEvent(new OnLanguageChangedEvent((IVideo) video, language, changedType));
    }

    @Override
    public void onLanguageChanging(IMediaPlayer mp, IMedia video, ILanguage from, ILanguage to, int changedType) {
        LogUtils.i(this.logTag, new Object[]{"onLanguageChanging from=", from, " to=", to, " type=", Integer.valueOf(changedType)});
        synchronized (this) {
            this.language = to;
        }
        postEvent(new OnLanguageChangingEvent((IVideo) video, from, to, changedType));
    }

    /**
     * The list is copied rather than kept, so later changes by the player do not affect the cached
     * list.
     */
    @Override
    public void onLanguageListUpdated(IMediaPlayer mp, IMedia video, List<ILanguage> list) {
        LogUtils.i(this.logTag, new Object[]{"onLanguageListUpdated list=", list});
        synchronized (this) {
            if (list != null) {
                this.languages = new ArrayList<>(list);
            } else {
                this.languages = null;
            }
        }
        postEvent(new OnLanguageListUpdatedEvent((IVideo) video, list));
    }

    @Override
    public void onLanguageSelected(IMediaPlayer mp, IMedia video, ILanguage language) {
        LogUtils.i(this.logTag, new Object[]{"onLanguageSelected language=", language});
        synchronized (this) {
            this.language = language;
        }
        postEvent(new OnLanguageSelectedEvent((IVideo) video, language));
    }

    /**
     * Same next-source rules as OnBitStreamChanged, using the level stream's video benefit type.
     * It also caches the stream, which dealPlaybackEnd and resetSurfaceView read.
     */
    @Override
    public void onLevelBitStreamChanged(IMediaPlayer mp, IMedia media, ILevelBitStream to, int streamChangedType) {
        LogUtils.i(this.logTag, new Object[]{"OnLevelBitStreamChanged levelBitStream=", to});
        IVideo curVideo = (IVideo) media;
        if (to.getVideoBenefitType() == 2 || curVideo.isPreview()) {
            setNextToMediaPlayer(null);
        } else if (to.getVideoBenefitType() == 0) {
            setNextToMediaPlayer(getNextForAutoPlay());
        }
        setLevelBitStream(to);
        postEvent(new OnLevelBitStreamChangedEvent(curVideo, to, streamChangedType));
    }

    /**
     * Resumes a paused player before the level change, like the other changing callbacks.
     */
    @Override
    public void onLevelBitStreamChanging(IMediaPlayer mp, IMedia media, ILevelBitStream from, ILevelBitStream to, int type) {
        LogUtils.i(this.logTag, new Object[]{"OnLevelBitStreamChanging from=", from, " to=", to, " type=", Integer.valueOf(type)});
        if (this.mediaPlayer.isPaused()) {
            LogUtils.i(this.logTag, "OnLevelBitStreamChanging start play first");
            this.mediaPlayer.start();
        }
        postEvent(new OnLevelBitStreamChangingEvent((IVideo) media, from, to, type));
    }

    /**
     * Stored as a copy under the lock; switchLevelBitStream looks levels up in this copy.
     */
    @Override
    public void onLevelBitStreamListUpdated(IMediaPlayer mp, IMedia media, List<ILevelBitStream> list) {
        LogUtils.i(this.logTag, new Object[]{"onLevelBitStreamListUpdated list=", list});
        synchronized (this) {
            if (list != null) {
                this.levelBitStreams = new ArrayList<>(list);
            } else {
                this.levelBitStreams = null;
            }
        }
        postEvent(new OnLevelBitStreamListUpdatedEvent((IVideo) media, list));
    }

    @Override
    public void onLevelBitStreamSelected(IMediaPlayer mp, IMedia media, ILevelBitStream bitStream) {
        LogUtils.i(this.logTag, new Object[]{"onLevelBitStreamSelected bitStream=", bitStream});
        setLevelBitStream(bitStream);
        postEvent(new OnLevelBitStreamSelectedEvent((IVideo) media, bitStream));
    }

    /**
     * A missing info or scene list leaves switchViewScene with nothing to look up. The event is
     * posted only for a non-null video before release.
     */
    @Override
    public void onMixViewSceneInfo(IMediaPlayer mp, IMedia video, IMixViewSceneInfo mixViewSceneInfo) {
        IVideo curVideo = (IVideo) video;
        LogUtils.i(this.logTag, new Object[]{"onMixViewSceneInfo =", mixViewSceneInfo});
        synchronized (this) {
            if (mixViewSceneInfo == null || mixViewSceneInfo.getViewSceneList() == null) {
                this.viewScenes = null;
            } else {
                this.viewScenes = new ArrayList<>(mixViewSceneInfo.getViewSceneList());
            }
        }
        if (curVideo != null && !this.released) {
            postEvent(new OnMixViewSceneInfoEvent(curVideo, mixViewSceneInfo));
        }
    }

    /**
     * The player has already moved on to its next source by itself, so the provider is synced to
     * it. A single-movie loop builds its own switch result with the playlist unchanged instead of
     * advancing the provider.
     */
    @Override
    public void onPlayNext(IMediaPlayer mp, IMedia media) {
        if (!isReleased()) {
            IVideo nextVideo = (IVideo) media;
            LogUtils.i(this.logTag, new Object[]{"onPlayNext(", nextVideo, ") "});
            if (nextVideo != null) {
                IVideoSwitchInfo switchInfo;
                if (this.playerConfig.isSingleMovieLoop() && nextVideo.equalVideo(this.videoProvider.getCurrent())) {
                    nextVideo.setFromSingleVideoLoop(true);
                    nextVideo.setVideoPlayTime(-1);
                    switchInfo = new VideoSwitchInfo(false, nextVideo.getVideoSource(), nextVideo.getVideoSource());
                } else {
                    switchInfo = this.videoProvider.moveToNext();
                }
                LogUtils.i(this.logTag, new Object[]{"onPlayNext, switchInfo =", switchInfo});
                IVideo nowVideo = getCurrentVideo();
                // Only logs whether the provider's current video is the same object the player
                // moved to; a mismatch does not change the flow.
                LogUtils.d(this.logTag, new Object[]{nextVideo == nowVideo ? "onPlayNext correct" : "onPlayNext error", nowVideo});
                // A null switch result means the provider could not follow, and no change or
                // loading event is posted.
                if (switchInfo != null) {
                    notifyVideoChanged(nowVideo, switchInfo);
                    notifyPlayerLoading(nextVideo, NormalState.BEGIN);
                }
            }
        }
    }

    /**
     * Clearing the flag lets the next loading BEGIN be posted for the video the player moves to.
     */
    @Override
    public void onPlayNextNeedInfo(IMediaPlayer mp, IMedia video) {
        this.loadingNotified = false;
        if (video instanceof IVideo) {
            postEvent(new OnPlayerNeedInfoEvent(NeedInfoState.ON_PLAYNEXT_NEEDINFO, (IVideo) video));
        }
    }

    /**
     * The stored rate is reapplied only when it is positive. The event carries the player's rate
     * after that reapply.
     */
    @Override
    public void onPlayRateSupported(IMediaPlayer mp, boolean support) {
        this.playRateSupported = support;
        if (support && this.playRate > 0) {
            LogUtils.i(this.logTag, new Object[]{"onPlayRateSupported setRate=", Integer.valueOf(this.playRate)});
            this.mediaPlayer.setRate(this.playRate);
        }
        postEvent(new OnPlayRateSupportedEvent(mp.getRate(), support));
    }

    @Override
    public void onPreparingNeedInfo(IMediaPlayer mp, IMedia video) {
        if (video instanceof IVideo) {
            postEvent(new OnPlayerNeedInfoEvent(NeedInfoState.ON_PREPARE_NEEDINFO, (IVideo) video));
        }
    }

    /**
     * Preview values are written onto the video before the next source is recomputed, since
     * setNextToMediaPlayer reads the preview flag.
     */
    @Override
    public void onPreviewInfoReady(IMediaPlayer mp, IMedia video, int previewType, int time, int tipType) {
        IVideo curVideo = (IVideo) video;
        boolean isPreview = DataUtils.isChannelTypeTwoOrThree(previewType);
        LogUtils.i(this.logTag, new Object[]{"onPreviewInfoReady isPreview=", Boolean.valueOf(isPreview), ", previewType=", Integer.valueOf(previewType), ", time=", Integer.valueOf(time), ", tipType=", Integer.valueOf(tipType), ", video=", video});
        this.previewReady = true;
        curVideo.setIsPreview(isPreview);
        curVideo.setPreviewTime(time);
        curVideo.setPreviewType(previewType);
        setNextToMediaPlayer(getNextForAutoPlay());
        postEvent(new OnPreviewInfoEvent(curVideo, previewType, time, tipType));
    }

    @Override
    public void onSeekCompleted(IMediaPlayer mp, IMedia media, int msec) {
        LogUtils.i(this.logTag, new Object[]{"onSeekCompleted position=", Integer.valueOf(msec)});
        postEvent(new OnPlayerSeekEvent(NormalState.END, (IVideo) media, msec));
    }

    @Override
    public void onSeekStarted(IMediaPlayer mp, IMedia media, int seekPosition) {
        LogUtils.i(this.logTag, new Object[]{"onSeekStarted position=", Integer.valueOf(seekPosition)});
        postEvent(new OnPlayerSeekEvent(NormalState.BEGIN, (IVideo) media, seekPosition));
    }

    /**
     * Compared by identity with the prepared video, so star lists for other media are dropped. A
     * chosen star is matched again in the new list and posted as a non-user change.
     */
    @Override
    public void onStarValuePointsInfoReady(IMediaPlayer mp, IMedia media, List<IStarValuePoint> infos) {
        LogUtils.i(this.logTag, new Object[]{"onStarValuePointsInfoReady ", infos});
        if (media == this.currentVideo) {
            IVideo curVideo = (IVideo) media;
            this.starValuePoints = infos;
            curVideo.setStarList(infos);
            postEvent(new OnStarPointsInfoReadyEvent(curVideo, infos));
            if (this.justCareStarId != null && !this.justCareStarId.isEmpty()) {
                IStarValuePoint point = findStarValuePoint(this.justCareStarId, infos);
                curVideo.setCurrentStar(point);
                postEvent(new OnStarPointChangedEvent(curVideo, this.justCareStarId, point, false));
            }
        }
    }

    /**
     * Loading ends only when no stop is pending and the rendered tvId matches the provider's
     * current video. Either way, loadingNotified is set, which suppresses the BEGIN event until
     * the next switch resets it.
     */
    @Override
    public void onVideoStartRendering(IMediaPlayer mp, IMedia media) {
        IVideo curVideo = (IVideo) media;
        IVideo player = getCurrentVideo();
        LogUtils.i(this.logTag, new Object[]{"onVideoStartRendering video=", curVideo});
        LogUtils.d(this.logTag, new Object[]{"onVideoStartRendering current=", player});
        if (!(this.pendingAction == 5 || player == null || !TextUtils.equals(curVideo.getTvId(), player.getTvId()))) {
            notifyPlayerLoading(curVideo, NormalState.END);
        }
        this.loadingNotified = true;
    }

    @Override
    public void onVideoStreamListUpdated(IMediaPlayer mp, IMedia video, List<VideoStream> list) {
        IVideo curVideo = (IVideo) video;
        LogUtils.i(this.logTag, new Object[]{"onVideoStreamListUpdated list=", list});
        if (curVideo != null && !this.released) {
            postEvent(new OnVideoStreamListUpdatedEvent(curVideo, list));
        }
    }

    /**
     * A paused player is resumed first. The new scene is cached for invokeReplayViewScene.
     */
    @Override
    public void onViewSceneChanged(IMediaPlayer mp, IMedia video, IViewScene viewScene, int type) {
        LogUtils.i(this.logTag, new Object[]{"onViewSceneChanged  to=", viewScene, " type=", Integer.valueOf(type)});
        if (this.mediaPlayer.isPaused()) {
            LogUtils.i(this.logTag, "onViewSceneChanged start play first");
            this.mediaPlayer.start();
        }
        this.viewScene = viewScene;
        postEvent(new OnViewSceneChangedEvent((IVideo) video, viewScene, type));
    }

    @Override
    public void onViewSceneChanging(IMediaPlayer mp, IMedia video, IViewScene fromViewScene, IViewScene toViewScene, int type) {
        LogUtils.i(this.logTag, new Object[]{"onViewSceneChanging from=", fromViewScene, " to=", toViewScene, " type=", Integer.valueOf(type)});
        if (this.mediaPlayer.isPaused()) {
            LogUtils.i(this.logTag, "onViewSceneChanging start play first");
            this.mediaPlayer.start();
        }
        postEvent(new OnViewSceneChangingEvent((IVideo) video, fromViewScene, toViewScene, type));
    }

    /**
     * Caches the applied mix flag, which replay sends back to the player.
     */
    @Override
    public void onViewSceneMixChanged(IMediaPlayer mp, IMedia video, boolean isMix, int type) {
        LogUtils.i(this.logTag, new Object[]{"onViewSceneMixChanged  to=", Boolean.valueOf(isMix), " type=", Integer.valueOf(type)});
        if (this.mediaPlayer.isPaused()) {
            LogUtils.i(this.logTag, "onViewSceneMixChanged start play first");
            this.mediaPlayer.start();
        }
        this.mixViewScene = isMix;
        postEvent(new OnViewSceneMixChangedEvent((IVideo) video, isMix, type));
    }

    @Override
    public void onViewSceneMixChanging(IMediaPlayer mp, IMedia video, boolean fromIsMix, boolean toIsMix, int type) {
        LogUtils.i(this.logTag, new Object[]{"onViewSceneMixChanging  to=", Boolean.valueOf(toIsMix), " type=", Integer.valueOf(type)});
        if (this.mediaPlayer.isPaused()) {
            LogUtils.i(this.logTag, "onViewSceneMixChanging start play first");
            this.mediaPlayer.start();
        }
        postEvent(new OnViewSceneMixChangingEvent((IVideo) video, fromIsMix, toIsMix, type));
    }

    /**
     * Scene and mix flag are written together under the lock.
     */
    @Override
    public void onViewSceneSelected(IMediaPlayer mp, IMedia video, IViewScene viewScene, boolean isMix) {
        LogUtils.i(this.logTag, new Object[]{"onViewSceneSelected viewScene=", viewScene, " isMix = ", Boolean.valueOf(isMix)});
        synchronized (this) {
            this.viewScene = viewScene;
            this.mixViewScene = isMix;
        }
        postEvent(new OnViewSceneSelectedEvent((IVideo) video, viewScene, isMix));
    }

    /**
     * Copy made under the lock; empty when the last update was null.
     */
    public synchronized List<ILevelBitStream> getLevelBitStreamList() {
        List<ILevelBitStream> list;
        if (this.levelBitStreams != null) {
            list = new ArrayList<>(this.levelBitStreams);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Example: mode 1 keeps the surface on every reset; mode 2 follows only the reset feature
     * flag.
     */
    public void setVideoStopMode(int play) {
        LogUtils.i(this.logTag, new Object[]{"setVideoStopMode=", Integer.valueOf(play)});
        this.videoStopMode = play;
    }

    public void skipInsertMedia() {
        LogUtils.i(this.logTag, "skipInsertMedia");
        InteractVideoEngine engine = this.mediaPlayer.getInteractVideoEngine();
        if (engine != null) {
            engine.skipInsertMedia();
        }
    }

    /**
     * Changes the returned video as a side effect. In single loop it is the provider's current
     * video, marked as looping with play time -1; otherwise it is the provider's next video with
     * the loop mark cleared. Either may be null.
     */
    public IVideo getNextVideo() {
        IVideo video;
        if (this.playerConfig.isSingleMovieLoop()) {
            video = this.videoProvider.getCurrent();
            if (video != null) {
                video.setFromSingleVideoLoop(true);
                video.setVideoPlayTime(-1);
            }
            LogUtils.d(this.logTag, new Object[]{"getNextVideo is single loop ", video});
        } else {
            video = this.videoProvider.getNext();
            if (video != null) {
                video.setFromSingleVideoLoop(false);
            }
            LogUtils.d(this.logTag, new Object[]{"getNextVideo ", video});
        }
        return video;
    }

    /**
     * The pending action is saved for wakeup and replaced by 2. Hooks get the player's data source
     * after the sleep request. The overlay listener then stops reacting to window changes.
     */
    public void sleep() {
        LogUtils.i(this.logTag, ">> sleep()");
        this.savedAction = this.pendingAction;
        this.pendingAction = 2;
        this.mediaPlayer.sleep();
        this.playerEventHandler.afterPlayerSleep((IVideo) this.mediaPlayer.getDataSource());
        if (!(this.overlayListener == null || this.videoOverlay == null)) {
            this.overlayListener.resumeIgnoreWindowChange(this.videoOverlay);
        }
    }

    public String getPlayerMode() {
        return this.mediaPlayer.getPlayerMode();
    }

    /**
     * Sets pendingAction to 1 before starting.
     */
    public void start() {
        LogUtils.i(this.logTag, ">> start()");
        this.pendingAction = 1;
        this.mediaPlayer.start();
    }

    public int getPlayerType() {
        return this.mediaPlayer.getPlayerType();
    }

    public PreviewInfo getPreviewInfo() {
        return this.mediaPlayer.getPreviewInfo();
    }

    /**
     * Meant to be called after bootLoad. If history has not set a data source yet, it only marks
     * startPending and onHistoryReady prepares later. Otherwise it prepares now and starts unless
     * the config disables auto start.
     */
    public void startPlayer() {
        LogUtils.d(this.logTag, ">> startPlayer");
        this.startPlayOnHistory = true;
        if (this.mediaPlayer.getDataSource() == null) {
            this.startPending = true;
        } else {
            this.pingbackSender.prepareAsync(this.playerConfig.getPerfPlayUUID());
            this.mediaPlayer.prepareAsync();
            if (!this.playerConfig.disableAutoStartAfterBootLoad()) {
                this.mediaPlayer.start();
            }
        }
        LogUtils.d(this.logTag, "<< startPlayer");
    }

    /**
     * Clears the ad type. A front ad ending sets skipFrontAd for replays. The event reports the
     * pre-ad flag recorded at ad start, which is then cleared.
     */
    @Override
    public void onAdEnd(ExtendedMediaPlayer player, IVideo video, int type) {
        LogUtils.i(this.logTag, new Object[]{">>player state onAdEnd adType=", Integer.valueOf(type)});
        this.adType = 0;
        if (type == 1) {
            this.skipFrontAd = true;
        }
        postEvent(new OnPlayerStateEvent(OnPlayState.ON_AD_END, video, type, this.adResumeFlag));
        this.adResumeFlag = false;
    }

    public int getRate() {
        return this.mediaPlayer.getRate();
    }

    /**
     * Unlike resetPlayer, keeps the data sources and cached state, but also stops the provider's
     * loading. pendingAction 5 makes onStopping set the STOP status.
     */
    public void stop(@NonNull String stopReason) {
        LogUtils.i(this.logTag, ">> stop()");
        this.pendingAction = 5;
        this.pingbackSender.setStopReason(stopReason);
        this.mediaPlayer.stop();
        if (this.currentVideo != null) {
            this.playerEventHandler.afterPlayerStop(this.currentVideo);
        }
        this.videoProvider.stopLoad();
    }

    /**
     * Reports RELEASE as soon as release has begun, whatever the stored status.
     */
    public PlayerStatus getPlayerStatus() {
        return this.released ? PlayerStatus.RELEASE : this.playerStatus;
    }

    public int getStoppedPosition() {
        return (int) this.mediaPlayer.getStoppedPosition();
    }

    /**
     * Same guards as the other switches. Hooks are told about every attempt that reaches the
     * player, even when the result is null or unsupported.
     */
    public ISwitchBitStreamInfo switchBitStream(BitStream stream) {
        if (this.mediaPlayer.isAdPlaying()) {
            LogUtils.i(this.logTag, "switchBitStream failed for ad playing");
            return null;
        } else if (this.currentVideo == null) {
            LogUtils.i(this.logTag, "switchBitStream failed for no current video");
            return null;
        } else {
            LogUtils.i(this.logTag, new Object[]{"switchBitStream ", stream});
            ISwitchBitStreamInfo rt = this.mediaPlayer.switchBitStream(stream);
            if (rt != null && rt.unSupportedType() == 0) {
                saveBitStream(stream);
            }
            this.playerEventHandler.afterSwitchBitStream(stream, rt);
            return rt;
        }
    }

    /**
     * Provider's notion of current, which moves as soon as a switch is requested, unlike the
     * player-side currentVideo field.
     */
    public IVideo getCurrentVideo() {
        if (this.videoProvider != null) {
            return this.videoProvider.getCurrent();
        }
        LogUtils.i(this.logTag, "get video provider is null");
        return null;
    }

    public void switchInsertVideo(IVideo newVideo) {
        changeVideo(newVideo, true);
    }

    public int getVideoStopMode() {
        return this.videoStopMode;
    }

    /**
     * Rejected with null for an empty id, while an ad plays, with no prepared video, with no
     * language list, or when no language has that id. The list is searched under the lock, and the
     * switch is made outside it.
     */
    public ISwitchBitStreamInfo switchLanguage(String languageId) {
        if (TextUtils.isEmpty(languageId)) {
            LogUtils.e(this.logTag, "switchLanguage failed");
            return null;
        } else if (this.mediaPlayer.isAdPlaying()) {
            LogUtils.i(this.logTag, "switchLanguage failed for ad playing");
            return null;
        } else if (this.currentVideo == null) {
            LogUtils.i(this.logTag, "switchLanguage failed for no current video");
            return null;
        } else {
            ILanguage target;
            synchronized (this) {
                if (this.languages == null) {
                    LogUtils.w(this.logTag, "switchLanguage failed for no list");
                    return null;
                }
                target = null;
                Iterator<ILanguage> it = this.languages.iterator();
                while (it.hasNext()) {
                    ILanguage l = it.next();
                    if (TextUtils.equals(l.getLanguageId(), languageId)) {
                        target = l;
                        break;
                    }
                }
                if (target == null) {
                    LogUtils.e(this.logTag, new Object[]{"switchLanguage failed for not found ", languageId, " ", this.languages});
                    return null;
                }
                this.language = target;
            }
            LogUtils.d(this.logTag, new Object[]{"switchLanguage language=", target});
            ISwitchBitStreamInfo iSwitchBitStreamInfo = this.mediaPlayer.switchLanguage(languageId);
            if (iSwitchBitStreamInfo != null && iSwitchBitStreamInfo.unSupportedType() == 0) {
                synchronized (this) {
                    this.language = target;
                }
            }
            return iSwitchBitStreamInfo;
        }
    }

    /**
     * Level-stream overload: updates the cached level stream that getLevelBitStream and
     * dealPlaybackEnd read.
     */
    @Override
    public void onAdaptiveStreamSwitch(IMediaPlayer mp, ILevelBitStream bitStream) {
        LogUtils.i(this.logTag, new Object[]{"onAdaptiveStreamSwitch levelBitStream=", bitStream});
        setLevelBitStream(bitStream);
        postEvent(new OnAdaptiveLevelBitStreamSwitchEvent(bitStream));
    }
}
