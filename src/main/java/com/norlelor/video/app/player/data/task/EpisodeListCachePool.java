/*
 * A process-wide pool of at most five EpisodeListCacheModel objects that other classes of this
 * package fill with add and look up with findByAlbumId. Slots live in a static array and are
 * reused in turn, with nextIndex as the only write cursor.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

class EpisodeListCachePool {
    private static EpisodeListCachePool instance = null;
    private static EpisodeListCacheModel[] models = new EpisodeListCacheModel[5];
    private int nextIndex;

    private EpisodeListCachePool() {
    }

    static synchronized EpisodeListCachePool getInstance() {
        EpisodeListCachePool episodeListCachePool;
        synchronized (EpisodeListCachePool.class) {
            if (instance == null) {
                instance = new EpisodeListCachePool();
            }
            episodeListCachePool = instance;
        }
        return episodeListCachePool;
    }

    // Stores the model in a ring of 5 slots, overwriting the oldest one
    synchronized int add(EpisodeListCacheModel model) {
        int index;
        // Example: after five adds nextIndex is 5, so the sixth add resets it, overwrites slot 0
        // and returns 0.
        if (this.nextIndex < 0 || this.nextIndex >= 5) {
            this.nextIndex = 0;
        }
        models[this.nextIndex] = model;
        index = this.nextIndex;
        this.nextIndex++;
        return index;
    }

    EpisodeListCacheModel findByAlbumId(String tvId) {
        int i = 0;
        // A linear scan that skips empty slots; add never checks for duplicates, so one album id
        // can occupy two slots, and the lower index wins.
        while (i < models.length) {
            if (models[i] == null || !StringUtils.equals(tvId, models[i].getAlbumId())) {
                i++;
            } else {
                return models[i];
            }
        }
        return null;
    }
}
