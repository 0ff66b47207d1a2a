/*
 * Keeps an in-memory map from a channel id string to that channel's cached schedule and the time
 * it was stored. getChannelDetails turns a channel list into one schedule per channel, in the same
 * order, and uses a placeholder built from the channel when nothing is cached. putCacheModel
 * prepares and stores a new schedule, replacing any earlier one under the same key.
 */
package com.norlelor.video.app.player.data.provider.carousel;

import android.os.SystemClock;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @description 用于节目单内存缓存
 *
 */
public class ChannelDetailCacheManager {
    private static ChannelDetailCacheManager instance;
    //缓存
    //key: channelPageId
    //value : { 该channelPageId 下数据更新时间，数据 }
    private static Map<String, CarouselChannelDetailCacheModel> detailCache = new HashMap<>(1000);

    public static synchronized ChannelDetailCacheManager getInstance() {
        if (instance == null) {
            instance = new ChannelDetailCacheManager();
        }
        return instance;
    }

    private ChannelDetailCacheManager() {
        LogUtils.d("Player/Lib/Data/ChannelDetailListCacheManager", " init ");
    }

    public List<CarouselResult> getChannelDetails(List<TVChannelCarousel> channels) {
        LogUtils.d("Player/Lib/Data/ChannelDetailListCacheManager", "getCacheChannelDetail = ", ListUtils.getCount(channels));
        List<CarouselResult> channelDetails = new ArrayList<>();

        for (TVChannelCarousel channel : channels) {
            // Keys are String.valueOf(channel.id), so channel 1024 is looked up as "1024";
            // putCacheModel must be given the same form for a hit.
            CarouselChannelDetailCacheModel cacheModel = getCacheModel(String.valueOf(channel.id));

            if (cacheModel != null) {
                channelDetails.add(cacheModel.getDetail());
            } else {
                // A miss still yields an entry, so the output size always equals the input size.
                channelDetails.add(new CarouselResult(channel));
            }
        }
        return channelDetails;
    }

    public CarouselChannelDetailCacheModel getCacheModel(String channelPageId) {
        return detailCache.get(channelPageId);
    }

    public boolean isCacheEmpty() {
        return ListUtils.isEmpty(detailCache);
    }

    public void putCacheModel(String channelPageId, CarouselResult detail) {
        LogUtils.d("Player/Lib/Data/ChannelDetailListCacheManager", " setCacheModel ");
        // prepare() runs before the entry is put in the map, so a reader never finds an unprepared
        // result here.
        detail.prepare();
        long nowTime = SystemClock.elapsedRealtime();

        CarouselChannelDetailCacheModel cacheModel = new CarouselChannelDetailCacheModel();
        cacheModel.setChannelId(channelPageId);
        cacheModel.setDetail(detail);
        cacheModel.setUpdateTime(nowTime);
        detailCache.put(channelPageId, cacheModel);
    }
}
