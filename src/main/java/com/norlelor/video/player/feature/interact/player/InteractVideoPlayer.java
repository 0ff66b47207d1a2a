/*
 * Wraps every media given to the base player in an InteractMedia tagged as branch, insert,
 * insert-main, gasket or unknown, and maps each base notification back to the media a caller
 * knows, either through toPlayerMedia or the origin media. Some events are hidden for media whose
 * full state cycle is off. An InteractPlayerWrapper engine, started from engineCallback or from
 * playback history, runs a script. Its EngineListener builds follow-on media through
 * InteractMediaFactory, caches them by tvId in mediaCache and chains them as the base player's
 * next video. While a branch title waits for its history lookup, queueReady is false, and start,
 * prepareAsync and invokeOperation are parked in pendingTasks until handleVideoInfoReady runs them
 * on the player looper.
 */
package com.norlelor.video.player.feature.interact.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.BufferInfo;
import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.InteractInfo;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerScene;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.PreloadVideoInfo;
import com.norlelor.sdk.player.SdkMedia;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.InteractMediaCreator;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.sdk.player.interact.OnInsertGasketPlayListener;
import com.norlelor.sdk.player.interact.OnInteractBlockInfoListener;
import com.norlelor.sdk.player.interact.OnInteractBlockPredictionListener;
import com.norlelor.sdk.player.interact.OnInteractBlockShowListener;
import com.norlelor.sdk.player.interact.OnInteractMediaPlayListener;
import com.norlelor.sdk.player.interact.OnPlayBlockPlayListener;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.InteractPlayer;
import com.norlelor.video.player.feature.interact.recorder.data.PlayBackHistoryItem;
import com.norlelor.video.player.feature.interact.script.data.ISEBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.feature.interact.script.data.ISEPreloadInfo;
import com.norlelor.video.player.feature.interact.script.data.TextHolder;
import com.norlelor.video.player.history.HistoryRecorderManager;
import com.norlelor.video.player.history.IVRecordService;
import com.norlelor.video.player.history.ResultCallback;
import com.norlelor.video.player.interact.engine.ScriptListener;
import com.norlelor.video.player.player.UniPlayer;
import com.norlelor.video.player.utils.MediaProxy;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One object serves as both the interactive player and its engine facade; getInteractVideoEngine
 * returns this same instance.
 */
public class InteractVideoPlayer extends UniPlayer implements InteractPlayer, InteractVideoEngine {
    /**
     * The tag carries this instance's hashCode in hex, so log lines from several players can be
     * told apart.
     */
    final String logTag = "TvUniPlayer/InteractPlayer@" + Integer.toHexString(hashCode());

    /**
     * Forwards a created media to the wrapped consumer only while the player is still reachable
     * and not released. Otherwise the result is dropped and the consumer is never called. The weak
     * reference means a pending creation does not keep the player alive.
     */
    private static class MediaCreatorConsumerProxy implements DataConsumer<IMedia> {
        private final WeakReference<InteractVideoPlayer> playerRef;
        private final DataConsumer<IMedia> consumer;

        MediaCreatorConsumerProxy(WeakReference<InteractVideoPlayer> player,
                                  DataConsumer<IMedia> consumer) {
            this.playerRef = player;
            this.consumer = consumer;
        }

        @Override
        public void acceptData(IMedia media) {
            LogUtils.d("MediaCreatorConsumerProxy", "acceptData media=" + media);

            InteractVideoPlayer videoPlayer = playerRef.get();
            // Both conditions must hold. A media that arrives after release() is discarded here
            // rather than being chained into a released player.
            if (videoPlayer != null && !videoPlayer.released) {
                if (consumer != null) {
                    consumer.acceptData(media);
                }
            }
        }
    }

    /**
     * Handed to InteractMediaFactory in place of the player, so the factory holds the player only
     * weakly. Requests are delegated to the creator installed by setInteractMediaCreator, and
     * replies go through MediaCreatorConsumerProxy.
     */
    private static class InteractMediaCreatorProxy implements InteractMediaCreator {
        private final WeakReference<InteractVideoPlayer> playerRef;

        InteractMediaCreatorProxy(InteractVideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void createInteractiveMedia(String fileName, int interactType, IMedia origin, DataConsumer<IMedia> consumer) {
            InteractVideoPlayer videoPlayer = playerRef.get();
            // A cleared or released player gets no reply at all: the consumer is not called, so
            // whoever waits on it receives nothing.
            if (videoPlayer == null || videoPlayer.released) {
                LogUtils.i("InteractMediaCreatorProxy", "createInteractiveMedia player released");
            } else {
                InteractMediaCreator mediaCreator = videoPlayer.mediaCreator;
                if (mediaCreator == null) {
                    LogUtils.w("InteractMediaCreatorProxy", "createInteractiveMedia mediaCreator is null");
                    // With no creator installed, the consumer receives null synchronously, in the
                    // caller's own thread.
                    consumer.acceptData(null);
                } else {
                    LogUtils.d("InteractMediaCreatorProxy", "createInteractiveMedia tvId=" + fileName);
                    // The consumer is wrapped so that a reply arriving after release is dropped by
                    // MediaCreatorConsumerProxy.
                    mediaCreator.createInteractiveMedia(fileName, interactType, origin,
                            new MediaCreatorConsumerProxy(playerRef, consumer));
                }
            }
        }
    }

    /**
     * Returned by getEngineCallback. onNotifyInteractInfo decides whether a media is interactive,
     * tags it and stores it in lastMedia. onInteractURLReady starts the engine only when it
     * receives that very same media instance. Otherwise it can only open the seek range.
     */
    private final InteractPlayer.EngineCallback engineCallback = new InteractPlayer.EngineCallback() {
        // Compared by reference. It is cleared at the start of every onNotifyInteractInfo call and
        // set only once that method's early checks pass.
        private IMedia lastMedia;

        // When no running engine governs a branch, this opens the whole timeline for seeking: 0 to
        // getDuration(), with forward and backward both allowed. It proceeds when the info type is
        // 1 or the media is BRANCH. It also requires that no controller exists or that the
        // controller is paused.
        private void sendBranchSeekRange(IMediaPlayer player, IMedia media, InteractInfo interactInfo) {
            InteractMedia interactMedia = (InteractMedia) media;
            if (interactInfo.getType() != 1
                    && interactMedia.getInteractMediaType() != InteractMediaType.BRANCH) {
                return;
            }

            InteractPlayerWrapper wrapper = controller;
            if (wrapper != null && !wrapper.isPaused()) {
                return;
            }

            LogUtils.i(logTag, "interact branch no engine running,send seek range!");
            notifySeekRangeUpdate(0, (int) getDuration(), true, true);
        }

        @Override
        public void onInteractURLReady(IMediaPlayer player, IMedia media, InteractInfo interactInfo) {
            LogUtils.i(logTag, "onInteractURLReady enable=" + interactInfo.getEnable()
                    + ", type=" + interactInfo.getType() + ", url=" + interactInfo.getUrl());
            // Only the media accepted by the last onNotifyInteractInfo may start an engine. A
            // stale or replaced media falls through to the "media changed" path at the end.
            if (!released && (lastMedia != null && lastMedia == media)) {
                LogUtils.d(logTag, "onInteractURLReady media=" + media);
                InteractMedia current = (InteractMedia) media;
                // A script URL carried in the info wins over the playback history, and
                // startEngineForUrl uses speech rate 2.
                if (!StringUtils.isEmpty(interactInfo.getUrl())) {
                    startEngineForUrl(player, current, interactInfo.getType(), interactInfo.getUrl());
                    return;
                }

                // With no URL, branch and insert media fall back to the launch script stored in
                // the playback history of their origin media. The lookup is asynchronous, and its
                // result is ignored once the player is released.
                if (current.getInteractMediaType() == InteractMediaType.BRANCH
                        || current.getInteractMediaType() == InteractMediaType.INSERT) {
                    IMedia originMedia = current.getOriginMedia().getValue();
                    getStoryBranchHistory(originMedia, new DataConsumer<PlayBackHistoryItem>() {
                        @Override
                        public void acceptData(PlayBackHistoryItem historyItem) {
                            LogUtils.d(logTag, "onInteractURLReady historyBean=" + historyItem);
                            if (historyItem != null) {
                                if (!StringUtils.isEmpty(historyItem.getLaunchScriptUrl())) {
                                    // The engine type comes from the media tag: BRANCH gives 1,
                                    // and INSERT gives 0.
                                    int interactType = current.getInteractMediaType() == InteractMediaType.BRANCH ? 1 : 0;
                                    startEngineForUrl(player, current, interactType, historyItem.getLaunchScriptUrl());
                                    return;
                                }
                            }

                            // The history is missing or has no script, so a branch is left
                            // seekable over its full length instead of staying locked.
                            sendBranchSeekRange(player, media, interactInfo);
                            LogUtils.e(logTag, "onInteractURLReady invalid historyBean " + historyItem);
                        }
                    });
                    return;
                } else {
                    sendBranchSeekRange(player, media, interactInfo);
                    LogUtils.w(logTag, "onInteractURLReady: Invalid state");
                    return;
                }
            }

            LogUtils.i(logTag, "onInteractURLReady media changed");
            sendBranchSeekRange(player, media, interactInfo);
        }

        @Override
        public void onNotifyInteractInfo(IMediaPlayer player, IMedia media, InteractInfo interactInfo) {
            LogUtils.d(logTag, "onNotifyInteractInfo enable=" + interactInfo.getEnable()
                    + ", type=" + interactInfo.getType() + ", url=" + interactInfo.getUrl());
            // Clearing first means that a call which returns early below also cancels a pending
            // onInteractURLReady for an earlier media.
            lastMedia = null;
            if (released) {
                LogUtils.d(logTag, "player is released");
                return;
            }

            if (!(media instanceof InteractMedia)) {
                LogUtils.w(logTag, "onNotifyInteractInfo media is invalid, media=" + media);
                return;
            }

            // Disabled info is ignored, except for type -1. That type is an unknown kind and goes
            // on to the inference below.
            if (!interactInfo.getEnable() && interactInfo.getType() != -1) {
                LogUtils.i(logTag, "onNotifyInteractInfo disabled");
                return;
            }

            InteractPlayerWrapper wrapper = controller;
            // An engine that is ready and not paused keeps control. lastMedia stays null, so the
            // following onInteractURLReady does not restart it.
            if (wrapper != null && wrapper.isReady() && !wrapper.isPaused()) {
                LogUtils.i(logTag, "engine is started");
                return;
            }

            // lastMedia is set before the type checks. Even when the type is unknown and the
            // method returns, a later onInteractURLReady for this media is still handled.
            lastMedia = media;
            InteractMedia current = (InteractMedia) media;
            LogUtils.d(logTag, "onNotifyInteractInfo media=" + media);
            int type = interactInfo.getType();
            // Type -1 counts as a branch only when the media is already tagged BRANCH. Otherwise
            // the media is left untagged.
            if (type == -1) {
                if (current.getInteractMediaType() == InteractMediaType.BRANCH) {
                    type = 1;
                } else {
                    LogUtils.i(logTag, "onNotifyInteractInfo interactType unknown");
                    return;
                }
            }

            // Type 1 retags the media as BRANCH and reports both the interactive media start (for
            // the origin) and a play-block start (for the media itself). Type 0 retags it as
            // INSERT_MAIN and reports only the media start. Any other type dispatches nothing.
            if (type == 1) {
                current.setInteractMediaType(InteractMediaType.BRANCH);
                interactMediaPlayDispatcher.onInteractMediaStart(current.getOriginMedia().getValue(), type);
                playBlockDispatcher.onPlayBlockPlayStart(current.getMedia());
            } else if (type == 0) {
                current.setInteractMediaType(InteractMediaType.INSERT_MAIN);
                interactMediaPlayDispatcher.onInteractMediaStart(current.getOriginMedia().getValue(), type);
            }
        }
    };
    /**
     * Bound to the player looper in the constructor. handleVideoInfoReady posts to it so that
     * queued tasks run on the player thread.
     */
    Handler workHandler;
    /**
     * The active script engine, or null. prepareAsync stops it and nulls it. Several methods copy
     * it to a local before use, because callbacks on other paths may replace it.
     */
    private InteractPlayerWrapper controller;
    /**
     * Set when an ad with a button starts on a media whose full cycle is off. It makes that ad's
     * end, and the next first start, visible to callers. It is reset on preparing, prepared, ad
     * start and start.
     */
    private boolean adInterrupted;
    /**
     * The InteractMedia built for the media the caller set. It backs getDataSource when the base
     * has no source, and getActiveStoryLine. notifyStateStopping2 puts it back into the cache.
     */
    private InteractMedia rootMedia;
    /**
     * The caller's next media, wrapped as UNKNOWN. notifyStatePreparing2 queues it behind an
     * interactive chain once the chain has no further entry.
     */
    private InteractMedia nextInteractMedia;
    /**
     * The playback rate in force before a gasket forced the rate to 100. A value of 100 means
     * there is nothing to restore. For example, a rate of 150 is saved here, and the next
     * non-gasket media restores 150.
     */
    private int savedRate = 100;
    /**
     * The insert media that last raised an error. It is cleared by setDataSource and
     * skipInsertMedia.
     */
    private InteractMedia errorInsertMedia;
    /**
     * A snapshot of errorInsertMedia taken by operation 4006 while an insert plays.
     * setOriginDataSource resumes this saved chain when the same album and tvId are set again.
     */
    private InteractMedia savedErrorInsertMedia;
    /**
     * Created anew for each engine start or reuse, and emptied and dropped when the chain ends or
     * interactive state is released.
     */
    private VideoPreloader preloader;
    /**
     * False only while setOriginDataSource waits for the playback history of a branch title. It is
     * volatile because callers read it without the pendingTasks lock on their fast path.
     */
    private volatile boolean queueReady = true;
    /**
     * Its own monitor guards the ready flag together with the offer, so a task cannot be queued
     * after the queue has been declared ready.
     */
    private final SyncQueue<Runnable> pendingTasks = new SyncQueue<>();
    private final InteractMediaPlayDispatcher interactMediaPlayDispatcher = new InteractMediaPlayDispatcher();
    private final InteractBlockInfoDispatcher blockInfoDispatcher = new InteractBlockInfoDispatcher();
    private final InteractBlockShowDispatcher blockShowDispatcher = new InteractBlockShowDispatcher();
    private final PlayBlockPlayDispatcher playBlockDispatcher = new PlayBlockPlayDispatcher();
    private final InsertGasketPlayDispatcher gasketDispatcher = new InsertGasketPlayDispatcher();
    private InteractMediaCreator mediaCreator;
    /**
     * Stays -1 until setOnInteractBlockPredictionListener is called. Each new controller receives
     * the value in startEngine.
     */
    private int predictionFlag = -1;
    private OnInteractBlockPredictionListener predictionListener;
    /**
     * Volatile because asynchronous callbacks and the creator proxies check it from other threads
     * to drop late results.
     */
    private volatile boolean released;
    /**
     * Keyed by tvId. onPlayBlockEntered uses a hit here to decide whether a media still has to be
     * created. A ConcurrentHashMap rejects null keys, so a media without a tvId cannot be cached.
     */
    private Map<String, InteractMedia> mediaCache = new ConcurrentHashMap<>();
    /**
     * True while a gasket or insert is the next media being played, as set by
     * notifyPlayNextNeedInfo. setDataSource and prepareAsync refuse to act while it is true.
     */
    private boolean insertPlaying;
    /**
     * Set on an error and on stopping, and cleared on preparing. While it is true,
     * setNextInteractVideo restarts playback on the next media instead of queueing it, and
     * skipInsertMedia rebuilds the return path.
     */
    private boolean errorStatus;
    /**
     * The last ".mp4" URL the script announced. A gasket error sets it to null, so no further
     * gaskets are spliced in.
     */
    private String gasketUrl;
    /**
     * Set by operation 4007. It lets setOriginDataSource rebuild an INSERT_MAIN from the origin of
     * the insert that failed.
     */
    private boolean errorRecoveryPending;

    public InteractVideoPlayer(Context context, Parameter parameter) {
        super(context, parameter);
        LogUtils.d(logTag, "new InteractVideoPlayer()");
        // The handler shares the base player's looper, so anything posted through it runs on the
        // same thread as the player's own callbacks.
        workHandler = new Handler(getPlayerLooper());
    }

    private void clearMediaCache() {
        LogUtils.d(logTag, "clearMediaCache");
        mediaCache.clear();
    }

    /**
     * Derives the type of a media created under a root from the root's interactType(). A value of
     * 0 gives INSERT with the full cycle on. A value of 1 gives BRANCH with the full cycle off, so
     * its prepared and started events are hidden. Any other value gives UNKNOWN with the full
     * cycle on. The child shares the root's origin holder.
     */
    final InteractMedia createInteractMedia(InteractMedia root, IMedia origin) {
        LogUtils.d(logTag, "createInteractMedia media=" + origin);
        InteractMediaType interactMediaType;
        boolean isFullStateCycle;

        switch (root.getInteractMediaType().interactType()) {
            case 0:
                interactMediaType = InteractMediaType.INSERT;
                isFullStateCycle = true;
                break;

            case 1:
                interactMediaType = InteractMediaType.BRANCH;
                isFullStateCycle = false;
                break;

            default:
                interactMediaType = InteractMediaType.UNKNOWN;
                isFullStateCycle = true;
                LogUtils.w(logTag, "Waning: createInteractMedia unknown InteractMediaType! current=" + root);
                break;
        }

        InteractMedia current = new InteractMedia(origin, root.getOriginMedia(), interactMediaType);
        current.setFullStateCycle(isFullStateCycle);
        return current;
    }

    /**
     * Casts without a check. The base source is set as an InteractMedia by doSetDataSource and by
     * the direct super.setDataSource calls in this class.
     */
    private InteractMedia getCurrentMedia() {
        return (InteractMedia) super.getDataSource();
    }

    /**
     * An insert is reported as its own media. Every other type is reported as its origin, so a
     * branch video appears to callers as the original title. A null input gives null.
     */
    private IMedia toPlayerMedia(InteractMedia current) {
        if (current == null) {
            return null;
        }

        return current.getInteractMediaType() == InteractMediaType.INSERT
                ? current.getMedia() : current.getOriginMedia().getValue();
    }

    /**
     * Returns a local file path only when the ad cache reports the gasket task for this URL as
     * cached. It returns null for an empty URL or an uncached file, and callers then splice in no
     * gasket.
     */
    private String getGasketCachedUrl(String gasketUrl) {
        LogUtils.d(logTag, "getGasketCachedUrl url=" + gasketUrl);
        if (!StringUtils.isEmpty(gasketUrl)) {
            IAdCacheManager adCacheManager = PlayerSdk.getInstance().getAdCacheManager();
            IAdCacheManager.AdCacheTaskInfo taskInfo = createGasketTaskInfo(gasketUrl);
            if (adCacheManager.isCached(taskInfo)) {
                String gasketLocalUrl = adCacheManager.getCacheFilePath(taskInfo);
                LogUtils.d(logTag, "getGasketCachedUrl cache url=" + gasketLocalUrl);
                return gasketLocalUrl;
            } else {
                LogUtils.w(logTag, "getGasketCachedUrl not cached");
            }
        }

        return null;
    }

    private InteractMedia getNextInteractMedia() {
        return (InteractMedia) super.getNextDataSource();
    }

    /**
     * Chooses the scene that setPlayerScene sends for a media. Insert-main gets
     * INTERACT_NO_FRONT_AD, while insert and gasket get INTERACT_NO_ALL_AD. A branch gets
     * NO_FRONT_AD only when its tvId equals its origin's: origin "A" with branch "A" gives
     * NO_FRONT_AD, and with branch "B" gives NO_ALL_AD.
     */
    private PlayerScene getPlayerScene(InteractMedia current) {
        if (current == null) {
            return PlayerScene.UNKNOWN;
        }

        switch (current.getInteractMediaType()) {
            case INSERT_MAIN:
                return PlayerScene.INTERACT_NO_FRONT_AD;

            case INSERT:
            case GASKET:
                return PlayerScene.INTERACT_NO_ALL_AD;

            case BRANCH:
                IMedia originData = current.getOriginMedia().getValue();
                if (originData == null || !TextUtils.equals(originData.getTvId(), current.getTvId())) {
                    return PlayerScene.INTERACT_NO_ALL_AD;
                }
                return PlayerScene.INTERACT_NO_FRONT_AD;

            case UNKNOWN:
            default:
                return PlayerScene.UNKNOWN;
        }
    }

    /**
     * Looks up history by the media's album and tvId. With no recorder, the consumer receives null
     * at once, synchronously.
     */
    private void getStoryBranchHistory(IMedia tvMedia, DataConsumer<PlayBackHistoryItem> consumer) {
        LogUtils.d(logTag, "getStoryBranchHistory media=" + tvMedia);
        IVRecordService recorder = HistoryRecorderManager.getInstance().getRecorder();
        if (recorder != null) {
            // The recorder is closed after each single result. Once the player is released, the
            // consumer is never called.
            recorder.getPlaybackHistory(tvMedia.getAlbumId(), tvMedia.getTvId(), new ResultCallback<PlayBackHistoryItem>() {
                @Override
                public void onError(int errorCode, PlayBackHistoryItem item) {
                    if (released) {
                        HistoryRecorderManager.getInstance().closeRecorder();
                        return;
                    }

                    LogUtils.e(logTag, "getStoryBranchHistory onFailed code=" + errorCode);
                    consumer.acceptData(null);
                    HistoryRecorderManager.getInstance().closeRecorder();
                }

                @Override
                public void onSuccess(PlayBackHistoryItem item) {
                    if (released) {
                        HistoryRecorderManager.getInstance().closeRecorder();
                        return;
                    }

                    LogUtils.d(logTag, "getStoryBranchHistory onSuccess tvId=" + item.getTvid()
                            + ", time=" + item.getPlayTime());
                    consumer.acceptData(item);
                    HistoryRecorderManager.getInstance().closeRecorder();
                }
            });
        } else {
            LogUtils.e(logTag, "getStoryBranchHistory recorder is null");
            consumer.acceptData(null);
        }
    }

    /**
     * Runs once the history lookup has chosen the video. It drains in two passes: the first pass
     * runs while queueReady is still false, so calls made inside a task such as start are parked
     * behind it rather than run early.
     */
    private void handleVideoInfoReady() {
        LogUtils.d(logTag, "handleVideoInfoReady");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(logTag, "handleVideoInfoReady run size=" + pendingTasks.size());
                Runnable task;
                while ((task = pendingTasks.poll()) != null) {
                    task.run();
                }

                // The flag is flipped under the same lock that offerIfNotReady takes. After this
                // point nothing more can be queued, and the second drain empties whatever was
                // offered before the flip.
                synchronized (pendingTasks) {
                    queueReady = true;
                }
                // Run anything queued while the first batch was running
                while ((task = pendingTasks.poll()) != null) {
                    task.run();
                }
            }
        };
        // Tasks run inline when already on the player looper and are posted otherwise, so they
        // execute on the player thread either way.
        if (Looper.myLooper() == getPlayerLooper()) {
            run.run();
        } else {
            workHandler.post(run);
        }
    }

    /**
     * Checks and offers atomically. A false return tells the caller to run the task itself, which
     * covers queueReady turning true between the caller's unlocked check and this call.
     */
    private boolean offerIfNotReady(Runnable task) {
        synchronized (pendingTasks) {
            if (queueReady) {
                return false;
            }
            pendingTasks.offer(task);
            return true;
        }
    }

    /**
     * Static, and goes through the PlayerSdk singleton, so the scene applies SDK-wide rather than
     * to this instance. It must be sent before the media it is meant for is set or queued.
     */
    private static void setPlayerScene(PlayerScene scene) {
        Parameter parameter = Parameter.createInstance();
        parameter.setInt32("i_play_scene", scene.value());
        PlayerSdk.getInstance().invokeParams(34, parameter);
    }

    /**
     * The task's validity window runs from the server time in seconds to 30 days later.
     * 60*60*24*30 is 2,592,000 seconds, so a start of 1,000,000 gives an end of 3,592,000.
     */
    private IAdCacheManager.AdCacheTaskInfo createGasketTaskInfo(String url) {
        Long now = UniPlayerSdk.getInstance().getServerTimeMillis() / 1000;
        Long after30Days = now + 60 * 60 * 24 * 30;

        IAdCacheManager.AdCacheTaskInfo taskInfo = new IAdCacheManager.AdCacheTaskInfo();
        taskInfo.setUrl(url);
        taskInfo.setAdCacheType(8);
        taskInfo.setStartTimeSecond(now);
        taskInfo.setEndTimeSecond(after30Days);
        return taskInfo;
    }

    private boolean isFullStateCycle(InteractMedia current) {
        return current.isFullStateCycle();
    }

    private void putMediaToCache(String tvId, InteractMedia media) {
        LogUtils.d(logTag, "putMediaToCache tvId=" + tvId + ", media=" + media);
        mediaCache.put(tvId, media);
    }

    /**
     * Pauses the engine with pause(true) but keeps the controller. It also empties and drops the
     * preloader and clears mediaCache, so created media must be rebuilt afterwards. stop and
     * notifyStateStopping2 both use it.
     */
    private void releaseInteract() {
        LogUtils.d(logTag, "releaseInteract");
        InteractPlayerWrapper wrapper = controller;
        if (wrapper != null) {
            wrapper.pause(true);
        }

        if (preloader != null) {
            preloader.clearAllVideos();
            preloader = null;
        }

        clearMediaCache();
    }

    /**
     * Sent through this class's invokeOperation, so while the queue is not ready it waits in
     * pendingTasks. handleOperation forwards operation 47 unchanged to the base.
     */
    private void setCurrentEndTime(int currentEndTime) {
        Parameter parameter = Parameter.createInstance();
        parameter.setInt64("current_end_time", currentEndTime);
        invokeOperation(47, parameter);
    }

    /**
     * After an error, a non-null next is played at once: its scene is set, its full cycle is
     * turned on so callers see all its state events, and the base is stopped and restarted on it.
     * Otherwise the next is queued as the base's next video. A currentEndTime of 0 or more also
     * sets the current video's end time; -1 leaves it unchanged.
     */
    private void setNextInteractVideo(InteractMedia next, int currentEndTime) {
        LogUtils.d(logTag, "setNextInteractVideo current_end_time=" + currentEndTime + ", " + next);
        if (errorStatus && next != null) {
            setPlayerScene(getPlayerScene(next));
            next.setFullStateCycle(true);
            super.stop();
            super.setDataSource(next);
            super.prepareAsync();
            super.start();
        } else {
            super.setNextVideo(next, getPlayerScene(next));
            if (currentEndTime >= 0) {
                setCurrentEndTime(currentEndTime);
            }
        }
    }

    /**
     * Links the media the script chose into the play chain for the block node. The next media's
     * type decides how: a branch is queued directly, an insert is spliced ahead of the current
     * video so playback returns to it, and an insert-main resumes the main video.
     */
    final void setNextPlayBlock(ISEPlayBlockInfo node, InteractMedia next) {
        next.setISEPlayBlock(node);
        LogUtils.d(logTag, "setNextPlayBlock media=" + next);
        // A branch starts at the node's next play time, keeps its full cycle off, and cuts the
        // current video at the node's insert time.
        if (next.getInteractMediaType() == InteractMediaType.BRANCH) {
            next.setStartPosition(node.getNextPlayTime());
            next.setFullStateCycle(false);
            setNextInteractVideo(next, node.getInsertToTime());
        } else if (next.getInteractMediaType() == InteractMediaType.INSERT) {
            // The current video records its position so that it resumes there after the insert.
            // Its next play-next notification is suppressed, as notifyPlayNext2 explains.
            InteractMedia current = getCurrentMedia();
            current.setStartPosition((int) getCurrentPosition());
            current.setNotifyOnPlayNext(false);
            String gasketCachedUrl = getGasketCachedUrl(gasketUrl);
            if (!StringUtils.isEmpty(gasketCachedUrl)) {
                LogUtils.d(logTag, "setNextPlayBlock gasket local url=[" + gasketCachedUrl + "]");
                IMedia gasketMedia = new SdkMedia();
                gasketMedia.setTvId("");
                gasketMedia.setMediaSource(2);
                gasketMedia.setDirectUrl(gasketCachedUrl);

                InteractMedia gasketNext = new InteractMedia(gasketMedia, next.getOriginMedia(), InteractMediaType.GASKET);
                gasketNext.setFullStateCycle(false);
                InteractMedia gasketLast = new InteractMedia(gasketMedia, next.getOriginMedia(), InteractMediaType.GASKET);
                gasketLast.setFullStateCycle(false);
                gasketNext.setNextMedia(next);
                next.setNextMedia(gasketLast);
                next.setStartPosition(node.getNextPlayTime());
                gasketLast.setNextMedia(current);
                setNextInteractVideo(gasketNext, 0);
            } else {
                // Without a gasket, the insert returns straight to the current video. An end time
                // of 0 is sent in both cases.
                next.setNextMedia(current);
                setNextInteractVideo(next, 0);
            }
        } else if (next.getInteractMediaType() == InteractMediaType.INSERT_MAIN) {
            InteractMedia current = getCurrentMedia();
            if (current == null) {
                LogUtils.w(logTag, "setNextPlayBlock current media is null");
                return;
            }

            // When the current video already has a chain, the walk looks for the entry whose tvId
            // equals the node's file name and moves its start position. If nothing matches,
            // nothing changes.
            InteractMedia currentNext = current.getNextMedia();
            LogUtils.d(logTag, "setNextPlayBlock getNextMedia=" + currentNext);
            if (currentNext != null) {
                while (currentNext != null) {
                    if (StringUtils.equals(node.getFileName(), currentNext.getTvId())) {
                        currentNext.setStartPosition(node.getNextPlayTime());
                        MediaProxy nextMedia = getNextInteractMedia();
                        // Only when that entry is the base player's pending next is it cleared and
                        // queued again, so the new start position and insert time reach the base
                        // player.
                        if (nextMedia != null && StringUtils.equals(nextMedia.getTvId(), currentNext.getTvId())) {
                            setNextInteractVideo(null, -1);
                            setNextInteractVideo(currentNext, node.getInsertToTime());
                        }
                        LogUtils.d(logTag, "setNextPlayBlock setNextMedia" + node.getFileName()
                                + ", " + node.getNextPlayTime());
                        return;
                    }

                    currentNext = currentNext.getNextMedia();
                    LogUtils.d(logTag, "setNextPlayBlock getNextMedia=" + currentNext);
                }

                return;
            }

            // With no chain, only an insert that is playing can hand over to the main video,
            // optionally through a gasket. For any other current type, this branch does nothing.
            if (current.getInteractMediaType() == InteractMediaType.INSERT) {
                current.setNotifyOnPlayNext(false);
                String gasketCachedUrl = getGasketCachedUrl(gasketUrl);
                if (!StringUtils.isEmpty(gasketCachedUrl)) {
                    IMedia gasketMedia = new SdkMedia();
                    gasketMedia.setTvId("");
                    gasketMedia.setMediaSource(2);
                    gasketMedia.setDirectUrl(gasketCachedUrl);

                    InteractMedia gasketNext = new InteractMedia(gasketMedia, next.getOriginMedia(), InteractMediaType.GASKET);
                    gasketNext.setFullStateCycle(false);
                    current.setNextMedia(gasketNext);
                    gasketNext.setNextMedia(next);
                    next.setStartPosition(node.getNextPlayTime());
                    setNextInteractVideo(null, -1);
                    setNextInteractVideo(gasketNext, node.getInsertToTime());
                } else {
                    current.setNextMedia(next);
                    next.setStartPosition(node.getNextPlayTime());
                    setNextInteractVideo(null, -1);
                    setNextInteractVideo(next, node.getInsertToTime());
                }
            }
        }
    }

    /**
     * Builds the root media for what the caller set, choosing by interactType. A value of 1 defers
     * the data source until the history is known, 0 sets an insert-main at once, and anything else
     * either resumes an errored insert or falls back to an UNKNOWN media.
     */
    private void setOriginDataSource(IMedia media) {
        LogUtils.d(logTag, "setOriginDataSource InteractType=" + media.getInteractType());
        // Which video plays for a branch title depends on the history, so the queue is closed and
        // cleared. It is seeded with the task that sets the source, and any start or prepare that
        // the caller issues meanwhile waits behind that task.
        if (media.getInteractType() == 1) {
            InteractMedia interactMedia = new InteractMedia(media, media, InteractMediaType.BRANCH);
            rootMedia = interactMedia;
            putMediaToCache(media.getTvId(), interactMedia);

            ValueHolder<InteractMedia> holder = new ValueHolder<>();
            AtomicReference<String> urlRef = new AtomicReference<>();
            queueReady = false;
            pendingTasks.clear();
            pendingTasks.offer(new Runnable() {
                @Override
                public void run() {
                    InteractMedia value = holder.getValue();
                    // When the history resumes a branch other than the title itself, the scene
                    // becomes INTERACT_NO_ALL_AD.
                    if (value != null && !StringUtils.equals(value.getTvId(), media.getTvId())) {
                        setPlayerScene(PlayerScene.INTERACT_NO_ALL_AD);
                    }

                    LogUtils.i(logTag, "start engine for story line,url:" + urlRef.get());
                    // An engine is started here only when the history supplied a script and none
                    // exists. It uses speech rate 1, whereas startEngineForUrl uses 2.
                    if (!TextUtils.isEmpty(urlRef.get()) && controller == null) {
                        startEngine(InteractVideoPlayer.this, value, 1, urlRef.get(), 1);
                    }
                    doSetDataSource(value);
                }
            });

            getStoryBranchHistory(interactMedia, new DataConsumer<PlayBackHistoryItem>() {
                @Override
                public void acceptData(PlayBackHistoryItem historyItem) {
                    LogUtils.d(logTag, "setOriginDataSource historyBean=" + historyItem);
                    // After release the history result is ignored. handleVideoInfoReady then never
                    // runs, and the queue stays closed until release or stop clears it.
                    if (released) {
                        return;
                    }

                    // Either there is no history or the history points at the title itself. The
                    // title then plays from the recorded time, or from 0 without history. For
                    // example, a history time of "300" gives a start position of 300.
                    if (historyItem == null || StringUtils.equals(media.getTvId(), historyItem.getTvid())) {
                        if (historyItem != null) {
                            urlRef.set(historyItem.getLaunchScriptUrl());
                            interactMedia.setStartPosition(StringUtils.parseInt(historyItem.getPlayTime()));
                        } else {
                            interactMedia.setStartPosition(0);
                        }

                        holder.setValue(interactMedia);
                        handleVideoInfoReady();
                        return;
                    }

                    // The history points at another branch video, so a media is created for that
                    // tvId. If the factory never calls onNext, the source is never set.
                    InteractMediaFactory factory = new InteractMediaFactory(
                            new InteractMediaCreatorProxy(InteractVideoPlayer.this),
                            Collections.singletonList(historyItem.getTvid()), media, 1);
                    factory.createMedia(new MediaCallback<IMedia>() {
                        @Override
                        public void onNext(IMedia nextMedia) {
                            LogUtils.d(logTag, "setOriginDataSource create media=" + nextMedia);
                            InteractMedia newInteractMedia;
                            // A created media becomes a cached BRANCH that starts at the recorded
                            // time, and the title's full cycle is turned off. A null result falls
                            // back to the title itself.
                            if (nextMedia != null) {
                                newInteractMedia = new InteractMedia(nextMedia, media, InteractMediaType.BRANCH);
                                newInteractMedia.setStartPosition(StringUtils.parseInt(historyItem.getPlayTime()));
                                putMediaToCache(nextMedia.getTvId(), newInteractMedia);
                                interactMedia.setFullStateCycle(false);
                            } else {
                                newInteractMedia = interactMedia;
                            }

                            urlRef.set(historyItem.getLaunchScriptUrl());
                            holder.setValue(newInteractMedia);
                            handleVideoInfoReady();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
            return;
        }

        // An insert-main title needs no history, so it is set directly without closing the queue.
        if (media.getInteractType() == 0) {
            InteractMedia interactMedia = new InteractMedia(media, media, InteractMediaType.INSERT_MAIN);
            rootMedia = interactMedia;
            putMediaToCache(media.getTvId(), interactMedia);
            doSetDataSource(interactMedia);
            return;
        }

        InteractMedia interactMedia = null;
        LogUtils.i(logTag, "mSavedErrorStatusInsertMedia:" + savedErrorInsertMedia);
        // Setting the same album and tvId as a saved errored insert resumes that insert chain. The
        // chain entry matching the origin tvId is cached under the origin tvId, so a later return
        // block finds it.
        if (savedErrorInsertMedia != null && TextUtils.equals(savedErrorInsertMedia.getAlbumId(), media.getAlbumId())
                && TextUtils.equals(savedErrorInsertMedia.getTvId(), media.getTvId())) {
            interactMedia = savedErrorInsertMedia;
            InteractMedia nextMedia = interactMedia.getNextMedia();
            setPlayerScene(PlayerScene.INTERACT_NO_ALL_AD);
            IMedia originMedia = savedErrorInsertMedia.getOriginMedia().getValue();
            LogUtils.i(logTag, "orign:" + originMedia.getTvId());

            while (nextMedia != null) {
                LogUtils.i(logTag, "next:" + nextMedia.getTvId());
                if (TextUtils.equals(originMedia.getTvId(), nextMedia.getTvId())) {
                    putMediaToCache(originMedia.getTvId(), nextMedia);
                    break;
                }

                nextMedia = nextMedia.getNextMedia();
            }
        } else if (errorRecoveryPending && errorInsertMedia != null && TextUtils.equals(errorInsertMedia.getAlbumId(), media.getAlbumId())
                && TextUtils.equals(errorInsertMedia.getTvId(), media.getTvId())) {
            IMedia originMedia = errorInsertMedia.getOriginMedia().getValue();
            interactMedia = new InteractMedia(originMedia, originMedia, InteractMediaType.INSERT_MAIN);
        }

        if (interactMedia == null) {
            interactMedia = new InteractMedia(media, media, InteractMediaType.UNKNOWN);
        }
        rootMedia = interactMedia;
        putMediaToCache(interactMedia.getTvId(), interactMedia);
        doSetDataSource(interactMedia);
    }

    /**
     * This path, used by engineCallback, always passes speech rate 2.
     */
    private void startEngineForUrl(IMediaPlayer player, InteractMedia current, int type, String url) {
        startEngine(player, current, type, url, 2);
    }

    private void startEngine(IMediaPlayer player, InteractMedia interactMedia, int type, String url, int defaultSpeechRate) {
        IMedia originMedia = interactMedia.getOriginMedia().getValue();
        // The same album, tvId and script, with the engine not paused, reuses the running engine
        // and only resets speed and preloads. Any other engine is stopped by stopAndDetach() and then
        // replaced.
        if (controller != null) {
            if (TextUtils.equals(originMedia.getAlbumId(), controller.getAlbumId())
                    && TextUtils.equals(originMedia.getTvId(), controller.getTvId())
                    && TextUtils.equals(url, controller.getBlockId()) && !controller.isPaused()) {
                LogUtils.i(logTag, "reuse engine!");
                controller.setSpeed(defaultSpeechRate);
                if (preloader != null) {
                    preloader.clearAllVideos();
                }

                preloader = new VideoPreloader();
                return;
            }

            controller.stopAndDetach();
        }

        // The flag, media and duration are set before resume(), so the engine starts with them in
        // place. The preloader is replaced so that no preloads from the previous engine carry
        // over.
        controller = new InteractPlayerWrapper(context, player, interactMedia.getOriginMedia().getValue(),
                type, url, new EngineListener(), defaultSpeechRate);
        controller.setFlag(predictionFlag);
        controller.setMedia(interactMedia);
        controller.setDuration(getDuration());
        controller.resume();
        if (preloader != null) {
            preloader.clearAllVideos();
        }

        preloader = new VideoPreloader();
    }

    /**
     * Queues a download only when the file is not already cached. getGasketCachedUrl later reads
     * the result when an insert is spliced in.
     */
    private void startGasketCacheTask(String url) {
        LogUtils.d(logTag, "startGasketCacheTask url=" + url);
        if (!StringUtils.isEmpty(url)) {
            IAdCacheManager adCacheManager = PlayerSdk.getInstance().getAdCacheManager();
            IAdCacheManager.AdCacheTaskInfo taskInfo = createGasketTaskInfo(url);
            if (!adCacheManager.isCached(taskInfo)) {
                adCacheManager.addTask(taskInfo);
            }
        }
    }

    /**
     * Operations 4006 and 4007 are handled here and are never forwarded to the base. Operation
     * 4006 releases the engine during a branch, or saves the errored insert during an insert.
     * Operation 4007 arms error recovery for the next setDataSource.
     */
    private void handleOperation(int type, Parameter parameter) {
        if (type == 4006) {
            InteractMedia current = getCurrentMedia();
            LogUtils.i(logTag, "current interact type:" + current.getInteractMediaType());
            if (current.getInteractMediaType() == InteractMediaType.BRANCH) {
                if (controller != null) {
                    controller.release();
                }
            } else if (current.getInteractMediaType() == InteractMediaType.INSERT) {
                savedErrorInsertMedia = errorInsertMedia;
            }
        } else if (type == 4007) {
            errorRecoveryPending = true;
        } else {
            super.invokeOperation(type, parameter);
        }
    }

    /**
     * These three call the base directly. They skip this class's checks for insertPlaying, the
     * queue and the controller, so queued tasks and internal restarts cannot be re-queued or
     * refused.
     */
    private void doPrepareAsync() {
        super.prepareAsync();
    }

    private void doSetDataSource(IMedia dataSource) {
        super.setDataSource(dataSource);
    }

    private void doStart() {
        super.start();
    }

    /**
     * This and the similar pass-through notifications below swap the InteractMedia for the media
     * callers know, through toPlayerMedia.
     */
    @Override
    protected void notifyLevelBitStreamChanging(ILevelBitStream oldLevelBitStream, ILevelBitStream newLevelBitStream, int state, IMedia media) {
        super.notifyLevelBitStreamChanging(oldLevelBitStream, newLevelBitStream, state, toPlayerMedia((InteractMedia) media));
    }

    @Override
    protected void notifyViewSceneChanged(IMediaPlayer player, IMedia media, IViewScene viewScene, int state) {
        super.notifyViewSceneChanged(player, toPlayerMedia((InteractMedia) media), viewScene, state);
    }

    @Override
    protected void notifyViewSceneChanging(IMediaPlayer player, IMedia media, IViewScene oldViewScene, IViewScene newViewScene, int state) {
        super.notifyViewSceneChanging(player, toPlayerMedia((InteractMedia) media), oldViewScene, newViewScene, state);
    }

    @Override
    protected void notifyViewSceneMixChanged(IMediaPlayer player, IMedia media, boolean isMixScene, int state) {
        super.notifyViewSceneMixChanged(player, toPlayerMedia((InteractMedia) media), isMixScene, state);
    }

    @Override
    protected void notifyViewSceneMixChanging(IMediaPlayer player, IMedia media, boolean isOldMixScene, boolean isNewMixScene, int state) {
        super.notifyViewSceneMixChanging(player, toPlayerMedia((InteractMedia) media), isOldMixScene, isNewMixScene, state);
    }

    /**
     * An insert-main forwards every second call, toggling its flag. setNextPlayBlock sets the flag
     * to false when it splices in an insert. The first play-next after that only re-arms the flag,
     * and the following one is reported for the origin. Insert, gasket and branch are never
     * reported, and unknown media report themselves.
     */
    @Override
    protected void notifyPlayNext2(IMedia media) {
        LogUtils.d(logTag, "notifyPlayNext " + media);
        if (media == null) {
            LogUtils.e(logTag, "notifyPlayNext media is null");
            return;
        }

        InteractMedia current = (InteractMedia) media;

        switch (current.getInteractMediaType()) {
            case INSERT_MAIN:
                if (current.isNotifyOnPlayNext()) {
                    super.notifyPlayNext2(current.getOriginMedia().getValue());
                    current.setNotifyOnPlayNext(false);
                } else {
                    current.setNotifyOnPlayNext(true);
                }
                break;

            case INSERT:
            case GASKET:
            case BRANCH:
                break;

            default:
                super.notifyPlayNext2(current.getMedia());
                break;
        }
    }

    /**
     * A gasket plays at rate 100. The current rate is saved and later restored by the first
     * non-gasket media. For example, 150 is saved, 100 is set, and 150 returns after the gasket.
     * insertPlaying is true during gaskets and inserts, and only non-gaskets are reported, as
     * their own media.
     */
    @Override
    protected void notifyPlayNextNeedInfo(IMedia media) {
        LogUtils.d(logTag, "notifyPlayNextNeedInfo " + media);
        if (media == null) {
            LogUtils.e(logTag, "notifyPlayNextNeedInfo media is null");
            return;
        }

        InteractMedia current = (InteractMedia) media;
        if (current.getInteractMediaType() == InteractMediaType.GASKET) {
            savedRate = super.getRate();
            if (savedRate != 100) {
                LogUtils.d(logTag, "notifyPlayNextNeedInfo close rate " + savedRate);
                super.setRate(100);
            }

            insertPlaying = true;
        } else {
            if (savedRate != 100) {
                super.setRate(savedRate);
                savedRate = 100;
            }

            insertPlaying = (current.getInteractMediaType() == InteractMediaType.INSERT);
            super.notifyPlayNextNeedInfo(current.getMedia());
        }
    }

    @Override
    protected void notifyPreparingNeedInfo(IMedia media) {
        LogUtils.d(logTag, "notifyPreparingNeedInfo " + media);
        if (media == null) {
            LogUtils.e(logTag, "notifyPreparingNeedInfo media is null");
            return;
        }

        InteractMedia current = (InteractMedia) media;
        // Gaskets are not reported, and other media report their own media rather than their
        // origin.
        if (current.getInteractMediaType() != InteractMediaType.GASKET) {
            super.notifyPreparingNeedInfo(current.getMedia());
        }
    }

    @Override
    protected void notifyPreviewInfoReady2(int previewType, int previewTime, int remainPreviewCount, IMedia dataSource) {
        InteractMedia current = (InteractMedia) dataSource;
        // Preview info for a gasket is withheld from callers.
        if (current.getInteractMediaType() != InteractMediaType.GASKET) {
            super.notifyPreviewInfoReady2(previewType, previewTime, remainPreviewCount, toPlayerMedia(current));
        }
    }

    @Override
    protected void notifyReleased2() {
        LogUtils.d(logTag, "notifyReleased");
        super.notifyReleased2();
    }

    @Override
    protected void notifySeekCompleted2(int time, IMedia media) {
        super.notifySeekCompleted2(time, toPlayerMedia((InteractMedia) media));
    }

    @Override
    protected void notifySeekStarted2(int time, IMedia media) {
        super.notifySeekStarted2(time, toPlayerMedia((InteractMedia) media));
    }

    @Override
    protected void notifyStarValuePointReady2(List<IStarValuePoint> list, IMedia media) {
        super.notifyStarValuePointReady2(list, toPlayerMedia((InteractMedia) media));
    }

    @Override
    protected void notifyStarsCutCompleted(String nodeName, long timeMs, IMedia media) {
        super.notifyStarsCutCompleted(nodeName, timeMs, toPlayerMedia((InteractMedia) media));
    }

    @Override
    protected void notifyStarsCutStarted(String nodeName, long timeMs, IMedia media) {
        super.notifyStarsCutStarted(nodeName, timeMs, toPlayerMedia((InteractMedia) media));
    }

    @Override
    protected void notifyStarsCutStopped(String nodeName, long timeMs, IMedia media) {
        super.notifyStarsCutStopped(nodeName, timeMs, toPlayerMedia((InteractMedia) media));
    }

    @Override
    protected void notifyStateAdEnd2(int adTypeFlag, IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateAdEnd media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateAdEnd media is null");
            return;
        }

        InteractMedia current = (InteractMedia) dataSource;
        // With the full cycle off, an ad end is reported only when its start was reported as
        // interrupted, and then with flag 2, matching notifyStateAdStarted2.
        if (isFullStateCycle(current)) {
            super.notifyStateAdEnd2(adTypeFlag, toPlayerMedia(current));
        } else if (adInterrupted) {
            super.notifyStateAdEnd2(2, toPlayerMedia(current));
        }
    }

    @Override
    protected void notifyStateAdPaused2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateAdPaused media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateAdPaused media is null");
            return;
        }

        // Ad pause calls beginSeek and ad resume calls endSeek on the engine. Pause, sleep,
        // completion, start and wake-up pair these calls the same way.
        if (controller != null) {
            controller.beginSeek();
        }

        super.notifyStateAdPaused2(toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyStateAdResumed(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateAdResumed media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateAdResumed media is null");
            return;
        }

        if (controller != null) {
            controller.endSeek();
        }

        super.notifyStateAdResumed(toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyStateAdStarted2(int adTypeFlag, boolean shouldShowAdButton, IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateAdStarted media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateAdStarted media is null");
            return;
        }

        // With the full cycle off, only an ad that shows its button is reported, as flag 2 with
        // the button. adInterrupted is then set so that the ad end and the next first start are
        // reported too.
        adInterrupted = false;
        InteractMedia current = (InteractMedia) dataSource;
        if (isFullStateCycle(current)) {
            super.notifyStateAdStarted2(adTypeFlag, shouldShowAdButton, toPlayerMedia(current));
        } else if (shouldShowAdButton) {
            adInterrupted = true;
            super.notifyStateAdStarted2(2, true, toPlayerMedia(current));
        }
    }

    @Override
    protected void notifyStateCompleted2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateCompleted " + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateCompleted media is null");
            return;
        }

        InteractMedia current = (InteractMedia) dataSource;
        // The engine is told to beginSeek before the chain is examined, whatever the media type.
        if (controller != null) {
            controller.beginSeek();
        }

        // A plain media completes normally for its origin, and the cache is cleared.
        if (current.getInteractMediaType() == InteractMediaType.UNKNOWN) {
            super.notifyStateCompleted2(current.getOriginMedia().getValue());
            clearMediaCache();
            return;
        }

        // isFirst stays true only while an interactive entry is queued next. Otherwise the chain
        // has ended: a branch hands its play block to the engine, the engine is detached, the
        // preloader is dropped and the cache is cleared.
        boolean isFirst = true;
        InteractMedia next = getNextInteractMedia();
        if (next == null || next.getInteractMediaType() == InteractMediaType.UNKNOWN) {
            isFirst = false;
            if (controller != null) {
                if (current.getInteractMediaType() == InteractMediaType.BRANCH) {
                    controller.setPlayBlock(current.getISEPlayBlock());
                }
                controller.stopAndDetach();
            }
            if (preloader != null) {
                preloader.clearAllVideos();
                preloader = null;
            }

            clearMediaCache();
        }

        // Gaskets report only a gasket stop. A branch reports completion only at the end of the
        // chain, while an insert always reports completion for its own media.
        if (current.getInteractMediaType() == InteractMediaType.GASKET) {
            gasketDispatcher.onInsertGasketPlayStop();
        } else if (current.getInteractMediaType() == InteractMediaType.BRANCH) {
            playBlockDispatcher.onPlayBlockPlayEnd(current.getMedia());
            if (!isFirst) {
                super.notifyStateCompleted2(current.getOriginMedia().getValue());
            }
        } else if (current.getInteractMediaType() == InteractMediaType.INSERT) {
            playBlockDispatcher.onPlayBlockPlayEnd(current.getMedia());
            super.notifyStateCompleted2(current.getMedia());
        } else if (current.getInteractMediaType() == InteractMediaType.INSERT_MAIN) {
            // A main video that hands over to further media is reported as stopping and then
            // stopped instead of completed.
            if (isFirst) {
                super.notifyStateStopping2(current.getOriginMedia().getValue());
                super.notifyStateStopped2(current.getOriginMedia().getValue());
            } else {
                super.notifyStateCompleted2(current.getOriginMedia().getValue());
            }
        }

        // The interactive media end is dispatched only when the chain has ended, with the current
        // media's interact type.
        if (!isFirst) {
            interactMediaPlayDispatcher.onInteractMediaEnd(current.getOriginMedia().getValue(), current.getInteractType());
        }
    }

    @Override
    protected String doGetExternalPlayUrl2(IMedia media, String defaultStream) {
        LogUtils.d(logTag, "doGetExternalPlayUrl media=" + media + " stream=" + defaultStream);
        // A null media yields an empty URL without asking the base.
        if (media == null) {
            LogUtils.e(logTag, "doGetExternalPlayUrl media is null");
            return "";
        }

        return super.doGetExternalPlayUrl2(toPlayerMedia((InteractMedia) media), defaultStream);
    }

    @Override
    protected void notifyStateError2(ISdkError errorInfo, IMedia dataSource) {
        LogUtils.i(logTag, "notifyStateError media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateError media is null");
            return;
        }
        // Set first, so that any setNextInteractVideo made during the recovery restarts playback
        // directly.
        errorStatus = true;
        InteractMedia current = (InteractMedia) dataSource;
        // A failed gasket is skipped rather than reported while a next media exists. gasketUrl is
        // cleared so that no more gaskets are used.
        if (current.getInteractMediaType() == InteractMediaType.GASKET) {
            gasketUrl = null;
            gasketDispatcher.onInsertGasketPlayStop();
            InteractMedia next = current.getNextMedia();
            if (next == null) {
                insertPlaying = false;
                LogUtils.w(logTag, "notifyStateError no next media");
                super.notifyStateError2(errorInfo, toPlayerMedia(current));
                return;
            }

            if (next.getInteractMediaType() == InteractMediaType.INSERT) {
                InteractMedia next2 = next.getNextMedia();
                if (next2 != null && next2.getNextMedia() != null) {
                    LogUtils.d(logTag, "notifyStateError update next media=" + next2.getNextMedia());
                    next.setNextMedia(next2.getNextMedia());
                } else {
                    LogUtils.w(logTag, "notifyStateError back gasket media is null");
                }

                playBlockDispatcher.onPlayBlockPlayStart(next.getMedia());
            } else {
                LogUtils.w(logTag, "notifyStateError gasket next media=" + next);
            }

            // The source is switched directly, and the stale base next is cleared before
            // preparing. start() goes through this class, so it may wait in the queue. The chain's
            // following entry is then queued.
            doSetDataSource(next);
            super.setNextDataSource(null);

            super.prepareAsync();
            if (savedRate != 100) {
                super.setRate(savedRate);
                savedRate = 100;
            }

            start();
            super.setNextVideo(next.getNextMedia(), getPlayerScene(next.getNextMedia()));
            return;
        }

        // A failed insert is remembered for resumption and skipping, the engine is paused, and the
        // error is reported for the insert itself.
        if (current.getInteractMediaType() == InteractMediaType.INSERT) {
            insertPlaying = false;
            errorInsertMedia = current;
            InteractPlayerWrapper controller2 = controller;
            if (controller2 != null) {
                controller2.pause(false);
            }

            super.notifyStateError2(errorInfo, toPlayerMedia(current));
            return;
        }

        // For a branch, the engine is refreshed and paused before the error is reported for the
        // origin.
        if (controller != null && current.getInteractMediaType() == InteractMediaType.BRANCH) {
            controller.refresh();
            controller.pause(false);
        }

        super.notifyStateError2(errorInfo, toPlayerMedia(current));
    }

    @Override
    protected void notifyStatePaused2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStatePaused media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStatePaused media is null");
            return;
        }

        if (controller != null) {
            controller.beginSeek();
        }

        super.notifyStatePaused2(toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyStatePrepared2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStatePrepared media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStatePrepared media is null");
            return;
        }
        adInterrupted = false;
        InteractMedia current = (InteractMedia) dataSource;
        // Prepared is hidden for media whose full cycle is off, such as branches and gaskets.
        if (isFullStateCycle(current)) {
            super.notifyStatePrepared2(toPlayerMedia(current));
        }
    }

    /**
     * Listeners are kept by their dispatchers until removed. release() clears every dispatcher.
     */
    @Override
    public void addOnInsertGasketPlayListener(OnInsertGasketPlayListener listener) {
        gasketDispatcher.addListener(listener);
    }

    @Override
    public void addOnInteractBlockInfoListener(OnInteractBlockInfoListener listener) {
        blockInfoDispatcher.addListener(listener);
    }

    @Override
    public void addOnInteractBlockShowListener(OnInteractBlockShowListener listener) {
        blockShowDispatcher.addListener(listener);
    }

    @Override
    public void addOnInteractMediaPlayListener(OnInteractMediaPlayListener listener) {
        interactMediaPlayDispatcher.addListener(listener);
    }

    @Override
    public void addOnPlayBlockPlayListener(OnPlayBlockPlayListener listener) {
        playBlockDispatcher.addListener(listener);
    }

    @Override
    public EngineCallback getEngineCallback() {
        return engineCallback;
    }

    @Override
    protected void notifyStatePreparing2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStatePreparing media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStatePreparing media is null");
            return;
        }

        // A new preparation ends the error state, and the engine receives the media before
        // anything is reported.
        errorStatus = false;
        InteractPlayerWrapper controller2 = controller;
        if (controller2 != null) {
            controller2.setMedia(dataSource);
        }

        adInterrupted = false;
        InteractMedia current = (InteractMedia) dataSource;
        if (isFullStateCycle(current)) {
            super.notifyStatePreparing2(toPlayerMedia(current));
        }

        // Preparing also queues what comes next. A plain media becomes the root and is cached. A
        // branch or insert-main queues the caller's next media without touching the end time. An
        // insert or gasket queues its chain entry, or the caller's next media when the chain is
        // empty.
        switch (current.getInteractMediaType()) {
            case UNKNOWN:
            default:
                rootMedia = current;
                putMediaToCache(current.getTvId(), current);
                break;

            case BRANCH:
                setNextInteractVideo(nextInteractMedia, -1);
                break;

            case INSERT_MAIN:
                setNextInteractVideo(nextInteractMedia, -1);
                break;

            case INSERT:
            case GASKET:
                InteractMedia next = current.getNextMedia();
                LogUtils.d(logTag, "onPreparing nextMedia=" + next);
                if (next != null) {
                    super.setNextVideo(next, getPlayerScene(next));
                } else {
                    setNextInteractVideo(nextInteractMedia, -1);
                }
                break;
        }
    }

    @Override
    protected void notifyStateSleeped2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateSleeped media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateSleeped media is null");
            return;
        }

        // The engine treats sleep like a pause, calling beginSeek, and wake-up later calls
        // endSeek.
        InteractPlayerWrapper wrapper = controller;
        if (wrapper != null) {
            wrapper.beginSeek();
        }

        super.notifyStateSleeped2(toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyStateStarted2(boolean isFirstTimeStart, IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateStarted first=" + isFirstTimeStart + ", media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateStarted media is null");
            adInterrupted = false;
            return;
        }

        InteractMedia current = (InteractMedia) dataSource;
        InteractPlayerWrapper controller2 = controller;
        // The engine is updated with the media, the current duration and endSeek before callers
        // hear of the start.
        if (controller2 != null) {
            controller2.setMedia(current);
            controller.setDuration(getDuration());
            controller.endSeek();
        }

        // With the full cycle off, restarts are reported as non-first starts. A first start is
        // reported, as non-first, only after an interrupting ad. Otherwise it stays hidden, so
        // callers do not see a fresh first start for each branch.
        if (isFullStateCycle(current)) {
            super.notifyStateStarted2(isFirstTimeStart, toPlayerMedia(current));
        } else if (!isFirstTimeStart) {
            super.notifyStateStarted2(false, toPlayerMedia(current));
        } else if (adInterrupted) {
            super.notifyStateStarted2(false, toPlayerMedia(current));
        }

        adInterrupted = false;
        // On its first start, an insert or branch reports a play-block start and gives the engine
        // its block. A gasket reports a gasket start instead.
        if (isFirstTimeStart) {
            switch (current.getInteractMediaType()) {
                case INSERT:
                case BRANCH:
                    playBlockDispatcher.onPlayBlockPlayStart(current.getMedia());
                    controller2 = controller;
                    if (controller2 != null) {
                        controller2.setNextPlayBlock(current.getISEPlayBlock());
                        break;
                    }
                    break;

                case GASKET:
                    gasketDispatcher.onInsertGasketPlayStart();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void notifyStateStopped2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateStopped media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateStopped media is null");
            return;
        }

        // Stopped is always reported for the origin media, even while an insert plays.
        super.notifyStateStopped2(((InteractMedia) dataSource).getOriginMedia().getValue());
    }

    @Override
    protected void notifyStateStopping2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateStopping media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateStopping media is null");
            return;
        }

        InteractMedia current = (InteractMedia) dataSource;
        // releaseInteract clears the cache, so the root is put back afterwards to let a later play
        // block find it.
        releaseInteract();
        if (rootMedia != null) {
            putMediaToCache(rootMedia.getTvId(), rootMedia);
        }

        // The media end is dispatched and the media is retagged UNKNOWN. A second stopping for the
        // same media therefore does not dispatch it again, and later events treat it as plain.
        if (current.getInteractMediaType() != InteractMediaType.UNKNOWN) {
            interactMediaPlayDispatcher.onInteractMediaEnd(current.getOriginMedia().getValue(), current.getInteractMediaType().interactType());
            current.setInteractMediaType(InteractMediaType.UNKNOWN);
        }

        // This makes a later setNextInteractVideo restart playback directly instead of queueing
        // behind a stopped player.
        errorStatus = true;
        super.notifyStateStopping2(current.getOriginMedia().getValue());
    }

    @Override
    protected void notifyStateWakeuped2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyStateWakeuped media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyStateWakeuped media is null");
            return;
        }

        InteractPlayerWrapper wrapper = controller;
        if (wrapper != null) {
            wrapper.endSeek();
        }

        super.notifyStateWakeuped2(toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    public void getActiveStoryLine(DataConsumer<List<StoryLineNode>> consumer) {
        // Without a root media, the consumer is never called.
        if (rootMedia != null) {
            PlayerSdk.getInstance().getInteractStoryLineRecorder()
                    .getActiveStoryLine(rootMedia.getAlbumId(), rootMedia.getTvId(), consumer);
        } else {
            LogUtils.e(logTag, "getActiveStoryLine media is null");
        }
    }

    @Override
    public IMedia getDataSource() {
        // Follows the same rule as toPlayerMedia. When the base has no source, the root's origin
        // is returned, or null if there is no root.
        InteractMedia current = getCurrentMedia();
        if (current != null) {
            return current.getInteractMediaType() == InteractMediaType.INSERT
                    ? current.getMedia() : current.getOriginMedia().getValue();
        }

        return rootMedia == null ? null : rootMedia.getOriginMedia().getValue();
    }

    @Override
    public IMedia getNextDataSource() {
        // Only the caller's own next media is returned, never an entry of the interactive chain.
        return nextInteractMedia == null ? null : nextInteractMedia.getMedia();
    }

    @Override
    protected void notifyAudioStreamListUpdated2(List<AudioStream> audioStreamList, IMedia dataSource) {
        LogUtils.i(logTag, "notifyAudioStreamListUpdated media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyAudioStreamListUpdated media is null");
            return;
        }

        InteractMedia current = (InteractMedia) dataSource;
        // Audio stream lists are not reported while an insert plays. Video stream lists follow the
        // same rule below.
        if (current.getInteractMediaType() != InteractMediaType.INSERT) {
            super.notifyAudioStreamListUpdated2(audioStreamList, toPlayerMedia(current));
        }
    }

    @Override
    public void invokeOperation(final int type, final Parameter parameter) {
        // The fast path reads the volatile flag without the lock. When the queue turns ready
        // before the offer, the operation runs at once instead.
        if (queueReady) {
            handleOperation(type, parameter);
        } else {
            LogUtils.d(logTag, "invokeOperation post type=" + type);
            boolean queued = offerIfNotReady(new Runnable() {
                @Override
                public void run() {
                    handleOperation(type, parameter);
                }
            });
            if (!queued) {
                handleOperation(type, parameter);
            }
        }
    }

    @Override
    protected void notifyBitStreamSelected2(BitStream bitStream, IMedia dataSource) {
        super.notifyBitStreamSelected2(bitStream, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyBufferEnd2(BufferInfo bufferInfo, IMedia dataSource) {
        super.notifyBufferEnd2(bufferInfo, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyBufferStarted2(IMedia dataSource) {
        super.notifyBufferStarted2(toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyVideoSizeChanged2(int width, int height, IMedia dataSource) {
        super.notifyVideoSizeChanged2(width, height, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyHeaderTailerInfoReady2(int headerTime, int tailTime, IMedia dataSource) {
        super.notifyHeaderTailerInfoReady2(headerTime, tailTime, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyVideoStartRendering2(IMedia dataSource) {
        LogUtils.d(logTag, "notifyVideoStartRendering " + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyVideoStartRendering media is null");
            return;
        }

        InteractMedia current = (InteractMedia) dataSource;
        // Rendering start is reported only for media with the full cycle on.
        if (current.isFullStateCycle()) {
            super.notifyVideoStartRendering2(toPlayerMedia(current));
        }
    }

    @Override
    protected void notifyInfo2(int infoType, Object info, IMedia dataSource) {
        super.notifyInfo2(infoType, info, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyVideoStreamListUpdated2(List<VideoStream> videoStreamList, IMedia dataSource) {
        LogUtils.i(logTag, "notifyVideoStreamListUpdated media=" + dataSource);
        if (dataSource == null) {
            LogUtils.e(logTag, "notifyVideoStreamListUpdated media is null");
            return;
        }

        InteractMedia current = (InteractMedia) dataSource;
        if (current.getInteractMediaType() != InteractMediaType.INSERT) {
            super.notifyVideoStreamListUpdated2(videoStreamList, toPlayerMedia(current));
        }
    }

    @Override
    protected void notifyViewSceneSelected2(IViewScene viewScene, boolean isManual, IMedia dataSource) {
        super.notifyViewSceneSelected2(viewScene, isManual, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyLanguageListUpdated2(List<ILanguage> languageList, IMedia dataSource) {
        super.notifyLanguageListUpdated2(languageList, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    public void prepareAsync() {
        LogUtils.d(logTag, "prepareAsync ");
        // Refused while an insert or gasket plays. Any engine is stopped and discarded first, and
        // the callbacks create a new one once the media is ready.
        if (insertPlaying) {
            LogUtils.e(logTag, "prepareAsync() failed insert video is playing");
            return;
        }

        if (controller != null) {
            controller.stopAndDetach();
            controller = null;
        }

        if (queueReady) {
            doPrepareAsync();
        } else {
            LogUtils.d(logTag, "prepareAsync post");
            boolean queued = offerIfNotReady(new Runnable() {
                @Override
                public void run() {
                    doPrepareAsync();
                }
            });
            if (!queued) {
                doPrepareAsync();
            }
        }
    }

    @Override
    protected void notifyLanguageSelected2(ILanguage language, IMedia dataSource) {
        super.notifyLanguageSelected2(language, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyLevelBitStreamListUpdated2(List<ILevelBitStream> levelBitStreamList, IMedia dataSource) {
        super.notifyLevelBitStreamListUpdated2(levelBitStreamList, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    public void release() {
        LogUtils.d(logTag, "release");
        // Set before anything else, so asynchronous callbacks and the creator proxies drop late
        // results. The closed queue is discarded rather than run.
        released = true;
        if (!queueReady) {
            pendingTasks.clear();
            queueReady = true;
        }

        InteractPlayerWrapper wrapper = controller;
        if (wrapper != null) {
            wrapper.stopAndDetach();
        }
        super.release();
        playBlockDispatcher.clear();
        gasketDispatcher.clear();
        blockInfoDispatcher.clear();
        blockShowDispatcher.clear();
        interactMediaPlayDispatcher.clear();
        predictionListener = null;
        mediaCreator = null;
    }

    @Override
    public void removeOnInsertGasketPlayListener(OnInsertGasketPlayListener listener) {
        gasketDispatcher.removeListener(listener);
    }

    @Override
    public void removeOnInteractBlockInfoListener(OnInteractBlockInfoListener listener) {
        blockInfoDispatcher.removeListener(listener);
    }

    @Override
    public void removeOnInteractBlockShowListener(OnInteractBlockShowListener listener) {
        blockShowDispatcher.removeListener(listener);
    }

    @Override
    public void removeOnInteractMediaPlayListener(OnInteractMediaPlayListener listener) {
        interactMediaPlayDispatcher.removeListener(listener);
    }

    @Override
    public void removeOnPlayBlockPlayListener(OnPlayBlockPlayListener listener) {
        playBlockDispatcher.removeListener(listener);
    }

    @Override
    protected void notifyLevelBitStreamSelected2(ILevelBitStream levelBitStream, IMedia dataSource) {
        super.notifyLevelBitStreamSelected2(levelBitStream, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    public void setDataSource(IMedia source) {
        LogUtils.d(logTag, "setDataSource() " + source);
        // Refused while an insert plays. The error-related fields are cleared only after
        // setOriginDataSource has consulted them to resume or recover an insert.
        if (insertPlaying) {
            LogUtils.e(logTag, "setDataSource failed insert video is playing");
            return;
        }

        if (source != null) {
            setOriginDataSource(source);
            errorInsertMedia = null;
            savedErrorInsertMedia = null;
            errorRecoveryPending = false;
        } else {
            // A null source clears both the root and the base source.
            rootMedia = null;
            doSetDataSource(null);
        }
    }

    @Override
    public void setInteractButtonSelected(InteractButtonInfo info) {
        LogUtils.d(logTag, "setInteractButtonSelected " + info);
        InteractPlayerWrapper wrapper = controller;
        // Without an engine, the selection is ignored.
        if (wrapper != null) {
            wrapper.setButtonInfo(info);
        }
    }

    @Override
    public void setInteractMediaCreator(InteractMediaCreator interactMediaCreator) {
        LogUtils.d(logTag, "setInteractMediaCreator " + interactMediaCreator);
        mediaCreator = interactMediaCreator;
    }

    @Override
    public void setNextDataSource(IMedia source) {
        LogUtils.d(logTag, "setNextDataSource() " + source);
        // The caller's next media is always stored. It is passed to the base only when the base's
        // next entry is empty, plain, or from a different origin, compared by holder reference.
        // Otherwise an interactive entry is pending, and notifyStatePreparing2 queues the stored
        // media later.
        InteractMedia nextSource = source != null ? new InteractMedia(source, source, InteractMediaType.UNKNOWN) : null;
        nextInteractMedia = nextSource;

        InteractMedia nextMedia = getNextInteractMedia();
        LogUtils.d(logTag, "setNextDataSource nextMedia=" + nextMedia);
        if (nextMedia == null || nextMedia.getInteractMediaType() == InteractMediaType.UNKNOWN
                || rootMedia != null && nextMedia.getOriginMedia() != rootMedia.getOriginMedia()) {
            super.setNextDataSource(nextSource);
        }
    }

    @Override
    public void setOnInteractBlockPredictionListener(int flag, OnInteractBlockPredictionListener listener) {
        // The flag is kept for engines created later and is also applied to the current one.
        predictionFlag = flag;
        predictionListener = listener;
        InteractPlayerWrapper wrapper = controller;
        if (wrapper != null) {
            wrapper.setFlag(flag);
        }
    }

    @Override
    public void setStoryLineNodeSelected(StoryLineNode storyLineNode) {
        LogUtils.d(logTag, "setStoryLineNodeSelected id=" + storyLineNode.getBlockId()
                + ", des=" + storyLineNode.getDes());
        InteractPlayerWrapper wrapper = controller;
        if (wrapper != null) {
            wrapper.setStoryLine(storyLineNode);
        } else {
            // Without an engine, the current media restarts from its own start position. The scene
            // is set to INTERACT_NO_ALL_AD first when the media is not the origin title.
            InteractMedia current = getCurrentMedia();
            LogUtils.d(logTag, "setStoryLineNodeSelected engine is null, media=" + current);

            if (current != null) {
                IMedia originMedia = current.getOriginMedia().getValue();
                if (!StringUtils.equals(originMedia.getTvId(), current.getTvId())) {
                    setPlayerScene(PlayerScene.INTERACT_NO_ALL_AD);
                }
                super.stop();
                super.setDataSource(current);
                super.prepareAsync();
                super.start();
            }
        }
    }

    @Override
    public void skipInsertMedia() {
        LogUtils.i(logTag, "skipInsertMedia");
        InteractMedia current = getCurrentMedia();
        // Acts only while an insert is current. The saved error inserts are cleared in every case.
        if (current.getInteractMediaType() == InteractMediaType.INSERT) {
            // After an error, the walk looks for the origin's entry in the chain, falling back to
            // a new INSERT_MAIN for the origin. Playback then restarts with INTERACT_NO_FRONT_AD.
            if (errorStatus) {
                LogUtils.i(logTag, "in end status");
                InteractMedia nextMedia = current.getNextMedia();
                IMedia originMedia = current.getOriginMedia().getValue();

                while (nextMedia != null) {
                    if (StringUtils.equals(originMedia.getTvId(), nextMedia.getTvId())) {
                        break;
                    }
                    nextMedia = nextMedia.getNextMedia();
                }

                if (nextMedia == null) {
                    nextMedia = new InteractMedia(originMedia, originMedia, InteractMediaType.INSERT_MAIN);
                }

                super.stop();
                setPlayerScene(PlayerScene.INTERACT_NO_FRONT_AD);
                super.setDataSource(nextMedia);
                super.prepareAsync();
                super.start();
            } else {
                // Without an error, the insert's end time is set to 0 and the existing chain
                // continues from there.
                setCurrentEndTime(0);
            }
        }

        savedErrorInsertMedia = null;
        errorInsertMedia = null;
    }

    @Override
    public void start() {
        LogUtils.d(logTag, "start");
        if (queueReady) {
            doStart();
        } else {
            LogUtils.d(logTag, "start post");
            boolean queued = offerIfNotReady(new Runnable() {
                @Override
                public void run() {
                    doStart();
                }
            });
            if (!queued) {
                doStart();
            }
        }
    }

    @Override
    public void stop() {
        LogUtils.d(logTag, "stop");
        // Discards a closed queue, so a source still awaiting history is never applied.
        // Interactive state is released before the base stops.
        if (!queueReady) {
            pendingTasks.clear();
            queueReady = true;
        }
        releaseInteract();
        super.stop();
    }

    @Override
    protected void notifyMixViewSceneInfoUpdated2(IMixViewSceneInfo mixViewScene, IMedia dataSource) {
        super.notifyMixViewSceneInfoUpdated2(mixViewScene, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyBitStreamChanged(BitStream oldBitStream, int state, IMedia dataSource) {
        super.notifyBitStreamChanged(oldBitStream, state, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyBitStreamChanging(BitStream oldBitStream, BitStream newBitStream, int state, IMedia dataSource) {
        super.notifyBitStreamChanging(oldBitStream, newBitStream, state, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyLanguageChanged(ILanguage oldLanguage, int state, IMedia dataSource) {
        super.notifyLanguageChanged(oldLanguage, state, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyLanguageChanging(ILanguage oldLanguage, ILanguage newLanguage, int state, IMedia dataSource) {
        super.notifyLanguageChanging(oldLanguage, newLanguage, state, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    protected void notifyLevelBitStreamChanged(ILevelBitStream oldLevelBitStream, int state, IMedia dataSource) {
        super.notifyLevelBitStreamChanged(oldLevelBitStream, state, toPlayerMedia((InteractMedia) dataSource));
    }

    @Override
    public InteractVideoEngine getInteractVideoEngine() {
        return this;
    }

    /**
     * Receives the script engine's callbacks, turns play blocks into chained media, and forwards
     * block, prediction, gasket and seek-range events.
     */
    class EngineListener implements ScriptListener {
        /** The player, for MediaCreateCallback and MediaReadyRunnable. */
        final InteractVideoPlayer player = InteractVideoPlayer.this;

        private EngineListener() {
        }

        /**
         * Creates media only for file names missing from the cache. Each created media becomes a
         * child of the current media through createInteractMedia, is cached, and is registered
         * with the preloader at its preload time. Null results are skipped.
         */
        @Override
        public void onPreloadInfo(List<ISEPreloadInfo> preloadInfoList) {
            LogUtils.d(logTag, "onPreLoadListInfo " + preloadInfoList);
            if (released) {
                return;
            }

            final InteractMedia current = getCurrentMedia();
            LogUtils.d(logTag, "onPreLoadListInfo current=" + current);
            if (current == null) {
                return;
            }

            List<String> preloadList = new ArrayList<>();
            for (ISEPreloadInfo info : preloadInfoList) {
                if (!mediaCache.containsKey(info.getFileName())) {
                    preloadList.add(info.getFileName());
                }
            }

            LogUtils.d(logTag, "onPreLoadListInfo preload list size=" + preloadList.size());
            if (!preloadList.isEmpty()) {
                InteractMediaFactory factory = new InteractMediaFactory(
                        new InteractMediaCreatorProxy(InteractVideoPlayer.this),
                        preloadList, current.getOriginMedia().getValue(),
                        current.getInteractType());
                factory.createMedia(new MediaCallback<IMedia>() {
                    @Override
                    public void onNext(IMedia nextMedia) {
                        LogUtils.d(logTag, "onPreLoadListInfo onNext " + nextMedia);
                        if (nextMedia == null) {
                            return;
                        }

                        InteractMedia media = createInteractMedia(current, nextMedia);
                        LogUtils.d(logTag, "onPreLoadListInfo acceptData media=" + media);
                        PreloadVideoInfo preloadVideoInfo = new PreloadVideoInfo();
                        preloadVideoInfo.setTvId(nextMedia.getTvId());
                        preloadVideoInfo.setVip(nextMedia.isVip());

                        putMediaToCache(nextMedia.getTvId(), media);
                        // The preload time comes from the first info whose file name equals the
                        // created media's tvId.
                        for (ISEPreloadInfo info : preloadInfoList) {
                            if (StringUtils.equals(info.getFileName(), nextMedia.getTvId())) {
                                preloadVideoInfo.setStartTime(info.getPreloadTime());
                                break;
                            }
                        }

                        if (preloader != null) {
                            preloader.addPreloadVideo(preloadVideoInfo);
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(logTag, "onPreLoadListInfo complete");
                    }
                });
            }
        }

        @Override
        public void onInteractBlockEntered(ISEBlockInfo node) {
            LogUtils.d(logTag, "onInteractBlockInfo id=" + node.getBlockId()
                    + ", des=" + node.getDes() + ", startTime=" + node.getStartTime() + ", duration=" + node.getDuration());
            blockInfoDispatcher.onInteractBlockInfoReady(node);
        }

        @Override
        public void onInteractBlockStarted(ISEBlockInfo node) {
            LogUtils.d(logTag, "onInteractBlockPrevue " + node);
            if (predictionListener != null) {
                predictionListener.onInteractBlockPrediction();
            }
        }

        @Override
        public void onInteractBlockExited(ISEBlockInfo node) {
            LogUtils.d(logTag, "onInteractBlockStart id=" + node.getBlockId() + ", des=" + node.getDes()
                    + ", startTime=" + node.getStartTime() + ", duration=" + node.getDuration());
            // A block whose index is 2 pauses playback as it exits, before the show event is
            // dispatched.
            if (node.getIndex() == 2) {
                pause();
            }

            blockShowDispatcher.onInteractBlockShow(node.getBlockId());
        }

        @Override
        public void onPlayBlockEntered(ISEPlayBlockInfo node) {
            if (node == null) {
                return;
            }

            LogUtils.d(logTag, "onNextPlayBlockInfo id=" + node.getBlockId() + ", fileName=" + node.getFileName()
                    + ", play action:" + node.getOrder());

            InteractMedia next = mediaCache.get(node.getFileName());
            if (next != null) {
                boolean seekTo = false;
                MediaProxy currentMedia = getCurrentMedia();
                // The video already playing is the one for this block when its tvId matches, the
                // insert time is 0 and no error has occurred. In that case the player seeks within
                // it, and otherwise the media is chained through setNextPlayBlock.
                if (currentMedia == null || node.getInsertToTime() != 0 || !StringUtils.equals(currentMedia.getTvId(), next.getTvId())
                        || errorStatus) {
                    setNextPlayBlock(node, next);
                } else {
                    seekTo = true;
                }

                // A block with order 1 starts playback, and the seek follows the start. For
                // example, file "B" while "B" plays with insert time 0 seeks to the next play
                // time.
                if (node.getOrder() == 1) {
                    start();
                }

                if (seekTo) {
                    seekTo(node.getNextPlayTime());
                }
            } else {
                InteractMedia current = getCurrentMedia();
                LogUtils.e(logTag, "onNextPlayBlockInfo no media, current=" + current);
                if (current != null) {
                    InteractMediaFactory factory = new InteractMediaFactory(
                            new InteractMediaCreatorProxy(InteractVideoPlayer.this),
                            Collections.singletonList(node.getFileName()),
                            current.getOriginMedia().getValue(), current.getInteractType());
                    // An uncached block's media is created through the factory.
                    // MediaCreateCallback receives this listener, the current media and the node.
                    factory.createMedia(new MediaCreateCallback(this, current, node));
                }
            }
        }

        @Override
        public void onPlayBlockExited(ISEPlayBlockInfo node) {
            InteractMedia current = getCurrentMedia();
            if (current != null) {
                // The exiting block is stored on the current media. notifyStateCompleted2 hands it
                // to the engine when a branch chain ends.
                current.setISEPlayBlock(node);
            }
        }

        @Override
        public void onPlayBlockStarted(ISEPlayBlockInfo node) {

        }

        @Override
        public void onScriptNodeChanged(TextHolder text) {
            LogUtils.d(logTag, "onGasketVideoInfo " + text.getText());
            String url = text.getText();
            // Only non-empty text ending in ".mp4" is taken as the gasket URL. Caching starts
            // right away, so the file may be ready when the next insert is spliced in.
            if (StringUtils.isEmpty(url) || !url.endsWith(".mp4")) {
                return;
            }

            gasketUrl = url;
            startGasketCacheTask(gasketUrl);
        }

        @Override
        public void onProgressChanged(int startTimeMs, int endTimeMs, boolean canFastForward, boolean canFastBackward) {
            LogUtils.d(logTag, "onSeekRangeInfo start=" + startTimeMs + ", end=" + endTimeMs
                    + ", enableForward=" + canFastForward + ", enableBackward=" + canFastBackward);
            // The engine's seek range passes straight to the base player. sendBranchSeekRange uses
            // the same call when no engine runs.
            notifySeekRangeUpdate(startTimeMs, endTimeMs, canFastForward, canFastBackward);
        }
    }
}
