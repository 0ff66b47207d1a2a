/*
 * Keeps channel tag data on disk under a path built from channel id and tag type, and stores the
 * server time of each save in a preference store so callers can judge freshness. saveTags writes
 * the data and then the time, isExpired compares that time against a five-minute window, and
 * loadTags returns null when the read throws.
 */
package com.norlelor.video.app.albumlist.listpage.tagcache;

import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.util.Locale;

public class ChannelTagCache {
    private final static String logTag = "a";
    private AppPreference preference;
    /**
     * Created eagerly, so the preference store is opened with the application context that exists
     * when the class is first initialised.
     */
    private final static ChannelTagCache instance = new ChannelTagCache();

    private ChannelTagCache() {
        preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "channel_tag");
    }

    private String buildTagsPath(int chnId, int tagType) {
        return String.format(Locale.getDefault(), "home/home_cache/channel_tags_%d_%d.dem", chnId, tagType);
    }

    private String buildLastSaveTimeKey(int channelId, int tagType) {
        return String.format(Locale.getDefault(), "last_save_time_%d_%d", channelId, tagType);
    }

    public static ChannelTagCache getInstance() {
        return instance;
    }

    private void saveLastSaveTime(int channelId, int tagType) {
        long timeStamp = DeviceUtils.getServerTimeMillis();
        preference.save(buildLastSaveTimeKey(channelId, tagType), timeStamp);
    }

    public boolean isExpired(int channelId, int tagType) {
        // A pair that was never saved reads as 0, so it always counts as expired.
        long lastSaveTime = preference.getLong(buildLastSaveTimeKey(channelId, tagType), 0);
        long timeStamp = DeviceUtils.getServerTimeMillis();
        long threshold = 5 * 60 * 1000; // in ms
        // Example: saved at 1,000,000 ms and checked at 1,300,001 ms gives 300,001, which is over
        // 300,000, so it is expired; exactly five minutes later it is not yet expired.
        return timeStamp - lastSaveTime > threshold;
    }

    public TwoLevelTag loadTags(int channelId, int tagType) {
        try {
            return CacheHelper.getDiskCache().get(buildTagsPath(channelId, tagType), TwoLevelTag.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(logTag, "loadTags failed! chnId=" + channelId + ", tagType=" + tagType);
        }
        return null;
    }

    public void saveTags(int channelId, int tagType, TwoLevelTag tag) {
        try {
            CacheHelper.getDiskCache().put(buildTagsPath(channelId, tagType), tag);
            // The time is written only after the disk put returns without throwing, so a failed
            // write keeps the earlier save time.
            saveLastSaveTime(channelId, tagType);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(logTag, "saveTags failed! chnId=" + channelId + ", tagType=" + tagType);
        }
    }
}
