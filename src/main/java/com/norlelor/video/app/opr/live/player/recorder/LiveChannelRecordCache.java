/*
 * Keeps a per-user list of watched live channels, with an in-memory LRU cache in front of a disk
 * cache keyed by user id ("anonymous_user" when the id is empty). A read fills memory from disk
 * when memory is empty, drops channels that LiveDataProvider no longer reports as available, and
 * writes back to disk only if something was dropped. Each write changes memory first and then
 * replaces the user's disk entry with the whole memory list. Only getAllRecords updates lastUid,
 * so removeRecord and saveRecord call it first when the user has changed. The public methods are
 * synchronized on the singleton and catch their own exceptions.
 */
package com.norlelor.video.app.opr.live.player.recorder;

import android.text.TextUtils;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.log.live.provider.LiveDataProvider;
import com.norlelor.video.app.opr.live.player.playback.recorder.DiskPlaybackRecordCache;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class LiveChannelRecordCache {
    private LiveChannelRecordLruCache memoryCache;
    private DiskPlaybackRecordCache diskCache;

    /**
     * Starts as null, while getCurrentUid never returns an empty value. The first isUserChanged
     * check is therefore always true, which forces the first read to load from disk.
     */
    private String lastUid;

    /**
     * Removes elements in place through the iterator, so the caller's list is changed directly.
     * Returns true if at least one element was removed; the log line checks availability a second
     * time.
     */
    private boolean removeInvalidRecords(List<LiveChannelModel> recordList) {
        boolean changed = false;
        if (!ListUtils.isEmpty(recordList)) {
            for(ListIterator<LiveChannelModel> iterator = recordList.listIterator(); iterator.hasNext(); ) {
                LiveChannelModel data = iterator.next();
                if (isOfflineChannel(data)) {
                    iterator.remove();
                    changed = true;
                    LiveLog.infoLog("live/record/LiveChannelRecordCache", "delete invalid data: ", data, ", isOfflineChannel=", isOfflineChannel(data));
                }
            }
        }
        return changed;
    }

    private File getRecordFile(String subDir) {
        // Resolves to <app files dir>/live_channel/<subDir>.
        String live_channel = AppRuntimeEnv.get().getApplicationContext().getFilesDir() + File.separator + "live_channel";

        String dir = live_channel + File.separator + subDir;
        return new File(dir);
    }
    /**
     * The holder idiom creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static final class LiveChannelRecordCacheHolder {
        private static final LiveChannelRecordCache instance = new LiveChannelRecordCache();
    }
    public static LiveChannelRecordCache getInstance() {
        return LiveChannelRecordCacheHolder.instance;
    }
    private String getCurrentUid() {
        String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
        if (TextUtils.isEmpty(uid)) {
            uid = "anonymous_user";
        }
        return uid;
    }
    private LiveChannelRecordCache() {
        initMemoryCache();
    }
    private void initMemoryCache() {
        memoryCache = new LiveChannelRecordLruCache();
        initDiskCache();
    }
    private synchronized void initDiskCache() {
        // The disk cache is rebuilt only when it is absent or has been closed, so repeated calls
        // reuse the open one.
        if (diskCache == null || diskCache.isClosed()) {
            File file = getRecordFile("livechannel_records");
            diskCache = new DiskPlaybackRecordCache(file);
        }
    }

    private boolean isOfflineChannel(LiveChannelModel data) {
        return !LiveDataProvider.getInstance().isChannelAvailable(data.getId());
    }

    private boolean isUserChanged() {
        return !TextUtils.equals(lastUid, getCurrentUid());
    }

    /**
     * Replaces the current user's whole disk entry with a snapshot of memory, so anything removed
     * from memory also disappears from disk.
     */
    private synchronized void saveToDisk() {
        if (diskCache == null) {
            LiveLog.errorLog("live/record/LiveChannelRecordCache", "save records to disk cache: diskLruCache is null");
        } else {
            diskCache.put(getCurrentUid(), memoryCache.getAllRecords());
            LiveLog.infoLog("live/record/LiveChannelRecordCache", "save records to disk cache:, records.size=", memoryCache.getAllRecords().size());
        }
    }

    /**
     * Only the current user's disk entry is removed; other users' entries stay. The disk cache is
     * then set to null and rebuilt on the same directory. lastUid is left unchanged.
     */
    public synchronized void clearCache() {
        try {
            if (memoryCache != null) {
                memoryCache.clear();
                LiveLog.infoLog("live/record/LiveChannelRecordCache", "Memory cache cleared");
            }

            if (diskCache != null) {
                diskCache.remove(getCurrentUid());
                LiveLog.infoLog("live/record/LiveChannelRecordCache", "Disk cache cleared");
            }

            diskCache = null;

            initDiskCache();
        } catch (Exception e) {
            LiveLog.errorWithThrowable("live/record/LiveChannelRecordCache", "clearCache: exception", e);
        }
    }

    public synchronized List<LiveChannelModel> getAllRecords() {
        List<LiveChannelModel> recordList = new ArrayList<>();
        try {
            if (diskCache == null) {
                LiveLog.errorLog("live/record/LiveChannelRecordCache", "getAllRecordsFromCache: diskLruCache is null, return empty list");
                return Collections.emptyList();
            }

            // On a user switch the previous user's records are dropped from memory, so the branch
            // below loads the new user's list from disk.
            if (isUserChanged()) {
                LiveLog.infoLog("live/record/LiveChannelRecordCache", "user changed: currentUID=", lastUid, ", getUID=", getCurrentUid());
                memoryCache.clear();
            }

            lastUid = getCurrentUid();

            recordList.addAll(memoryCache.getAllRecords());

            LiveLog.infoLog("live/record/LiveChannelRecordCache", "get records from memory cache, recordList.size=", recordList.size());

            if (ListUtils.isEmpty(recordList)) {
                // Unchecked cast of whatever the disk cache holds for this uid. The returned list
                // replaces the copied list and is pruned in place below.
                recordList = (List<LiveChannelModel>) diskCache.get(lastUid);
                if (ListUtils.isEmpty(recordList)) {
                    LiveLog.infoLog("live/record/LiveChannelRecordCache", "memory and disk cache is empty");
                } else {
                    LiveLog.infoLog("live/record/LiveChannelRecordCache", "memory cache is empty, get records from disk cache, recordList.size=", recordList.size());
                    boolean changed = removeInvalidRecords(recordList);
                    // Memory is refilled from the pruned disk list, and disk is rewritten only
                    // when pruning removed entries.
                    memoryCache.putAllRecords(recordList);

                    if (changed) {
                        saveToDisk();
                    }
                }
            } else {
                // The list here is a copy of memory, so after pruning, memory is cleared and
                // rebuilt from it and disk is rewritten to match.
                if (removeInvalidRecords(recordList)) {
                    memoryCache.clear();
                    memoryCache.putAllRecords(recordList);
                    saveToDisk();
                }
            }
        } catch (Exception e) {
            // Any failure returns an immutable empty list rather than propagating the exception.
            recordList = Collections.emptyList();
            LiveLog.errorWithThrowable("live/record/LiveChannelRecordCache", "getAllRecordsFromCache: exception", e);
        }
        return recordList;
    }

    public synchronized LiveChannelModel removeRecord(LiveChannelModel channelModel) {
        LiveChannelModel data = null;
        try {
            // Reloads when the user has changed, so the removal applies to the current user's
            // records and is saved under the current uid.
            if (isUserChanged()) {
                getAllRecords();
            }
            // Returns null when the id is empty or not present; disk is rewritten in either case.
            data = memoryCache.removeRecord(channelModel);
            saveToDisk();
        } catch (Exception e) {
            LiveLog.errorWithThrowable("live/record/LiveChannelRecordCache", "removeRecordFromCache: exception", e);
        }
        return data;
    }

    public synchronized void saveRecord(LiveChannelModel record) {
        try {
            if (record == null) {
                LiveLog.errorLog("live/record/LiveChannelRecordCache", "saveRecord: record is null!");
                return;
            }
            List<LiveChannelModel> curRecordList;
            if (isUserChanged()) {
                curRecordList = getAllRecords();
            } else {
                curRecordList = memoryCache.getAllRecords();
            }
            if (!ListUtils.isEmpty(curRecordList)) {
                // The list is in LruCache snapshot order, least recent first, so its last element
                // is the most recently saved record. With [A, B], saving B again returns here
                // without writing, while saving A moves A to the end and rewrites disk.
                if (curRecordList.get(curRecordList.size() - 1).equals(record)) {
                    LogUtils.d("live/record/LiveChannelRecordCache",  "record is last,end save");
                    return;
                }
            }
            if (memoryCache != null) {
                memoryCache.putRecord(record);
                LiveLog.infoLog("live/record/LiveChannelRecordCache", "add record to memory cache, record=", record);
            }

            saveToDisk();

        } catch (Exception e) {
            LiveLog.errorWithThrowable("live/record/LiveChannelRecordCache", "saveRecord exception: ", e);
        }
    }

}
