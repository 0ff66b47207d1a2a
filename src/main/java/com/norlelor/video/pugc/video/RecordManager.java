/*
 * Tracks picture-url changes per video and a global balance of shows against clicks, and decides
 * from them whether to show something. record keeps, for each vid in a 100-entry LRU cache, the
 * last url and a count that starts at 1 and grows on each url change. shouldShow is true only when
 * that count equals a dynamically provided threshold and fewer than three shows are unmatched by
 * clicks. recordShow and recordClick move that balance. reset clears everything, and the cache is
 * rebuilt on next use. One shared instance comes from getInstance.
 */
package com.norlelor.video.pugc.video;

import android.util.LruCache;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class RecordManager
{
    private LruCache<Long, RecordEntry> cache;
    private int showCount;
    private int clickCount;

    static class RecordEntry
    {
        int count;
        String url;

        static RecordEntry create(String url, int count) {
            RecordEntry recordEntry = new RecordEntry();
            recordEntry.url = url;
            recordEntry.count = count;
            return recordEntry;
        }

        private RecordEntry() {
        }
    }

    private void ensureCache() {
        if (cache == null) {
            // Holds up to 100 vids; beyond that the least recently used entry is evicted and its
            // count is lost.
            cache = new LruCache<>(100);
        }
    }

    public static RecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private int getThresholdNum() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPUGCGuideThresholdNum();
    }

    public void recordClick() {
        clickCount++;
        LogUtils.d("PUGCVideo/RecordMgr", "click, count: ", Integer.valueOf(clickCount));
    }

    public void reset() {
        cache = null;
        showCount = 0;
        clickCount = 0;
    }

    // Counts how often the picture url of an entry changes.
    public void record(long vid, String vpicUrl) {
        ensureCache();
        RecordEntry entry = cache.get(vid);
        if (entry == null) {
            // A first sighting starts at 1, so with a threshold of 3 a vid needs two later url
            // changes before shouldShow can be true.
            cache.put(vid, RecordEntry.create(vpicUrl, 1));
            LogUtils.d("PUGCVideo/RecordMgr", "record, count: ", Integer.valueOf(1));
            return;
        }
        // Repeating the same url does nothing; only a different url raises the count and becomes
        // the new comparison value.
        if (!cache.get(vid).url.equals(vpicUrl)) {
            cache.get(vid).count++;
            cache.get(vid).url = vpicUrl;
            LogUtils.d("PUGCVideo/RecordMgr", "record, count: ", Integer.valueOf(cache.get(vid).count));
        }
    }

    public boolean shouldShow(long vid) {
        int threshold = getThresholdNum();
        LogUtils.d("PUGCVideo/RecordMgr", "recordThresholdNum: ", Integer.valueOf(threshold));
        // Stop showing once there are three or more shows without a matching click.
        if (showCount - clickCount < 3) {
            ensureCache();
            // The test is equality, so once a later url change pushes the count past the threshold
            // this vid returns false again. With showCount 5 and clickCount 3, 2 < 3, so this
            // check is reached.
            return cache.get(vid) != null && cache.get(vid).count == getThresholdNum();
        }
        LogUtils.d("PUGCVideo/RecordMgr", "shouldn't Show, showCount: ", Integer.valueOf(showCount), " clickCount: ", Integer.valueOf(clickCount));
        return false;
    }

    public void recordShow() {
        showCount++;
        LogUtils.d("PUGCVideo/RecordMgr", "show, count: ", Integer.valueOf(showCount));
    }

    private RecordManager() {
        showCount = 0;
        clickCount = 0;
        ensureCache();
    }

    static class SingletonHolder
    {
        private static final RecordManager INSTANCE = new RecordManager();

        private SingletonHolder() {
        }
    }
}
