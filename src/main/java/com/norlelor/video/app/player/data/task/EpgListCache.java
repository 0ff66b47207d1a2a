/*
 * A process-wide, short-lived cache of episode lists keyed by tvId, where each entry also keeps an
 * index alongside its list. put drops any entry for the same tvId, appends the new one and evicts
 * from the front, so list order is insertion order and the front is the oldest. get returns a live
 * entry and removes expired ones of any tvId as it scans. Both methods share one copy-on-write
 * list, so they can iterate and remove without a lock.
 */
package com.norlelor.video.app.player.data.task;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData.EpgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class EpgListCache {
    private final List<Pair<String, CacheEntry>> entries = new CopyOnWriteArrayList();

    static class CacheEntry {
        private final long expireAt;
        private final List<EpgBean> episodes;
        private final int index;

        CacheEntry(long expireAt, List<EpgBean> episodes, int index) {
            this.expireAt = expireAt;
            // The list is copied on the way in, and getEpisodes copies it again on the way out, so
            // no caller can change a cached list.
            this.episodes = new CopyOnWriteArrayList(episodes);
            this.index = index;
        }

        public List<EpgBean> getEpisodes() {
            return new ArrayList(this.episodes);
        }

        public int getIndex() {
            return this.index;
        }
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and JVM class
         * initialisation makes that happen once.
         */
        private static final EpgListCache instance = new EpgListCache();
    }

    public static EpgListCache getInstance() {
        return SingletonHolder.instance;
    }

    private EpgListCache() {
    }

    // Entries expire 30 s after being stored; at most 3 are kept
    void put(String tvId, List<EpgBean> episodes, int index) {
        if (TextUtils.isEmpty(tvId) || ListUtils.isEmpty(episodes)) {
            return;
        }
        for (Pair<String, CacheEntry> p : this.entries) {
            if (p.first.equals(tvId)) {
                this.entries.remove(p);
                break;
            }
        }
        // Example: with A, B, C stored, put(A) gives B, C, A, and a following put(D) gives C, A, D
        // after the front entry is evicted.
        this.entries.add(new Pair(tvId, new CacheEntry(SystemClock.elapsedRealtime() + 30000, new ArrayList(episodes), index)));
        if (this.entries.size() > 3) {
            this.entries.remove(0);
        }
    }

    CacheEntry get(String tvId) {
        if (TextUtils.isEmpty(tvId)) {
            return null;
        }
        CacheEntry cache = null;
        long now = SystemClock.elapsedRealtime();
        // Removing inside the loop works because the copy-on-write iterator walks a snapshot; an
        // expired entry for the requested tvId is dropped and null is returned.
        for (Pair<String, CacheEntry> p : this.entries) {
            if (p.first.equals(tvId)) {
                if (now <= p.second.expireAt) {
                    cache = p.second;
                } else {
                    this.entries.remove(p);
                }
            } else if (now > p.second.expireAt) {
                this.entries.remove(p);
            }
        }
        return cache;
    }
}
