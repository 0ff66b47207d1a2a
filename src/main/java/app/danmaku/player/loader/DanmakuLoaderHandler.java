package app.danmaku.player.loader;

import android.os.Handler;
import android.os.Message;

import app.danmaku.player.PlaybackInfo;
import app.danmaku.parser.StreamLoader;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs on the Looper of the thread that creates it; MSG_FETCH_NEXT drives periodic fetching of the
 * next part.
 */
public class DanmakuLoaderHandler extends Handler implements DanmakuLoader {
    private static final String TAG = DanmakuLoaderHandler.class.getSimpleName();
    protected static final int MSG_FETCH_NEXT = 1;
    protected PlaybackInfo playbackInfo;
    protected DanmakuLoadPolicy loadPolicy;
    private DanmakuDuplicateGuard duplicateGuard;
    /**
     * Part length at normal rate, 5 minutes; setRate scales it.
     */
    protected int fetchIntervalMs = 5 * 60 * 1000;
    private boolean noticeShown;
    protected Map<Integer, DanmakuPart> parts = new ConcurrentHashMap<>();
    private DanmakuContext context;
    private DanmakuPresenter player;

    public DanmakuLoaderHandler(DanmakuContext context, PlaybackInfo playbackInfo,
                                DanmakuLoadPolicy loadPolicy, DanmakuPresenter player) {
        this.playbackInfo = playbackInfo;
        this.loadPolicy = loadPolicy;
        this.context = context;
        this.duplicateGuard = new DanmakuDuplicateGuard();
        this.player = player;
    }

    @Override
    public void onProgress(Long position) {
        if (position == null) {
            position = playbackInfo.getCurrentPosition();
        }

        int part = toPartIndex(position);
        // A part with no state yet is fetched as a seek, so the player resyncs when it arrives.
        if (!parts.containsKey(part)) {
            fetchPart(true, position);
        }
        DanmakuPart downloadState = parts.get(part);
        // Reports a finished part once, marking it handled before the policy call.
        if (downloadState != null && downloadState.isFetched() && !downloadState.isHandled()) {
            downloadState.setHandled(true);
            if(loadPolicy != null) {
                loadPolicy.onPartFetching(downloadState);
            }
        }
    }

    @Override
    public void reset() {
        parts.clear();
        duplicateGuard.clear();
        noticeShown = false;
    }

    @Override
    public void setRate(float rate) {
        // At rate 2 the interval is 150000; a rate of 0 divides to infinity and the int cast gives
        // Integer.MAX_VALUE.
        fetchIntervalMs = (int) ((5 * 60 * 1000) / rate);
        scheduleNextFetch();
    }

    @Override
    public void cancel() {
        this.removeMessages(MSG_FETCH_NEXT);
    }

    @Override
    public void fetchPart(boolean isSeek, Long position) {
        if (position == null) {
            position = playbackInfo.getCurrentPosition();
        }

        com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "start fetch danmakus");
        if(loadPolicy.shouldFetchFirstPart()) {
            fetchPartDanmaku(0, false);
        }
        int totalPart = toPartIndex(playbackInfo.getDuration());
        int requestPart = toPartIndex(position);
        com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "totalPart:%d;part%d", totalPart, requestPart);
        com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "is contains %b", parts.containsKey(requestPart));
        // Parts past the last index are never requested.
        if (!parts.containsKey(requestPart) && requestPart <= totalPart) {
            fetchPartDanmaku(requestPart, isSeek);
        }

        // The final part schedules nothing after it.
        if (requestPart < totalPart) {
            scheduleNextFetch();
            com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "sendFetchNextPartMsg");
        }
    }

    @Override
    public boolean needsFetch(Long position) {
        if(position == null) {
            position = playbackInfo.getCurrentPosition();
        }
        int part = toPartIndex(position);
        // A part already present needs no fetch, but the next-part timer is still rearmed.
        boolean needsFetch = parts.containsKey(part);
        if(needsFetch) {
            scheduleNextFetch();
        }
        return !needsFetch;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_FETCH_NEXT:
                fetchNextPart();
                break;
        }
    }

    public void addPartDanmakus(int part, DanmakuList danmakus) {
        if(danmakus != null && danmakus.size() > 0) {
            com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "danmakus size:" + danmakus.size());
            player.addDanmakus(danmakus);
        } else {
            com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "danmakus is empty");
        }
        if(loadPolicy != null) {
            DanmakuPart downloadState = parts.get(part);
            loadPolicy.onPartLoaded(downloadState, danmakus);
        }
    }

    /***
     * 根据播放位置计算所在分片
     */
    protected int toPartIndex(Long position) {
        return (int) (position / (5 * 60 * 1000)) + 1;
    }

    /**
     * 获取指定分片的弹幕
     */
    protected synchronized void fetchPartDanmaku(int part, boolean handleImmediately) {
        // Returns early for parts already downloaded or in flight, so repeated calls do not
        // duplicate requests; synchronized keeps that check and the put together.
        DanmakuPart downloadState = this.parts.get(part);
        if (downloadState != null && (downloadState.success || downloadState.isFetching())) {
            return;
        }
        if (downloadState == null) {
            downloadState = new DanmakuPart();
            downloadState.tvId = playbackInfo.getTvId();
            downloadState.part = part;
            downloadState.retryTimes = 1;
            if(part == 0) {
                com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "fetch user sent danmaku");
            }
        } else {
            // The count rises on every new attempt whatever its outcome, and onFail compares it to
            // getMaxRetryTimes.
            downloadState.retryTimes += 1;// 不管后续是否失败，都直接加一
        }
        downloadState.fetchState = 1;// 表示正在获取数据
        com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "fetchTargetPartDanmaku part%d;showRightNow%b", part, handleImmediately);
        // Stored before loading starts, so callbacks always find the state.
        this.parts.put(part, downloadState);
        try {
            new StreamLoader((context)).load(loadPolicy, downloadState, new LoaderCallback(part, handleImmediately));
        } catch (Exception e) {
            // A load that throws here drops the part's state, so it can be requested again.
            parts.remove(part);
            e.printStackTrace();
        }
    }

    /***
     * 判断是否需要获取分片
     */
    protected boolean shouldFetchPart(int part) {
        DanmakuPart downloadState = parts.get(part);
        if (downloadState == null) {
            return true;
        }

        // Refetch only parts that neither succeeded nor are still loading.
        return downloadState != null &&
                !downloadState.success &&
                downloadState.fetchState != 1;
    }

    protected void fetchNextPart() {
        int currentPart = toPartIndex(playbackInfo.getCurrentPosition());
        int requestPart = currentPart + 1;
        int totalPart = toPartIndex(playbackInfo.getDuration());
        if (requestPart <= totalPart && shouldFetchPart(requestPart)) {
            fetchPartDanmaku(requestPart, false);
        }

        if (requestPart < totalPart) {
            sendEmptyMessageDelayed(MSG_FETCH_NEXT, fetchIntervalMs);
        }
    }

    protected void scheduleNextFetch() {
        // Removing first keeps at most one pending fetch message.
        removeMessages(MSG_FETCH_NEXT);
        long currentPosition = playbackInfo.getCurrentPosition();
        int currentPart = toPartIndex(currentPosition);
        // This uses the current index, not index + 1, as the next start. Index 1 at 200000 ms
        // gives 300000 - 200000 - 10000 = 90000 ms delay; negatives clamp to 0.
        long nextPartStartTime = (long) currentPart * (5 * 60 * 1000);
        long matchNextPartCurrentTimeOffset = nextPartStartTime - currentPosition;
        // 提前10s获取下一分片
        matchNextPartCurrentTimeOffset = matchNextPartCurrentTimeOffset - 10 * 1000;
        if (matchNextPartCurrentTimeOffset < 0) {
            matchNextPartCurrentTimeOffset = 0;
        }

        sendEmptyMessageDelayed(MSG_FETCH_NEXT, matchNextPartCurrentTimeOffset);
    }

    public class LoaderCallback implements FetchCallback {
        private boolean seek;
        private int part;

        public LoaderCallback(int part, boolean seek) {
            this.seek = seek;
            this.part = part;
        }

        @Override
        public void onFail() {
            try {
                if(seek) {
                    // A seek request resyncs the player even on failure, so playback is not left
                    // waiting.
                    player.seekTo(playbackInfo.getCurrentPosition());
                }
                if(loadPolicy == null) {
                    return;
                }
                DanmakuPart downloadState = parts.get(part);
                if (downloadState != null) {
                    // Failure still marks the fetch finished, so the part stops counting as in
                    // flight and a retry is allowed.
                    downloadState.fetchState = 2;
                }
                boolean canRetry = downloadState != null &&
                        !downloadState.success &&
                        downloadState.retryTimes < loadPolicy.getMaxRetryTimes() &&
                        downloadState.isRetry();
                if (canRetry) {
                    com.norlelor.danmaku.danmaku.util.LogDispatcher.warn(TAG, "fetch danmaku fail,part%d;retryTimes%d", downloadState.part, downloadState.retryTimes);
                    fetchPartDanmaku(downloadState.part, false);
                } else {
                    com.norlelor.danmaku.danmaku.util.LogDispatcher.warn(TAG, "don't fetchTargetPartDanmaku");
                }
            } catch (Exception e) {
                parts.remove(part);
                com.norlelor.danmaku.danmaku.util.LogDispatcher.warn(TAG, "DanmakusLoaderCallbackImpl onFail error:%s", e.getMessage());
            }
        }

        @Override
        public void onSuccess(DanmakuList danmakus, BaseDanmaku noticeDanmaku) {
            try {
                if (seek) {
                    // Seeking can resume playback, so a paused player is paused again.
                    boolean isPaused = player.isPaused();
                    player.seekTo(playbackInfo.getCurrentPosition());
                    if(isPaused) {
                        player.pause();
                    }
                }
                DanmakuPart downloadState = parts.get(part);
                if (downloadState == null) {
                    com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "downloadState is null");
                    return;
                }
                downloadState.fetchState = 2;// 标记已经完成
                downloadState.success = true;
                // A part that finishes after the item changed is marked done but its data is
                // dropped.
                if (!downloadState.tvId.equals(playbackInfo.getTvId())) {
                    com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "downloadState's tvid is not match  mVideoInfo's tvid");
                    return;
                }

                // The first batch only seeds the guard; later batches are dropped if their first
                // item matches one already seen.
                if (duplicateGuard.isEmpty()) {
                    duplicateGuard.add(danmakus);
                } else {
                    boolean duplicated = duplicateGuard.addIfAbsent(danmakus);
                    if (duplicated) {
                        com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "danmakus filter by Duplicated");
                        return;
                    }
                }

                // The notice is shown at most once per item, at the current position.
                if (player.isEnabled() && !noticeShown && noticeDanmaku != null) {
                    noticeDanmaku.setShowTime(playbackInfo.getCurrentPosition());
                    player.addDanmaku(noticeDanmaku);
                    noticeShown = true;
                    com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "add noticeDanmaku");
                }
                addPartDanmakus(part, danmakus);
            } catch (Exception e) {
                // Removing the state lets the next progress tick fetch the part again.
                parts.remove(part);
                com.norlelor.danmaku.log.DanmakuLogger.debug(TAG, "DanmakusLoaderCallbackImpl onCallback error:%s", e.getMessage());
            }
        }
    }
}
