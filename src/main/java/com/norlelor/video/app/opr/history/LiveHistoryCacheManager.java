/*
 * Keeps the live-channel watch history in three places that are kept in step: an ordered list, a
 * memory cache keyed by channel id, and a disk copy of the list. The constructor fills the list
 * and the cache from disk. saveHistory inserts or moves one entry, rebuilds the cache from the
 * list and writes the whole list back. getHistoryList filters to online channels with positive
 * preference, and getChannelList turns that into channels topped up to five, plus a trailing named
 * entry. The public methods and the loader are synchronized on this instance.
 */
package com.norlelor.video.app.opr.history;

import android.os.SystemClock;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.lib.framework.core.cache.MemoryCache;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.cache2.utils.TypeUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LiveHistoryCacheManager implements LiveHistoryProvider {
    /**
     * Keyed by live channel id; it is cleared and rebuilt from history after every save, so
     * lookups see the same entries as the list.
     */
    private MemoryCache<LiveHistoryInfo> cache;
    private List<LiveHistoryInfo> history;

    public int hashCode() {
        return super.hashCode();
    }

    LiveHistoryCacheManager() {
        this.history = new ArrayList();
        this.cache = new MemoryCache<>(1000);
        loadLocalToMemory();
    }

    /**
     * Appends channels from allChannels whose id is not already in historyChannels, in allChannels
     * order, until the two together reach five. Example: history holds three channels and
     * allChannels is A, B, C, D with B already in history; A and C are added and the loop stops at
     * five. The history list itself is changed and returned.
     */
    private List<LiveChannelModel> mergeChannels(List<LiveChannelModel> allChannels, List<LiveChannelModel> historyChannels) {
        ArrayList newChannels = new ArrayList();
        for (LiveChannelModel liveChannelModel : allChannels) {
            boolean found = false;
            Iterator<LiveChannelModel> it = historyChannels.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (StringUtils.equals(liveChannelModel.getId(), it.next().getId())) {
                        found = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!found) {
                newChannels.add(liveChannelModel);
                // Callers must pass fewer than five history channels, because this test runs only
                // after an addition and checks for exactly five.
                if (newChannels.size() + historyChannels.size() == 5) {
                    break;
                }
            }
        }
        historyChannels.addAll(newChannels);
        return historyChannels;
    }

    private List<LiveChannelModel> convertToChannels(List<LiveHistoryInfo> list) {
        // Null and empty input both give null, not an empty list; getChannelList replaces that
        // with a new list.
        if (ListUtils.isEmpty(list)) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (LiveHistoryInfo liveHistoryInfo : list) {
            if (liveHistoryInfo.getChannelModel() != null) {
                arrayList.add(liveHistoryInfo.getChannelModel());
            }
        }
        LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "convertData() : history channel list size: ", Integer.valueOf(arrayList.size()));
        return arrayList;
    }

    /**
     * Scans for an entry with the same channel id and, when one is found, removes the given object
     * from the list by equals; with no id match the list is left as it is.
     */
    private void removeInfo(LiveHistoryInfo liveHistoryInfo) {
        List<LiveHistoryInfo> list = this.history;
        if (list == null) {
            return;
        }
        int i = 0;
        while (true) {
            if (i < this.history.size()) {
                if (list.get(i).getLiveChannelId().equals(liveHistoryInfo.getLiveChannelId())) {
                    this.history.remove(liveHistoryInfo);
                    break;
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * LinkedHashMap keeps the list order; for a repeated channel id the later entry takes the key.
     * Empty input gives null.
     */
    private Map<String, LiveHistoryInfo> buildMap(List<LiveHistoryInfo> list) {
        if (ListUtils.isEmpty(list)) {
            return null;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(list.size());
        for (LiveHistoryInfo liveHistoryInfo : list) {
            linkedHashMap.put(liveHistoryInfo.getLiveChannelId(), liveHistoryInfo);
        }
        return linkedHashMap;
    }

    private boolean isOnline(LiveHistoryInfo liveHistoryInfo) {
        if (liveHistoryInfo == null) {
            return false;
        }
        return LiveComponentProvider.getLiveDataProvider().isChannelOnline(liveHistoryInfo.getLiveChannelId());
    }

    /**
     * The list and the cache are both cleared first, so a disk read that fails or returns nothing
     * leaves them empty rather than stale.
     */
    private synchronized void loadLocalToMemory() {
        LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "load local data to memory");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        List<LiveHistoryInfo> list = this.history;
        if (list != null) {
            list.clear();
        }
        MemoryCache<LiveHistoryInfo> memoryCache = this.cache;
        if (memoryCache != null) {
            memoryCache.clear();
            try {
                List cachedHistory = (List) CacheHelper.getDiskCache().get("home/home_cache/live_history_info.dem", TypeUtils.newListClass());
                if (!ListUtils.isEmpty(cachedHistory)) {
                    this.history.addAll(cachedHistory);
                    this.cache.putAll(buildMap(this.history));
                }
            } catch (Exception e) {
                LiveLog.errorWithThrowable("Live/Data/LiveHistoryCacheManager", "load data from local to memory exception: ", e);
            }
        }
        LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "loadLocalToMemory: spend time=", Long.valueOf(SystemClock.elapsedRealtime() - elapsedRealtime), ", cache size=", Integer.valueOf(ListUtils.getCount(this.history)));
    }

    // Keeps the list ordered by preference, then by end time, both descending.
    private void insertSorted(LiveHistoryInfo liveHistoryInfo) {
        List<LiveHistoryInfo> list = this.history;
        if (list == null) {
            return;
        }
        int size = list.size();
        if (size == 0) {
            this.history.add(liveHistoryInfo);
            return;
        }
        LiveHistoryInfo last = this.history.get(size - 1);
        // Fast path: an entry that sorts at or after the last one is appended, so equal preference
        // with equal end time goes after the existing entry.
        if (liveHistoryInfo.getPreference() < last.getPreference() || (liveHistoryInfo.getPreference() == last.getPreference() && liveHistoryInfo.getLiveChannelEndTime() <= last.getLiveChannelEndTime())) {
            this.history.add(liveHistoryInfo);
            return;
        }
        // Otherwise the new entry goes before the first entry with lower preference, or with equal
        // preference and an earlier end time. Failing the fast-path test means the last entry
        // meets this condition, so an insert always happens. Example: entries 3/50 and 2/80
        // (preference/end) with a new 2/90 skip the fast path, pass index 0 and land at index 1,
        // giving 3/50, 2/90, 2/80.
        for (int i = 0; i < size; i++) {
            if (this.history.get(i).getPreference() < liveHistoryInfo.getPreference()) {
                this.history.add(i, liveHistoryInfo);
                return;
            } else if (this.history.get(i).getPreference() == liveHistoryInfo.getPreference() && this.history.get(i).getLiveChannelEndTime() < liveHistoryInfo.getLiveChannelEndTime()) {
                this.history.add(i, liveHistoryInfo);
                return;
            }
        }
    }

    private void copyTimes(LiveHistoryInfo from, LiveHistoryInfo to) {
        to.setStartTime(from.getLiveChannelStartTime());
        to.setEndTime(from.getLiveChannelEndTime());
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider
    public synchronized void saveHistory(LiveHistoryInfo liveHistoryInfo) {
        LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "LiveHistoryCacheManager: put info = ", liveHistoryInfo);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (liveHistoryInfo == null) {
            return;
        }
        if (this.cache != null) {
            LiveHistoryInfo existing = this.cache.get(liveHistoryInfo.getLiveChannelId());
            // For a channel already in history, the stored entry takes the new times and is
            // removed and re-inserted. It keeps its other fields, such as preference, and moves to
            // the place its new end time sorts to.
            if (existing != null) {
                copyTimes(liveHistoryInfo, existing);
                removeInfo(existing);
                liveHistoryInfo = existing;
            }
            insertSorted(liveHistoryInfo);
            // The cache is rebuilt from the list as a whole rather than patched, so both hold the
            // same entries.
            this.cache.clear();
            this.cache.putAll(buildMap(this.history));
            try {
                // The full list is written on every save; a write failure is only logged and the
                // in-memory change stays.
                CacheHelper.getDiskCache().put("home/home_cache/live_history_info.dem", this.history);
            } catch (Exception e) {
                LiveLog.errorWithThrowable("Live/Data/LiveHistoryCacheManager", "write data to local exception: ", e);
            }
            LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "write data to LIVE_HISTORY success:  spend time=", Long.valueOf(SystemClock.elapsedRealtime() - elapsedRealtime), ", cache size=", Integer.valueOf(ListUtils.getCount(this.history)));
        }
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider
    public synchronized List<LiveChannelModel> getChannelList() {
        LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "getAlwaysWatchChannelList: start get always watch channel list");
        List<LiveChannelModel> convertToChannels = convertToChannels(getHistoryList());
        // z marks that the history alone already gave five channels, so no topping up from all
        // channels is needed.
        boolean z = false;
        if (ListUtils.isEmpty(convertToChannels)) {
            convertToChannels = new ArrayList<>();
        } else if (convertToChannels.size() >= 5) {
            convertToChannels = convertToChannels.subList(0, 5);
            z = true;
        }
        if (!z) {
            List<LiveChannelModel> allChannels = LiveComponentProvider.getLiveDataProvider().getAllChannels("LiveHistoryCacheManager-->filterLiveChannelList()");
            LogUtils.i("Live/Data/LiveHistoryCacheManager", "allInfoList size == ", Integer.valueOf(allChannels.size()));
            convertToChannels = mergeChannels(allChannels, convertToChannels);
        }
        LiveChannelModel liveChannelModel = new LiveChannelModel();
        liveChannelModel.setName("节目回看");
        // A model with only a name set is always appended last, so the returned list has at least
        // one and at most six entries.
        convertToChannels.add(liveChannelModel);
        return convertToChannels;
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider
    public synchronized List<LiveHistoryInfo> getHistoryList() {
        LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "getLiveHistoryList: start get live history list");
        List<LiveHistoryInfo> infoList = new ArrayList<>();
        if (this.history != null) {
            for (int i = 0; i < this.history.size(); i++) {
                LiveHistoryInfo liveHistoryInfo = this.history.get(i);
                if (isOnline(liveHistoryInfo)) {
                    infoList.add(this.history.get(i));
                } else {
                    LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "getLiveHistoryList:: the channel is offline, channel = ", liveHistoryInfo);
                }
            }
        }
        LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "getLiveHistoryList: infoList.size = ", Integer.valueOf(infoList.size()));
        List<LiveHistoryInfo> result = new ArrayList<>();
        for (int j = 0; j < infoList.size(); j++) {
            if (infoList.get(j).getPreference() > 0) {
                result.add(infoList.get(j));
            }
        }
        if (!ListUtils.isEmpty(result)) {
            for (LiveHistoryInfo keptInfo : result) {
                // Each kept entry's channel model is replaced by the provider's latest version;
                // these are the same objects held in history, so the stored entries change too.
                keptInfo.setChannelModel(LiveComponentProvider.getLiveDataProvider().getLatestChannel(keptInfo.getChannelModel()));
            }
        }
        // At most the first 14 entries are returned, as a view of result.
        if (result.size() >= 14) {
            result = result.subList(0, 14);
        }
        if (ListUtils.isEmpty(result)) {
            LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "getLiveHistoryList: result  is empty!");
        } else {
            LiveLog.infoLog("Live/Data/LiveHistoryCacheManager", "getLiveHistoryList: result.size = ", Integer.valueOf(result.size()));
        }
        return result;
    }
}
