/*
 * Runs an AI-watch playback session on top of AbsPresenter and wires its parts together. The
 * constructor sets up a position checker, a program-change dispatcher, the buffering and loading
 * overlays and an error helper. initComponents then adds the overlays built by the
 * IPlayerAIWatchProvider that PlayerModuleProvider delivers. The loading overlay takes
 * AiProgramChangeDispatcher as its program-change listener; programChangeListener,
 * bufferingOverlay and the feature overlay are added to that dispatcher, and programChangeListener
 * stops the player and then switches, plays next or replaces a disliked video. Player state events
 * track the last error and, on a first start outside a switch, schedule one-shot check points.
 * releaseComponents records the session if no switch already did so, then releases the helpers and
 * overlays.
 */
package com.norlelor.video.app.player.aiwatchpresenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.job.JobError;
import player.perf.PlayerStateManager;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.PlayerModuleProvider;
import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.app.player.common.AbsPresenter;
import com.norlelor.video.app.player.common.BufferHintOverlay;
import com.norlelor.video.app.player.common.FeedUserPlayActionRecorder;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.common.PlayerListenerRegistry;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.error.ErrorHelper;
import com.norlelor.video.app.player.generator.PlayerParamsSource;
import com.norlelor.video.app.player.overlay.BitStreamActionHandler;
import com.norlelor.video.app.player.overlay.PlayerTipPresenter;
import com.norlelor.video.app.player.ui.Tip.TipOverlay;
import com.norlelor.video.app.player.ui.overlay.BufferingOverlay;
import com.norlelor.video.app.player.ui.overlay.ErrorPanelOverlay;
import com.norlelor.video.app.player.ui.overlay.PlayerEventOverlay;
import com.norlelor.video.app.player.ui.overlay.PlayerKeyInterceptController;
import com.norlelor.video.app.player.ui.overlay.TipOverlayGroup;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.SysUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.lib.share.sdk.player.util.PairFilter;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.utils.PlayerTimelineRecorder;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OnLoadingHideListener;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.module.aiwatch.AIWatchCallbackBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchController;
import com.norlelor.video.share.player.module.aiwatch.AIWatchListenerBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchObserverBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchProgressListener;
import com.norlelor.video.share.player.module.aiwatch.AIWatchTrackRecord;
import com.norlelor.video.share.player.module.aiwatch.AIWatchUtils;
import com.norlelor.video.share.player.module.aiwatch.AIWatchVideoProvider;
import com.norlelor.video.share.player.module.aiwatch.IAIWatchPlaylistDataModel;
import com.norlelor.video.share.player.module.aiwatch.IPlayerAIWatchProvider;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

public class AIWatchPresenter extends AbsPresenter {
    /**
     * The hex hash code tells apart the log lines of different presenter instances.
     */
    private final String logTag = "Player/AIWatchPresenter@" + Integer.toHexString(this.hashCode());
    // 外部注入
    protected Context context = this.overlayContext.getActivityContext();
    /**
     * Supplies the user info logged by logUserInfo and the isSyncLoadRequired flag checked in the
     * constructor.
     */
    protected PlayerCallback playerProfile = this.overlayContext.getConfigProvider().getPlayerProfile();

    /* 视频处理 */
    private AIWatchVideoProvider videoProvider = (AIWatchVideoProvider) this.overlayContext.getVideoProvider();

    /**
     * Its player event dispatcher receives overlayEventListener, and releaseComponents releases
     * the whole registry.
     */
    private PlayerListenerRegistry listenerRegistry = new PlayerListenerRegistry(this.overlayContext);

    /**
     * The loading overlay reports program changes to this dispatcher, which holds
     * programChangeListener, bufferingOverlay and the feature overlay as listeners.
     */
    private final AiProgramChangeDispatcher programChangeDispatcher = new AiProgramChangeDispatcher();

    /* 视图 & 交互 */
    private BufferingOverlay bufferingOverlay;
    /**
     * Created in the constructor before initEpisodeOverlay, which adds bufferingOverlay to it as a
     * listener.
     */
    private BufferHintOverlay bufferHintOverlay;
    /**
     * Built in initFeatureOverlay; it is both a program-change listener and the listener of the
     * jump-feature check point set in onPlayerStarted.
     */
    private AIWatchProgressListener aiWatchFeatureOverlay;
    private AIWatchCallbackBinder stationOverlay;
    private AIWatchListenerBinder openViewController;
    private AIWatchController loadingOverlay;
    private BitStreamActionHandler bitStreamActionHandler;
    private AIWatchObserverBinder menuAndTitleOverlay;
    private PlayerEventOverlay overlayEventListener;

    private PlayerKeyInterceptController keyInterceptController;
    private TipOverlay tipOverlay;

    private ErrorHelper errorHelper;

    /**
     * True from onProgramChange until the end of onProgramChanged; while set, onPlayerStarted
     * returns early, so a start during a switch adds no check points and sends no VIDEO_STARTED
     * event.
     */
    private boolean isAIProgramChanging;
    /**
     * Set by the PlayerModuleProvider callback; initComponents dereferences it without a null
     * check.
     */
    private IPlayerAIWatchProvider playerAIWatchProvider;

    /**
     * Errors with module 102 or 106 and code 10002 are passed back as false. Any other error
     * returns true and, one second later, posts handlePlayerError for the failing video on the
     * main handler.
     */
    private final PairFilter<IVideo, ISdkError> errorFilter = new PairFilter<IVideo, ISdkError>() {
        @Override
        public boolean test(final IVideo video, ISdkError error) {
            if (isNoNetworkError(error)) {
                return false;
            }

            overlayContext.getMainHandler().postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    handlePlayerError(video);
                }
            }, 1000);
            return true;
        }
    };

    /**
     * Any screen mode change restarts a paused player; a playing player is left alone.
     */
    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            IPlayerManager playerManager = overlayContext.getPlayerManager();
            if (playerManager.isPaused()) {
                playerManager.start();
            }
        }
    };

    /**
     * Registered in initComponents, so state events before that call are not seen. ON_STARTED
     * counts as a first start and ON_RESUME does not; ON_ERROR and ON_STOPPED set and clear
     * lastError.
     */
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                    onPlayerStarted(event.getVideo(), true);
                    break;
                case ON_RESUME:
                    onPlayerStarted(event.getVideo(), false);
                    break;
                case ON_ERROR:
                    lastError = event.getError();
                    break;
                case ON_STOPPED:
                    lastError = null;
                    break;
            }
        }
    };

    /**
     * A non-null value means an error is outstanding; onKeyEvent acts on keys only in that case
     * and only in windowed mode.
     */
    private ISdkError lastError;

    /**
     * A percent of the duration at which the feature overlay check point fires; -1 (the default)
     * or 100 turns it off.
     */
    private int jumpPercentN;   // 只针对正片有效
    /**
     * A percent of the duration at which similar videos are requested; it defaults to 90, and -1
     * or 100 turn it off.
     */
    private int similarPercentN;

    /**
     * Created in initComponents and set back to null on release, so a second release skips it.
     */
    private AIWatchTsPreloader tsPreloader;

    /**
     * Handles both halves of a program switch: onProgramChange prepares and stops playback, and
     * onProgramChanged starts the new content.
     */
    private final OnAIProgramChangeListener programChangeListener = new OnAIProgramChangeListener() {
        @Override
        public void onProgramChange(Type type) {
            LogUtils.i(logTag, ">> OnAIProgramChangeStart, type=", type);

            PlayerTimelineRecorder.INSTANCE.startRecordSwitchVideo();
            PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_ldstart");
            // Set before the player is stopped so that any start event raised by the stop or the
            // switch is ignored by onPlayerStarted.
            isAIProgramChanging = true;

            // Clears check points armed for the old video so they cannot fire during the new one.
            positionChecker.reset();

            // Maps the change type to the play type sent with the track record: previous gives 1,
            // user or auto next gives 2, album auto next gives 64, dislike gives 32, and any other
            // type stays 0.
            int playType = 0;
            if (type == OnAIProgramChangeListener.Type.USER_PLAY_PREV) {
                playType = 1;
            } else if (type == OnAIProgramChangeListener.Type.USER_PLAY_NEXT
                    || type == OnAIProgramChangeListener.Type.AUTO_PLAY_NEXT) {
                playType = 2;
            } else if (type == OnAIProgramChangeListener.Type.ALBUM_AUTO_PLAY_NEXT) {
                playType = 64;
            } else if (type == OnAIProgramChangeListener.Type.DIS_LIKE) {
                playType = 32;
            }

            // Records only when there is a current video and the player is not STOPped. The
            // position is read here, before the stop below, so it reflects where playback left
            // off.
            if (canSwitchProgram()) {
                int playPosition = getCurrentPositionSeconds();
                AIWatchTrackRecord.getInstance().build(
                        context,
                        getCurrentVideo().getContentType(),
                        StringUtils2.toLong(getCurrentVideo().getAlbumId()),
                        StringUtils2.toLong(getCurrentVideo().getTvId()),
                        playPosition,
                        DeviceUtils.getServerTimeMillis(),
                        playType,
                        3
                );
                // Tells releaseComponents that this session was already recorded, so it does not
                // build a second record.
                sessionReported = true;
            }

            overlayContext.getPlayerManager().stop("videoChange");

            LogUtils.d(logTag, "OnAIProgramChangeStart, type:", type, ", video:", getCurrentVideo());

        }

        @Override
        public void onProgramChanged(Type type, IAIWatchVideo video) {
            // The video view is hidden and at once shown again before the new content starts.
            LogUtils.i(logTag, ">> OnAIProgramChangeEnd type:", type);
            ((GalaPlayerView) overlayContext.getRootView()).getVideoView().setVisibility(View.GONE);
            ((GalaPlayerView) overlayContext.getRootView()).getVideoView().setVisibility(View.VISIBLE);
            overlayContext.getPingbackManager().notifyAIWatchProgramChange(type);

            switch (type) {
                case DIS_LIKE:
                    // The replacement arrives through a callback, and the switch happens there.
                    // isAIProgramChanging is cleared at the end of this method whether or not that
                    // callback has run yet.
                    AIWatchPlaylistManager.getInstance().dislikeCurrentVideo(new ValueCallback<IAIWatchVideo>() {
                        @Override
                        public void accept(IAIWatchVideo video) {
                            LogUtils.i(logTag, "OnAIProgramChangeEnd dislike, new video=", video);
                            overlayContext.getPlayerManager().switchVideo(video);
                        }
                    });
                    break;
                case USER_SWITCH_CHANNEL:
                    overlayContext.getPlayerManager().switchVideo(video);
                    break;
                // Both automatic types let the player manager pick the next item, while
                // USER_PLAY_NEXT goes through moveToNext and its top-level-only filter.
                case AUTO_PLAY_NEXT: case ALBUM_AUTO_PLAY_NEXT:
                    overlayContext.getPlayerManager().playNext();
                    break;
                case USER_PLAY_NEXT:
                    moveToNext();
                    break;
                case USER_PLAY_PREV:
                    overlayContext.getPlayerManager().switchVideo(videoProvider.getPrevious());
                    break;
                // Any other type, such as NO_ACTION, switches to the provider's current video
                // again.
                default:
                    overlayContext.getPlayerManager().switchVideo(getCurrentVideo());
                    break;
            }

            isAIProgramChanging = false;
        }
    };

    /**
     * The cookie is logged only as "***", or as null when it is absent; the user JSON and uid are
     * logged as they are.
     */
    private void logUserInfo() {
        String userJson = playerProfile.getUserVipInfoJson();
        String uid = playerProfile.getUid();
        String cookie = playerProfile.getCookie();
        LogUtils.d(logTag, "userJson=", userJson, ", uid=", uid, ", cookie=", cookie == null ? null : "***");
        LogUtils.d(logTag, SysUtils.getHardwareAndOsInfo(context));
    }

    private int getCurrentPositionSeconds() {
        // Integer division truncates, so 12999 ms gives 12 seconds.
        return overlayContext.getPlayerManager().getCurrentPosition() / 1000;
    }

    private IVideo getCurrentVideo() {
        return videoProvider.getCurrent();
    }

    /**
     * The error is posted one second late, so the user may have moved on by now. The method skips
     * to the next top-level video only when the failing video still equals the provider's current
     * one; otherwise it does nothing.
     */
    private void handlePlayerError(final IVideo video) {
        IVideo current = videoProvider.getCurrent();
        LogUtils.d(logTag, "handlePlayerError video=", video, ", current=", current);

        if (video.equalVideo(current)) {
            overlayContext.getPingbackManager().notifyAIWatchProgramChange(OnAIProgramChangeListener.Type.NO_ACTION);
            moveToNext();
        }
    }

    /**
     * Only logs failures. A ready history sends AI_WATCH_DATA_LOADING_FINISHED on the event bus
     * when one exists.
     */
    private final IVideoProvider.HistoryInfoListener historyInfoListener = new IVideoProvider.HistoryInfoListener() {
        @Override
        public void onException(IVideo video, JobError exception) {
            LogUtils.e(logTag, "mDataListener.onException(", VideoUtils.toDebugString(video), ", ", exception, ")");
        }

        @Override
        public void onHistoryReady(IVideo video) {
            LogUtils.d(logTag, ">> mDataListener.onHistoryReady(", VideoUtils.toDebugString(video), ")");
            LogUtils.d(logTag, "mDataListener.onHistoryReady() provider.current=", VideoUtils.toDebugString(getCurrentVideo()));
            if (eventBus != null) {
                eventBus.onSpecialEvent(SpecialEventConstants.AI_WATCH_DATA_LOADING_FINISHED, null);
            }
        }
    };

    /**
     * Uses playerAIWatchProvider, so it can only run once the provider callback has delivered a
     * value.
     */
    private void initFeatureOverlay() {
        aiWatchFeatureOverlay = playerAIWatchProvider.createAIWatchFeatureOverlay(overlayContext);
        programChangeDispatcher.addListener(aiWatchFeatureOverlay);
    }

    private void initTipOverlayGroup() {
        // The instance is not stored by this presenter.
        new TipOverlayGroup(overlayContext);
    }

    /**
     * bufferHintOverlay must already exist, because the buffering overlay is registered on it as
     * well as on the program-change dispatcher.
     */
    private void initEpisodeOverlay() {
        bufferingOverlay = new BufferingOverlay(overlayContext);
        programChangeDispatcher.addListener(bufferingOverlay);
        bufferHintOverlay.addListener(bufferingOverlay);
    }

    private void initErrorPanelOverlay() {
        new ErrorPanelOverlay(overlayContext, context, SourceType.AIWATCH);
    }

    private void initEventDispatcher() {
        LogUtils.i(logTag, "initEventDispatcher()");
        // Makes programChangeListener a listener of the dispatcher, which the loading overlay
        // later uses as its program-change listener.
        programChangeDispatcher.addListener(programChangeListener);
    }

    private void initKeyInterceptController() {
        keyInterceptController = new PlayerKeyInterceptController(context, overlayContext);
        keyInterceptController.setSourceType(sourceType);
    }

    private void initLoadingOverlay() {
        // Called from the constructor, so playerAIWatchProvider must already be set there. The
        // station, open-view and menu overlays later bind to this loading overlay.
        loadingOverlay = playerAIWatchProvider.createAIWatchLoadingOverlay(overlayContext);
        loadingOverlay.addProgramChangeListener(programChangeDispatcher);
        loadingOverlay.setLoadingHideListener(new OnLoadingHideListener() {
            @Override
            public void onLoadingHide() {
                // Posting to the main handler records "diy_ldend" on the main thread, closing the
                // timeline that onProgramChange starts with "diy_ldstart".
                overlayContext.getMainHandler().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PlayerTimelineRecorder.INSTANCE.recordTimeStamp("diy_ldend");
                        PlayerTimelineRecorder.INSTANCE.notifyRecord();
                    }
                });
            }
        });
    }

    private void initMenuAndTitleOverlay() {
        menuAndTitleOverlay = playerAIWatchProvider.createAIWatchMenuAndTitleOverlay(overlayContext);
        // Relies on loadingOverlay, which the constructor creates.
        menuAndTitleOverlay.bindVideoListener(loadingOverlay);
    }

    private void initHistoryRecorder() {
        // Stores a PlayerTipPresenter as the bit-stream action handler, which releaseComponents
        // releases.
        bitStreamActionHandler = new PlayerTipPresenter(overlayContext, context, SourceType.AIWATCH);
    }

    private void initPlayerOverlay() {
        overlayEventListener = new PlayerEventOverlay(overlayContext);
        // Routes player events from the registry's dispatcher to this overlay until
        // listenerRegistry is released.
        listenerRegistry.getPlayerEventDispatcher().addListener(overlayEventListener);
    }

    private void initOpenViewController() {
        openViewController = playerAIWatchProvider.createAIWatchOpenViewController(overlayContext);
        openViewController.bindVideoCallback(loadingOverlay);
    }

    private void initTipOverlay() {
        tipOverlay = new TipOverlay(context, (GalaPlayerView) overlayContext.getRootView(), overlayContext, SourceType.AIWATCH);
    }

    private void initNoop() {
        // do nothing
    }

    /**
     * False until the session's track record is built, either in onProgramChange or in
     * releaseComponents; it keeps releaseComponents from recording twice.
     */
    private boolean sessionReported;

    private PositionChecker<Integer> positionChecker;
    private void initPositionChecker() {
        // Positions come from the player in milliseconds, and checks run on the looper of the
        // thread that builds the presenter, every 15000 ms.
        this.positionChecker = new PositionChecker<>(new PositionChecker.PositionProvider<Integer>() {
            @Override
            public Integer getPosition() {
                return overlayContext.getPlayerManager().getCurrentPosition();
            }
        }, Looper.myLooper());
        positionChecker.setCheckInterval(15000);
    }

    /**
     * When the similar check point is reached, builds a track record with play type 0 and last
     * argument 0. The returned string is passed to the playlist manager to request similar videos
     * for the current video.
     */
    private PositionChecker.OnCheckPointReachListener<Integer> similarPositionListener = new PositionChecker.OnCheckPointReachListener<Integer>() {
        @Override
        public void onCheckPointReached(PositionChecker.CheckPoint<Integer> checkPoint, Integer position) {
            String bstp = AIWatchTrackRecord.getInstance().build(
                    context,
                    overlayContext.getVideoProvider().getCurrent().getContentType(),
                    StringUtils.parseLong(getCurrentVideo().getAlbumId()),
                    StringUtils.parseLong(getCurrentVideo().getTvId()),
                    getCurrentPositionSeconds(),
                    DeviceUtils.getServerTimeMillis(),
                    0,
                    0);

            LogUtils.d(logTag, "start to call preloadOneSimilar, position=", position, ", checkPoint=", checkPoint);
            IAIWatchVideo video = (IAIWatchVideo) videoProvider.getCurrent();
            AIWatchPlaylistManager.getInstance().requestSimilarVideos(video, bstp, null);
        }
    };

    public AIWatchPresenter(PlayerParamsSource generator, OverlayContext overlayContext, PingbackSender sender) {
        super(generator, overlayContext, sender);

        // Registers the shared playlist manager singleton as this context's
        // IAIWatchPlaylistDataModel.
        overlayContext.addDataModel(IAIWatchPlaylistDataModel.class, AIWatchPlaylistManager.getInstance());

        LogUtils.i(logTag, "[PERF-LOADING]", "tm_controller.init", "mPerfPlayUUID", overlayContext.getConfigProvider().getPerfPlayUUID());
        // The provider is stored only when the callback runs. If it has not run by the next line
        // and the profile requires synchronous loading, construction fails with a
        // RuntimeException.
        PlayerModuleProvider.loadAiWatchProvider(new ValueCallback<IPlayerAIWatchProvider>() {
            @Override
            public void accept(IPlayerAIWatchProvider provider) {
                LogUtils.i(logTag, "playerAIWatchProvider = ", provider);
                playerAIWatchProvider = provider;
            }
        });
        if (playerAIWatchProvider == null && overlayContext.getConfigProvider().getPlayerProfile().isSyncLoadRequired()) {
            throw new RuntimeException("playerAIWatchProvider does not support async load");
        }

        logUserInfo();

        // Makes sure args always carries a "player_cache_config" bundle, adding an empty one when
        // none is present.
        if (args.getBundle("player_cache_config") == null) {
            Bundle playerCacheConfig = new Bundle();
            args.putBundle("player_cache_config", playerCacheConfig);
        }

        this.overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);

        // Must exist before initEpisodeOverlay below, which adds a listener to it.
        this.bufferHintOverlay = new BufferHintOverlay(overlayContext, null);

        long startTs = PlayerStateManager.getInstance().startTrace("AIWatchPresenter.<init>");
        // Both percents come from args; see the field comments for their defaults and off values.
        jumpPercentN = args.getInt("ai_watch_jump_feature_n_percent_value", -1);
        similarPercentN = args.getInt("ai_watch_similar_n_percent_value", 90);

        sessionReported = false;
        LogUtils.d(logTag, "AIWatchPresenter.<init>:jumpPercentN = ", jumpPercentN, ",similarPercentN=", similarPercentN);

        // The checker is reset in onProgramChange and in releaseComponents, and it is armed in
        // onPlayerStarted.
        initPositionChecker();
        initEventDispatcher();

        videoProvider.addHistoryInfoListener(historyInfoListener);

        PlayerKeyController.getInstance().useDefaultKeyOrder();

        // The buffering overlay comes before the loading overlay, and the loading overlay must
        // exist before initComponents binds other overlays to it.
        initEpisodeOverlay();
        initLoadingOverlay();

        initKeyInterceptController();
        initTipOverlayGroup();

        // Hands errorFilter to the error helper, which onKeyEvent and procEnterKeyForError2 use
        // and releaseComponents releases.
        this.errorHelper = new ErrorHelper(this.overlayContext, SourceType.AIWATCH, this.stateChangedListener, errorFilter);

        LogUtils.d(logTag, "<< AIWatchPresenter.<init>");
        PlayerStateManager.getInstance().endTrace("AIWatchPresenter.<init>", startTs);
    }

    /**
     * Called for ON_STARTED with isFirstStart true and for ON_RESUME with false; only a first
     * start arms check points.
     */
    private void onPlayerStarted(IVideo video, boolean isFirstStart) {
        LogUtils.e(logTag, ">> state onStarted(", video, ", isFirstStart:", isFirstStart);
        if (isAIProgramChanging) {
            LogUtils.e(logTag, ">> state onStarted() isAIProgramChanging, ", getCurrentVideo());
            return;
        }

        eventBus.onSpecialEvent(SpecialEventConstants.VIDEO_STARTED, null);

        long duration = overlayContext.getPlayerManager().getDuration();
        if (isFirstStart) {
            // The similar check point needs a duration of at least 60000 ms. With duration 120000,
            // percent 90 and current position 30000: 90 * 120000 / 100 = 108000, minus 30000 gives
            // 78000. A negative result is clamped to 0.
            if (duration >= 60000 && similarPercentN != -1 && similarPercentN != 100) {
                int percent = similarPercentN;
                // The product is computed as a long before the cast, so a large duration does not
                // overflow the multiplication.
                int position = (int) (percent * duration / 100) - overlayContext.getPlayerManager().getCurrentPosition();
                if (position < 0) {
                    position = 0;
                }
                positionChecker.addCheckPoint(position, PositionChecker.CheckType.ONCE, similarPositionListener);
                positionChecker.start();
            }
            // The jump check point has no minimum duration. It requires canShowFeatureView for the
            // video and fires the feature overlay once, at duration * jumpPercentN / 100 minus the
            // current position, clamped at 0.
            if (AIWatchUtils.canShowFeatureView(((IAIWatchVideo)video)) && jumpPercentN != -1 && jumpPercentN != 100) {
                int percent = jumpPercentN;
                int jumpFeatureTime = (int) (duration * percent / 100) - overlayContext.getPlayerManager().getCurrentPosition();
                if (jumpFeatureTime < 0) {
                    jumpFeatureTime = 0;
                }
                LogUtils.d(logTag, "<< jump feature time", jumpFeatureTime, "/N-->", jumpPercentN);
                positionChecker.addCheckPoint(jumpFeatureTime, PositionChecker.CheckType.ONCE, aiWatchFeatureOverlay);
                positionChecker.start();
            }
        }

        LogUtils.d(logTag, "<< onStarted");
    }

    /**
     * Acts only on a first, non-repeated key-down of BACK or ESCAPE when window mode is supported
     * and the screen is fullscreen; it switches to windowed mode and consumes the key.
     */
    private boolean procBackKey2(KeyEvent event) {
        if (overlayContext.getPlayerManager().isSupportWindowScreen() && overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN
                && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            overlayContext.getPlayerManager().changeScreenMode(ScreenMode.WINDOWED);
            LogUtils.d(logTag, "<< procBackKey(", event, "): changed to windowed mode");
            return true;
        }

        return false;
    }

    /**
     * Acts only on a first, non-repeated key-down of ENTER or DPAD_CENTER in windowed mode. It
     * reports an error click when errorHelper exists and consumes the key even when it does not.
     */
    private boolean procEnterKeyForError2(KeyEvent event) {
        if (overlayContext.getPlayerManager().isSupportWindowScreen() && overlayContext.getPlayerManager().getScreenMode() == ScreenMode.WINDOWED
                && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (errorHelper != null) {
                errorHelper.onErrorClicked2();
            }
            LogUtils.d(logTag, "<< procEnterKeyForError(", event, ")");
            return true;
        }

        return false;
    }

    private boolean isNoNetworkError(ISdkError error) {
        // True only for module 102 or 106 combined with code 10002; errorFilter returns false for
        // these.
        return (error.getModule() == 102 || error.getModule() == 106) && error.getCode() == 10002;
    }

    /**
     * A switch is recorded only when there is a current video and the player status is not STOP;
     * releaseComponents uses the same test.
     */
    private boolean canSwitchProgram() {
        return getCurrentVideo() != null && overlayContext.getPlayerManager().getStatus() != PlayerStatus.STOP;
    }

    private void moveToNext() {
        LogUtils.d(logTag, "usrMoveToNext");
        // The filter accepts only videos without a parent video, so child entries are skipped.
        // When nothing qualifies, the method only logs.
        IAIWatchVideo nextVideo = AIWatchPlaylistManager.getInstance().getNext(new Filter<IAIWatchVideo>() {
            @Override
            public boolean test(IAIWatchVideo video) {
                return video.getParentVideo() == null;
            }
        });

        if (nextVideo != null) {
            overlayContext.getPlayerManager().switchVideo(nextVideo);
        } else {
            LogUtils.e(logTag, "moveToNext failed, for no next video");
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        LogUtils.d(logTag, ">> dispatchKeyEvent, event=", event);
        // Keys are considered only while an error is outstanding in windowed mode. The error
        // strategy is tried first, then the back key, then the enter key; otherwise the key is not
        // consumed.
        if (lastError != null && overlayContext.getPlayerManager().getScreenMode() == ScreenMode.WINDOWED) {
            if (errorHelper != null && errorHelper.getErrorStrategy().handleKeyEvent(event)) {
                LogUtils.d(logTag, "dispatchKeyEvent mErrorHelper.getErrorStrategy() handled");
                return true;
            }

            if (procBackKey2(event)) {
                return true;
            }

            LogUtils.d(logTag, "dispatchKeyEvent onErrorClicked");
            if (procEnterKeyForError2(event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void initComponents() {
        // Uses playerAIWatchProvider without a null check, so the provider must be set before this
        // runs. The station, open-view and menu overlays bind to loadingOverlay, which the
        // constructor has created.
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        overlayContext.addDataModel(H5WebDataModel.class, new H5WebDataModel(context, overlayContext));
        initHistoryRecorder();
        initStationOverlay();
        initOpenViewController();
        initMenuAndTitleOverlay();
        initTipOverlay();
        initErrorPanelOverlay();
        initPlayerOverlay();
        initFeatureOverlay();
        initNoop();
        playerAIWatchProvider.createAIWatchHistoryRecorder(overlayContext);

        // Kept so releaseComponents can release it; the FeedUserPlayActionRecorder instance is not
        // stored.
        tsPreloader = new AIWatchTsPreloader(overlayContext);
        new FeedUserPlayActionRecorder(overlayContext);
    }

    private void initStationOverlay() {
        // Binds the station overlay to the loading overlay that the constructor creates.
        stationOverlay = playerAIWatchProvider.createAIWatchStationOverlay(overlayContext);
        stationOverlay.bindStateListener(loadingOverlay);
    }

    @Override
    protected void releaseComponents() {
        LogUtils.d(logTag, "releasePlayer");

        LogUtils.i(logTag, "start to clear sessionid");
        // Builds the session record here, with last argument 1, only if no program switch has
        // already built one and the player is not stopped.
        if (canSwitchProgram() && !sessionReported) {
            AIWatchTrackRecord.getInstance().build(
                    context,
                    getCurrentVideo().getContentType(),
                    StringUtils2.toLong(getCurrentVideo().getAlbumId()),
                    StringUtils2.toLong(getCurrentVideo().getTvId()),
                    getCurrentPositionSeconds(),
                    DeviceUtils.getServerTimeMillis(),
                    0,
                    1
            );

            sessionReported = true;
        }
        // Stops pending check points before the helpers they call are released.
        positionChecker.reset();
        errorHelper.release();
        if (tsPreloader != null) {
            tsPreloader.release();
            tsPreloader = null;
        }
        PlayerStateManager.getInstance().clear();

        // Loading is stopped before the provider is released.
        videoProvider.stopLoad();
        videoProvider.release();

        bufferHintOverlay.release();
        if (bitStreamActionHandler != null) {
            bitStreamActionHandler.release();
        }

        // 清理各种Listener
        listenerRegistry.release();

        ToastManager.getInstance().hideToast();
        if (tipOverlay != null) {
            tipOverlay.releaseTip();
        }

        // Released last; it is not null-checked, so it must have been created in the constructor.
        loadingOverlay.release();

        LogUtils.d(logTag, "<< releasePlayer");
    }

}
