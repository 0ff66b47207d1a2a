/*
 * Bridges player framework events from an OverlayContext to the listeners and special-event sender
 * the caller hands in. The constructor reads the buy source, source type and player profile from
 * the context, then registers one EventReceiver per event class plus a notify listener. Each
 * receiver filters by state, source type or ad status and forwards to the matching callback.
 * currentVideo is updated by preparing and video-changed events and is used to spot switches
 * between titles. Most playerStateListener callbacks skip videos whose source is INSERT or
 * INTER_RECOMMEND_TRAILER.
 */
package com.norlelor.video.app.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.interact.OnInteractBlockPredictionListener;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.preload.PlayerEventDispatcher;
import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.InvokeParamUtils;
import com.norlelor.video.app.player.utils.PlayerLabCache;
import com.norlelor.video.app.player.utils.PlayerUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.sdk.event.OnVideoChangedListener;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnInteractBlockPredictionEvent;
import com.norlelor.video.share.player.framework.event.OnInteractMediaPlayEvent;
import com.norlelor.video.share.player.framework.event.OnLivePollingInfoEvent;
import com.norlelor.video.share.player.framework.event.OnNextVideoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerFinishedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnPlaylistReadyEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnStarPointsInfoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnStatePreparedEvent;
import com.norlelor.video.share.player.framework.event.OnStatePreparingEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.OnVideoReplayEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

import java.util.ArrayList;
import java.util.List;

public class GalaPlayerEventHandler {
    /**
     * Last video delivered by a preparing or video-changed event; null until the first one
     * arrives.
     */
    private IVideo currentVideo;
    private final SpecialEventSender eventDispatcher;
    private final OnVideoChangedListener interactMediaListener;
    private final ExitListener finishListener;
    /**
     * Includes the identity hash so log lines from several handler instances can be told apart.
     */
    private final String logTag = ("GalaPlayerEventHandler@" + Integer.toHexString(hashCode()));
    private final OverlayContext overlayContext;
    /**
     * Receives the extras of ad info events with what equal to 1802.
     */
    private final PlayerCallback playerProfile;
    /**
     * Read once from the activity bundle and used to build the web parameter when an ad starts.
     */
    private final String buySource;
    private final SourceType sourceType;
    private final OnPlayerPreparedListener preparedListener;
    private final OnInteractBlockPredictionListener interactBlockListener;
    private final OnPlayerStateChangedListener playerStateListener;


    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(GalaPlayerEventHandler.this.logTag, "OnPlayerStateEvent ", event);
            // Each state goes to one handler; ON_COMPLETED is the only branch here that checks
            // playerStateListener for null itself.
            switch (event.getState()) {
                case ON_STARTED:
                    GalaPlayerEventHandler.this.handleVideoStarted(event.getVideo());
                    return;
                case ON_COMPLETED:
                    if (GalaPlayerEventHandler.this.playerStateListener != null) {
                        GalaPlayerEventHandler.this.playerStateListener.onVideoCompleted(event.getVideo());
                        return;
                    }
                    return;
                case ON_ERROR:
                    GalaPlayerEventHandler.this.handleError(event.getVideo(), event.getError());
                    return;
                case ON_AD_STARTED:
                    GalaPlayerEventHandler.this.handleAdStarted(event.getVideo(), event.getAdType(), event.hasAdData());
                    return;
                case ON_AD_END:
                    GalaPlayerEventHandler.this.handleAdEnd(event.getVideo(), event.getAdType());
                    return;
                default:
                    return;
            }
        }
    };
    private final EventReceiver<OnStatePreparingEvent> statePreparingReceiver = new EventReceiver<OnStatePreparingEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnStatePreparingEvent event) {
            // The previous video is captured before currentVideo is overwritten, so the switch
            // check compares the old and new values.
            IVideo prevVideo = GalaPlayerEventHandler.this.currentVideo;
            IVideo currVideo = event.getVideo();
            GalaPlayerEventHandler.this.currentVideo = currVideo;
            // A switch is reported only when a listener and a previous video exist and the new
            // video is another object with another tvId; for example tvIds "a" then "b" report
            // onVideoSwitched with playlistChanged false, while a new object with the same tvId
            // reports nothing.
            if (!(GalaPlayerEventHandler.this.playerStateListener == null || prevVideo == null || prevVideo == currVideo || TextUtils.equals(prevVideo.getTvId(), currVideo.getTvId()))) {
                GalaPlayerEventHandler.this.playerStateListener.onVideoSwitched(currVideo, false, prevVideo.getVideoSource(), currVideo.getVideoSource());
            }
            // For MULTI_DIM_CARD sources each non-ad video that starts preparing is also sent to
            // the event sender as the current card video.
            if (GalaPlayerEventHandler.this.sourceType == SourceType.MULTI_DIM_CARD && !GalaPlayerEventHandler.this.isAdVideo(currVideo)) {
                GalaPlayerEventHandler.this.notifyMultiDimCardVideo(event.getVideo());
            }
        }
    };
    private final EventReceiver<OnStatePreparedEvent> statePreparedReceiver = new EventReceiver<OnStatePreparedEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnStatePreparedEvent event) {
            // The VIP type parameter is sent as operation 1007 only when the builder returns one,
            // and this happens before preparedListener is told.
            Parameter parameter = InvokeParamUtils.buildVipTypeParameter(event.getVideo(), GalaPlayerEventHandler.this.overlayContext.getVideoProvider());
            if (parameter != null) {
                GalaPlayerEventHandler.this.overlayContext.getPlayerManager().invokeOperation(1007, parameter);
            }
            if (GalaPlayerEventHandler.this.preparedListener != null) {
                GalaPlayerEventHandler.this.preparedListener.onPrepared(event.getVideo());
            }
        }
    };
    private final EventReceiver<OnPlayerLoadingEvent> loadingReceiver = new EventReceiver<OnPlayerLoadingEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnPlayerLoadingEvent event) {
            // onStartRending fires when loading ends, not when it begins.
            if (GalaPlayerEventHandler.this.playerStateListener != null && event.getState() == NormalState.END) {
                GalaPlayerEventHandler.this.playerStateListener.onStartRending(event.getVideo());
            }
        }
    };
    private final EventReceiver<OnInteractBlockPredictionEvent> interactBlockPredictionReceiver = new EventReceiver<OnInteractBlockPredictionEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnInteractBlockPredictionEvent event) {
            if (GalaPlayerEventHandler.this.interactBlockListener != null) {
                GalaPlayerEventHandler.this.interactBlockListener.onInteractBlockPrediction();
            }
        }
    };
    private final EventReceiver<OnPlaylistReadyEvent> playlistReadyReceiver = new EventReceiver<OnPlaylistReadyEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnPlaylistReadyEvent event) {
            GalaPlayerEventHandler.this.dispatchPlaylistData();
        }
    };
    private final EventReceiver<OnInteractMediaPlayEvent> interactMediaPlayReceiver = new EventReceiver<OnInteractMediaPlayEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnInteractMediaPlayEvent event) {
            // Only the BEGIN state of an interactive media play is forwarded, together with its
            // interact type.
            if (GalaPlayerEventHandler.this.interactMediaListener != null && event.getState() == NormalState.BEGIN) {
                GalaPlayerEventHandler.this.interactMediaListener.onVideoChanged(event.getVideo(), event.getInteractType());
            }
        }
    };
    private final EventReceiver<OnPlayerFinishedEvent> playerFinishedReceiver = new EventReceiver<OnPlayerFinishedEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnPlayerFinishedEvent event) {
            LogUtils.i(GalaPlayerEventHandler.this.logTag, "finishPlay()");
            // Only in fullscreen does finishing leave the player: the exit listener takes
            // precedence, and without one the player manager switches to windowed mode.
            if (GalaPlayerEventHandler.this.overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN) {
                if (GalaPlayerEventHandler.this.finishListener != null) {
                    GalaPlayerEventHandler.this.finishListener.onFinish();
                } else {
                    IPlayerManager mgr = GalaPlayerEventHandler.this.overlayContext.getPlayerManager();
                    if (mgr != null) {
                        mgr.changeScreenMode(ScreenMode.WINDOWED);
                    }
                }
            }
            // onPlaybackFinished is posted to the main looper, so it runs after the screen-mode
            // handling above and on the main thread in every screen mode.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (GalaPlayerEventHandler.this.playerStateListener != null) {
                        GalaPlayerEventHandler.this.playerStateListener.onPlaybackFinished();
                    }
                }
            });
        }
    };
    private EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnVideoChangedEvent event) {
            GalaPlayerEventHandler.this.currentVideo = event.getVideo();
            if (!GalaPlayerEventHandler.this.isAdVideo(event.getVideo())) {
                // Non-ad videos are passed to the listener as a clone, together with the
                // playlist-changed flag and the old and new types from the event.
                GalaPlayerEventHandler.this.playerStateListener.onVideoSwitched(event.getVideo().clone(), event.isPlaylistChanged(), event.getOldType(), event.getNewType());
            }
            // Runs on every video change, ad or not, and the replay receiver sends the same trunk
            // ad event.
            GalaPlayerEventHandler.this.overlayContext.getAdManager().handleTrunkAdEvent(4, null);
        }
    };
    private EventReceiver<OnVideoReplayEvent> videoReplayReceiver = new EventReceiver<OnVideoReplayEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnVideoReplayEvent event) {
            GalaPlayerEventHandler.this.overlayContext.getAdManager().handleTrunkAdEvent(4, null);
        }
    };
    private EventReceiver<OnScreenModeChangeEvent> screenModeChangeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnScreenModeChangeEvent event) {
            GalaPlayerEventHandler.this.playerStateListener.onScreenModeSwitched(event.getMode());
        }
    };
    private EventReceiver<OnStarPointsInfoReadyEvent> starPointsInfoReadyReceiver = new EventReceiver<OnStarPointsInfoReadyEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnStarPointsInfoReadyEvent event) {
            // The logged flag is the constant false; the star points reach the voice command model
            // only when the feature checker reports the feature as enabled.
            LogUtils.d(GalaPlayerEventHandler.this.logTag, "OnStarPointsInfoReadyEvent BuildConfig.IS_TOB=", false);
            if (FeatureSupportChecker.isIfManagerFeatureEnabled()) {
                ModuleApiProvider.getToBVoiceApi().getJustLookVoiceCommandModel().setStarValuePoints(event.getStarPoints());
            }
        }
    };
    private EventReceiver<OnNextVideoReadyEvent> nextVideoReadyReceiver = new EventReceiver<OnNextVideoReadyEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnNextVideoReadyEvent event) {
            // Next-video data is forwarded only for MULTI_DIM_CARD sources and only when an event
            // sender was supplied.
            if (GalaPlayerEventHandler.this.eventDispatcher != null && GalaPlayerEventHandler.this.sourceType == SourceType.MULTI_DIM_CARD) {
                LogUtils.d(GalaPlayerEventHandler.this.logTag, "MULTI_DIM_CARD:callback next Video = ", VideoUtils.toDebugString(event.getVideo()));
                GalaPlayerEventHandler.this.eventDispatcher.onSpecialEvent(SpecialEventConstants.MULTIDIMCARD_SET_NEXT_VIDEO_DATA, event.getVideo());
            }
        }
    };
    private final EventReceiver<OnLivePollingInfoEvent> livePollingInfoReceiver = new EventReceiver<OnLivePollingInfoEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnLivePollingInfoEvent event) {
            // Polling info is forwarded only when the source type counts as live.
            if (GalaPlayerEventHandler.this.eventDispatcher != null && SourceTypeUtils.isLive(GalaPlayerEventHandler.this.sourceType)) {
                LogUtils.d(GalaPlayerEventHandler.this.logTag, "Live callback polling liveEndTime, video = ", event.getVideo().toLiveStringBrief());
                GalaPlayerEventHandler.this.eventDispatcher.onSpecialEvent(SpecialEventConstants.LIVE_POLLING_INFO, event.getVideo());
            }
        }
    };
    private EventReceiver<OnAdInfoEvent> adInfoReceiver = new EventReceiver<OnAdInfoEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnAdInfoEvent event) {
            // Card source types ignore ad info entirely.
            if (BundleUtils.isCardSourceType(GalaPlayerEventHandler.this.sourceType)) {
                return;
            }
            // Dispatch by what: 100 updates detail support from the AdItem extra, 1802 forwards
            // the extra to the player profile as event 1, 500 sends STARTUP_AD_REDIRECT, and 501
            // with a "purchase" action replays and hides the ad; other values are ignored.
            int what = event.getWhat();
            if (what != 100) {
                if (what != 1802) {
                    if (what != 500) {
                        // The extra of a 501 event is treated as a Bundle whose "action" string
                        // selects the reaction.
                        if (what == 501 && event.getExtra() != null) {
                            Bundle bundle = (Bundle) event.getExtra();
                            LogUtils.d(GalaPlayerEventHandler.this.logTag, "onAdInfo, bundle=" + bundle);
                            if ("purchase".equals(bundle.getString("action"))) {
                                // For live sources the trailer flag is cleared on the current
                                // video before replaying; with no current video the handler
                                // returns without replaying or hiding the ad.
                                if (SourceTypeUtils.isLive(GalaPlayerEventHandler.this.sourceType)) {
                                    IVideo video = ((CurrentVideoProvider) GalaPlayerEventHandler.this.overlayContext.getVideoProvider()).getCurrentVideo();
                                    if (video == null) {
                                        return;
                                    }
                                    video.setLiveVipShowTrailer(false);
                                }
                                GalaPlayerEventHandler.this.overlayContext.getPlayerManager().replay();
                                if (GalaPlayerEventHandler.this.eventDispatcher != null) {
                                    GalaPlayerEventHandler.this.eventDispatcher.onSpecialEvent(SpecialEventConstants.AD_HIDE, null);
                                }
                            }
                        }
                    } else if (GalaPlayerEventHandler.this.eventDispatcher != null) {
                        GalaPlayerEventHandler.this.eventDispatcher.onSpecialEvent(SpecialEventConstants.STARTUP_AD_REDIRECT, null);
                    }
                } else if (GalaPlayerEventHandler.this.playerProfile != null && event.getExtra() != null) {
                    GalaPlayerEventHandler.this.playerProfile.sendEvent(1, event.getExtra());
                }
            } else {
                AdItem adItem = (AdItem) event.getExtra();
                // Detail is supported only when the ad has a non-empty click-through URL and needs
                // no QR code; an empty URL or a QR requirement turns it off.
                if (TextUtils.isEmpty(adItem.getClickThroughUrl()) || adItem.isNeedQR()) {
                    OverlayUtils.setDetailSupported(false);
                } else {
                    OverlayUtils.setDetailSupported(true);
                }
            }
        }
    };
    private final EventReceiver<OnPlayerInfoEvent> playerInfoReceiver = new EventReceiver<OnPlayerInfoEvent>() {

        @Override // com.norlelor.video.share.player.framework.EventReceiver
        public void onReceive(OnPlayerInfoEvent event) {
            // Only info code 2711 is handled: a lab cache player type of 1 is reset to -1, and
            // every other type is left as it is.
            if (event.getWhat() == 2711) {
                PlayerLabCache playerLabCache = PlayerLabCache.getInstance();
                if (playerLabCache != null && playerLabCache.getLabPlayerType() == 1) {
                    playerLabCache.setPlayerType(-1);
                }
            }
        }
    };
    private final OnPlayerNotifyEventListener notifyListener = new OnPlayerNotifyEventListener() {

        @Override // com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener
        public void onPlayerNotifyEvent(int event, Object obj) {
            LogUtils.i(GalaPlayerEventHandler.this.logTag, "OnNotifyPlayerListener: ", Integer.valueOf(event), "; value =", obj);
            // Notify event 11 with an IVideo payload is forwarded as a similar-video request;
            // every other event is only logged.
            if (event == 11 && GalaPlayerEventHandler.this.eventDispatcher != null && (obj instanceof IVideo)) {
                GalaPlayerEventHandler.this.eventDispatcher.onSpecialEvent(SpecialEventConstants.SHORT_VIDEO_REQUEST_SIMILAR, obj);
            }
        }
    };

    public GalaPlayerEventHandler(OverlayContext overlayContext, OnPlayerStateChangedListener playerStateListener, OnInteractBlockPredictionListener interactBlockListener, OnVideoChangedListener interactMediaListener, ExitListener finishListener, SpecialEventSender eventDispatcher, OnPlayerPreparedListener preparedListener) {
        this.overlayContext = overlayContext;
        this.playerStateListener = playerStateListener;
        this.interactBlockListener = interactBlockListener;
        this.interactMediaListener = interactMediaListener;
        this.finishListener = finishListener;
        this.eventDispatcher = eventDispatcher;
        this.preparedListener = preparedListener;
        // Receiver fields are initialised before this body runs, so every receiver exists by the
        // time it is registered below.
        this.buySource = overlayContext.getActivityBundle().getString("buy_source");
        this.sourceType = overlayContext.getConfigProvider().getSourceType();
        this.playerProfile = overlayContext.getConfigProvider().getPlayerProfile();
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerReceiver(OnPlayerLoadingEvent.class, this.loadingReceiver);
        overlayContext.registerReceiver(OnInteractBlockPredictionEvent.class, this.interactBlockPredictionReceiver);
        overlayContext.registerReceiver(OnInteractMediaPlayEvent.class, this.interactMediaPlayReceiver);
        overlayContext.registerReceiver(OnPlayerFinishedEvent.class, this.playerFinishedReceiver);
        overlayContext.registerReceiver(OnVideoChangedEvent.class, this.videoChangedReceiver);
        overlayContext.registerReceiver(OnScreenModeChangeEvent.class, this.screenModeChangeReceiver);
        overlayContext.registerReceiver(OnStarPointsInfoReadyEvent.class, this.starPointsInfoReadyReceiver);
        overlayContext.registerReceiver(OnNextVideoReadyEvent.class, this.nextVideoReadyReceiver);
        overlayContext.registerReceiver(OnLivePollingInfoEvent.class, this.livePollingInfoReceiver);
        overlayContext.registerReceiver(OnStatePreparingEvent.class, this.statePreparingReceiver);
        overlayContext.registerReceiver(OnStatePreparedEvent.class, this.statePreparedReceiver);
        overlayContext.registerReceiver(OnVideoReplayEvent.class, this.videoReplayReceiver);
        overlayContext.registerReceiver(OnPlayerInfoEvent.class, this.playerInfoReceiver);
        overlayContext.registerReceiver(OnPlaylistReadyEvent.class, this.playlistReadyReceiver);
        overlayContext.registerOnNotifyPlayerListener(this.notifyListener);
        overlayContext.registerReceiver(OnAdInfoEvent.class, this.adInfoReceiver);
    }

    private void handleVideoStarted(IVideo video) {
        // Non-ad videos reach the listener as a clone; the elder-mode window check and the VV
        // report below run for ad videos as well.
        if (!isAdVideo(video)) {
            this.playerStateListener.onVideoStarted(video.clone());
        }
        if (this.overlayContext.getPlayerFeature().getBoolean("is_elder_mode_window")) {
            // In the elder-mode window the ad scene is set to PlayerScene.UNKNOWN each time a
            // video starts.
            PlayerSdkManager.getInstance().invokeAdScene(PlayerScene.UNKNOWN.value());
        }
        PlayerUtils.reportVVItem(this.overlayContext.getVideoProvider(), video);
    }

    private void dispatchPlaylistData() {
        int source = -1;
        // Only three source types take part in playlist preloading, each with its own source code
        // (7, 6 and 8); for any other type the method does nothing.
        if (this.sourceType == SourceType.SHORT_TO_FEATURE) {
            source = 7;
        } else if (this.sourceType == SourceType.AIWATCH_NEW) {
            source = 6;
        } else if (this.sourceType == SourceType.SUI_KE) {
            source = 8;
        }
        if (source != -1) {
            PlayerStatus status = this.overlayContext.getPlayerManager().getStatus();
            // Nothing is sent while the player is initializing, loading or released.
            if (status != PlayerStatus.INITIALIZE && status != PlayerStatus.LOADING && status != PlayerStatus.RELEASE) {
                IVideoProvider videoProvider = getVideoProvider();
                if (videoProvider != null) {
                    IVideo current = videoProvider.getCurrent();
                    if (current != null) {
                        Album video = current.getAlbum();
                        List<IVideo> playlist = videoProvider.getPlaylist();
                        if (playlist != null) {
                            // takes the entries after the current video; if it is not in the list, the first entry is skipped
                            int startPosition = 1;
                            int i = 0;
                            while (true) {
                                if (i >= playlist.size()) {
                                    break;
                                } else if (TextUtils.equals(current.getTvId(), playlist.get(i).getTvId())) {
                                    startPosition = i + 1;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            List<Album> videoList = new ArrayList<>();
                            int sentCount = 0;
                            // Sends at most four entries; for example, with a playlist of A to F
                            // and current B found at index 1, the start is 2 and C, D, E and F are
                            // sent.
                            for (int index = startPosition; index < playlist.size() && sentCount < 4; index++) {
                                videoList.add(playlist.get(index).getAlbum());
                                sentCount++;
                            }
                            // The current album goes along with the list so the preload has a
                            // reference for the entries that follow it.
                            PlayerEventDispatcher.getInstance().setPreloadVideos(videoList, video, source);
                        }
                    }
                }
            }
        }
    }

    private void notifyMultiDimCardVideo(IVideo data) {
        if (this.eventDispatcher != null) {
            LogUtils.d(this.logTag, "MULTI_DIM_CARD:callback current Video = ", data);
            this.eventDispatcher.onSpecialEvent(SpecialEventConstants.MULTIDIMCARD_SET_VIDEO_DATA, data);
        }
    }

    /**
     * Returns null when there is no overlay context, instead of dereferencing it.
     */
    private IVideoProvider getVideoProvider() {
        OverlayContext overlayContext2 = this.overlayContext;
        if (overlayContext2 != null) {
            return overlayContext2.getVideoProvider();
        }
        return null;
    }

    private boolean isAdSource(VideoSource source) {
        return source == VideoSource.INSERT || source == VideoSource.INTER_RECOMMEND_TRAILER;
    }

    /**
     * A null video is never treated as an ad.
     */
    private boolean isAdVideo(IVideo data) {
        return data != null && isAdSource(data.getVideoSource());
    }

    private void handleAdEnd(IVideo video, int stream) {
        if (!isAdVideo(video)) {
            // Non-ad videos report onAdEnd with fixed arguments false and 0, whatever the ad type.
            this.playerStateListener.onAdEnd(false, 0);
        }
    }

    private void handleAdStarted(IVideo authVideo, int stream, boolean hasThird) {
        // The web parameter is built from the video, the provider and the buy source, and is sent
        // as operation 1002 only when the builder returns one.
        Parameter parameter = InvokeParamUtils.buildWebParameter(authVideo, this.overlayContext.getVideoProvider(), this.buySource);
        if (parameter != null) {
            this.overlayContext.getPlayerManager().invokeOperation(1002, parameter);
        }
        if (!isAdVideo(authVideo)) {
            // The second argument is true only when the ad type equals 1.
            this.playerStateListener.onAdStarted(authVideo, stream == 1);
        }
        // Playlist preload data is refreshed on every ad start, including ads on ad videos.
        dispatchPlaylistData();
    }

    private void handleError(IVideo video, ISdkError error) {
        if (!isAdVideo(video)) {
            // Errors on non-ad videos reach the listener with a clone of the video and the SDK
            // error unchanged.
            this.playerStateListener.onError(video.clone(), error);
        }
    }
}
