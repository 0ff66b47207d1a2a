/*
 * Caches the carousel channel list, channel details and channel tags in static lists, each guarded
 * by its own lock. It also records in SharedPreferences when the list or the detail data was last
 * refreshed. The setters replace a list's content only when the new list is non-empty, so an empty
 * or null response keeps the previous data. Readers get either the stored list itself or a
 * filtered copy, such as the channels named by a tag or their schedules from
 * ChannelDetailCacheManager. isChannelOverTime and updateCacheTime share the preference keys and
 * both use SystemClock.elapsedRealtime.
 */
package com.norlelor.video.app.player.data.provider.carousel;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerTestConfig;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @description 用于轮播通道列表/详情/标签内存缓存
 *
 */
public class ChannelListCacheManager {

    private static ChannelListCacheManager instance;
    private static List<TVChannelCarousel> channels = new ArrayList<>();
    private static List<CarouselResult> channelDetails = new ArrayList<>();
    private static List<TVChannelCarouselTag> channelTags = new ArrayList<>();

    /**
     * Separate locks let channel, detail and tag updates proceed independently, and each lock
     * guards only its own list.
     */
    private final Object channelLock = new Object();
    private final Object detailLock = new Object();
    private final Object tagLock = new Object();

    public static synchronized ChannelListCacheManager getInstance() {
        if (instance == null) {
            instance = new ChannelListCacheManager();
        }
        return instance;
    }

    private ChannelListCacheManager() {
        LogUtils.d("Player/Lib/Data/ChannelDetailListCacheManager", " init ");
    }

    /**
     * A linear scan by id that returns the first match, or logs and returns null when no channel
     * has that id.
     */
    public TVChannelCarousel findChannel(long channelId) {
        synchronized (channelLock) {
            for (TVChannelCarousel temp : channels) {
                if (temp.id == channelId) {
                    return temp;
                }
            }
            LogUtils.e("Player/Lib/Data/ChannelDetailListCacheManager", channelId, "noFind", ListUtils2.listSize(channels));
            return null;
        }
    }

    /**
     * Returns null when no cached channel matches the tag. Otherwise it returns a new list with
     * one schedule per matching channel, in channel-list order.
     */
    public List<CarouselResult> getChannelDetailsByTag(TVChannelCarouselTag tag) {
        List<TVChannelCarousel> result = getChannelsWithTags(tag);

        if (ListUtils2.isListEmpty(result)) {
            LogUtils.e("Player/Lib/Data/ChannelDetailListCacheManager", "getAllChannelDetailWithTags no channel");
            return null;
        }

        synchronized (detailLock) {
            List<CarouselResult> details = new ArrayList<>();
            details.addAll(ChannelDetailCacheManager.getInstance().getChannelDetails(result));
            return details;
        }
    }

    public List<TVChannelCarousel> getChannelList() {
        synchronized (channelLock) {
            // Returns the stored list itself rather than a copy, so the caller sees later
            // setChannels updates, and the lock covers only reading the reference.
            return channels;
        }
    }

    public List<TVChannelCarousel> getChannelsWithTags(TVChannelCarouselTag tag) {
        if (ListUtils2.isListEmpty(channels)) {
            LogUtils.e("Player/Lib/Data/ChannelDetailListCacheManager", "getAllChannelsWithTags no channel");
            return null;
        }

        synchronized (channelLock) {
            List<TVChannelCarousel> list = new ArrayList<>();

            for (TVChannelCarousel channel : channels) {
                // A tag without cid logs once per channel and matches nothing, so the result is an
                // empty list.
                if (ListUtils2.isListEmpty(tag.cid)) {
                    LogUtils.e("Player/Lib/Data/ChannelDetailListCacheManager", "what is this!? ", tag);
                } else {
                    for (String value : tag.cid) {
                        // Each cid is parsed with Long.valueOf, which throws NumberFormatException
                        // for non-numeric text. A channel named twice in cid is added twice.
                        if (channel.id == Long.valueOf(value)) {
                            list.add(channel);
                        }
                    }
                }
            }
            return list;
        }
    }

    public List<TVChannelCarouselTag> getChannelTags() {
        synchronized (tagLock) {
            return channelTags;
        }
    }

    /**
     * 判断列表是否超时
     *
     * @param cacheType 0:Channellist, 1:ChannelDetailList
     */
    public boolean isChannelOverTime(int cacheType) {
        SharedPreferences spf = PreferencesFactory.getPreferences("carouselchannelcachetime");
        String cacheTimeString;

        if (cacheType == 0) {
            cacheTimeString = spf.getString("channel_cachetime", "");
        } else {
            cacheTimeString = spf.getString("channeldetail_cachetime", "");
        }

        // A missing stored time counts as expired, so data that was never timed is always reported
        // as stale.
        if (StringUtils2.isEmpty(cacheTimeString)) {
            LogUtils.d("Player/Lib/Data/ChannelDetailListCacheManager", "isChannelOverTime, cacheTimeString invalid");
            return true;
        }

        long nowTime = SystemClock.elapsedRealtime();
        // Long.valueOf throws NumberFormatException if the stored text is not a number.
        long cacheTime = Long.valueOf(cacheTimeString);
        boolean isOverTime;
        int timeOutTime = PlayerTestConfig.getChannelListCacheTime();

        if (cacheType == 0) {
            // The channel-list timeout is the test setting, or 24 * 60 * 60 * 1000 = 86400000 ms
            // when the setting is negative; a setting of 0 makes any later check expire. The
            // detail timeout is always 15 * 60 * 1000 = 900000 ms.
            timeOutTime = (timeOutTime < 0) ? (24 * 60 * 60 * 1000) : timeOutTime;
        } else {
            timeOutTime = 15 * 60 * 1000;
        }

        // For example, a cacheTime of 1000000 with the 86400000 ms default expires once nowTime
        // passes 87400000.
        isOverTime = (cacheTime + timeOutTime < nowTime);
        LogUtils.d("Player/Lib/Data/ChannelDetailListCacheManager", "isChannelOverTime, cacheTime=", cacheTime, ", nowTime", nowTime, ", overTime =", isOverTime, " timeOutTime", timeOutTime);

        return isOverTime;
    }

    public void updateCacheTime(int cacheType) {
        SharedPreferences spf = PreferencesFactory.getPreferences("carouselchannelcachetime");
        long nowTime = SystemClock.elapsedRealtime();
        if (cacheType == 0) {
            // apply() writes to disk asynchronously, but the in-memory preferences hold the new
            // time at once, so a following isChannelOverTime call sees it.
            spf.edit().putString("channel_cachetime", String.valueOf(nowTime)).apply();
        } else {
            spf.edit().putString("channeldetail_cachetime", String.valueOf(nowTime)).apply();
        }
    }

    public void setChannelDetails(List<CarouselResult> channelDetails) {
        synchronized (detailLock) {
            // Empty or null input leaves the cached content unchanged rather than clearing it.
            if (!ListUtils2.isListEmpty(channelDetails)) {
                ChannelListCacheManager.channelDetails.clear();
                ChannelListCacheManager.channelDetails.addAll(channelDetails);
            }
        }
    }

    public void setChannels(List<TVChannelCarousel> list) {
        synchronized (channelLock) {
            if (!ListUtils2.isListEmpty(list)) {
                channels.clear();
                channels.addAll(list);
            }
        }
    }

    public void setChannelTags(List<TVChannelCarouselTag> channelTags) {
        synchronized (tagLock) {
            if (!ListUtils2.isListEmpty(channelTags)) {
                ChannelListCacheManager.channelTags.clear();
                ChannelListCacheManager.channelTags.addAll(channelTags);
            }
        }
    }
}
