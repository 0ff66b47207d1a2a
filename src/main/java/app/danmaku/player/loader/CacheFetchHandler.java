package app.danmaku.player.loader;

import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;

import app.danmaku.player.PlaybackInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds fetched parts back in a cache and hands them to the player only when playback reaches
 * them; part 0 goes through straight away.
 */
public class CacheFetchHandler extends DanmakuLoaderHandler {
    protected Map<Integer, DanmakuList> cache = new ConcurrentHashMap<>();

    public CacheFetchHandler(DanmakuContext context, PlaybackInfo playbackInfo, DanmakuLoadPolicy loadPolicy, DanmakuPresenter player) {
        super(context, playbackInfo, loadPolicy, player);
    }

    private void flushPart(int cachedPart) {
        DanmakuList cacheList = cache.get(cachedPart);
        if (cacheList!= null) {
            super.addPartDanmakus(cachedPart, cacheList);
            cache.remove(cachedPart);
            com.norlelor.danmaku.danmaku.util.LogDispatcher.warn("[danmaku][load]", "addDanmakusToDrawList:%d", cachedPart);
        }
    }

    // 当前分片的弹幕已经缓存好
    private boolean isCurrentPartCached(int requestPart) {
        // Flush only when the part is downloaded, still cached and playback is inside it.
        return isPartReady(requestPart) &&
                cache.containsKey(requestPart) &&
                toPartIndex(playbackInfo.getCurrentPosition()) == requestPart;
    }

    private boolean isNextPartCachedSoon(int requestPart) {
        // Parts are 300000 ms long: at position 290000, part 2 gives 300000 - 290000 - 10000 = 0,
        // so it flushes 10 s before the boundary.
        return isPartReady(requestPart) &&
                cache.containsKey(requestPart) &&
                (long) (requestPart - 1) * (5 * 60 * 1000) - playbackInfo.getCurrentPosition() - 10 * 1000 <= 0;
    }

    @Override
    public void onProgress(final Long position) {
        // A cached current part wins over the next; only when neither can flush does the base
        // fetch logic run.
        int index = toPartIndex(position);
        int nextIndex = index + 1;
        if (isCurrentPartCached(index)) {
            flushPart(index);
        } else if (isNextPartCachedSoon(nextIndex)) {
            flushPart(nextIndex);
        } else {
            super.onProgress(position);
        }
    }

    @Override
    public void reset() {
        // Clearing the cache along with part states keeps stale data from the previous item out of
        // the player.
        super.reset();
        cache.clear();
        com.norlelor.danmaku.danmaku.util.LogDispatcher.warn("[danmaku][load]", "DanmakuCacheFetchHandler clearCache");
    }

    @Override
    public void fetchPart(boolean isSeek, Long position) {
        long currentPosition = playbackInfo.getCurrentPosition();
        int currentPart = toPartIndex(currentPosition);
        // A ready current part needs no fetch, only the timer for the next one.
        if (!isPartReady(currentPart)) {
            super.fetchPart(isSeek, position);
        } else {
            scheduleNextFetch();
        }

        // Preloading waits 5 s so the current part's request goes first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadParts(position);
            }
        }, 5 * 1000);
    }

    @Override
    public void addPartDanmakus(int part, DanmakuList danmakus) {
        // Part 0 is shown at once; other parts are cached until playback reaches them.
        if (part == 0) {
            super.addPartDanmakus(part, danmakus);
        } else if (danmakus != null) {
            cache.put(part, danmakus);
        }
        com.norlelor.danmaku.danmaku.util.LogDispatcher.warn("[danmaku][load]", "add danmakus to cache list;part:%d", part);
    }

    @Override
    protected void fetchNextPart() {
        int currentPart = toPartIndex(playbackInfo.getCurrentPosition());
        int requestPart = currentPart + 1;
        int totalPart = toPartIndex(playbackInfo.getDuration());

        // When the next part is already ready only the timer is rearmed, and the policy hears it
        // as a full preload.
        if (!isPartReady(requestPart)) {
            super.fetchNextPart();
            loadPolicy.onPartRequested(requestPart, false);
        } else {
            if (requestPart < totalPart) {
                sendEmptyMessageDelayed(MSG_FETCH_NEXT, fetchIntervalMs);
            }
            loadPolicy.onPartRequested(requestPart, true);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadParts(playbackInfo.getCurrentPosition());
            }
        }, 5 * 1000);
    }

    /**
     * True only when the part has a state marked success; the second null check never changes the
     * result.
     */
    protected boolean isPartReady(int part) {
        DanmakuPart downloadState = parts.get(part);
        if (downloadState == null) {
            return false;
        }
        return downloadState == null || downloadState.success;
    }

    public void preloadParts(Long position) {
        if (loadPolicy != null) {
            if (position == null) {
                position = playbackInfo.getCurrentPosition();
            }

            // With current part 2 and preload count 3, parts 3 to 5 are tried, capped at the last
            // part.
            int preloadCount = loadPolicy.getPreloadCount();
            int currentPart = toPartIndex(position);
            int totalPart = toPartIndex(playbackInfo.getDuration());
            int start = currentPart + 1;
            int end = currentPart + preloadCount;

            for (int p = start; p <= end; p++) {
                if (p <= totalPart && shouldFetchPart(p)) {
                    fetchPartDanmaku(p, false);
                }
            }
        }
    }
}
