package com.norlelor.video.app.opr.live.data.source.local;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live data kept on this device: the categories, the channels of each category ("all_channels"
 * holds every channel) and the recommended channels, saved to the dynamic cache when the server
 * answers and read back when it does not.
 */
public class LiveLocalDataSource {
    private static final String KEY_CATEGORIES = "live_categories";
    private static final String KEY_CHANNELS = "live_channels";
    private static final String KEY_RECOMMEND = "live_recommend_channels";
    private static LiveLocalDataSource instance;
    private final LiveDynamicCacheHelper cacheHelper;

    private LiveLocalDataSource(LiveDynamicCacheHelper cacheHelper) {
        this.cacheHelper = cacheHelper;
    }

    public static synchronized LiveLocalDataSource getInstance(LiveDynamicCacheHelper cacheHelper) {
        if (instance == null) {
            instance = new LiveLocalDataSource(cacheHelper);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public List<LiveCategory> getCategories() {
        Object value = cacheHelper.get(KEY_CATEGORIES);
        return value instanceof List ? (List<LiveCategory>) value : new ArrayList<LiveCategory>();
    }

    public void saveCategories(List<LiveCategory> categories) {
        cacheHelper.put(KEY_CATEGORIES, new ArrayList<>(categories));
    }

    @SuppressWarnings("unchecked")
    public Map<String, List<LiveChannelModel>> getChannelMap() {
        Object value = cacheHelper.get(KEY_CHANNELS);
        return value instanceof Map ? (Map<String, List<LiveChannelModel>>) value
                : new HashMap<String, List<LiveChannelModel>>();
    }

    public void saveChannels(Map<String, List<LiveChannelModel>> channels) {
        cacheHelper.put(KEY_CHANNELS, new HashMap<>(channels));
    }

    public List<LiveChannelModel> getAllChannels() {
        List<LiveChannelModel> all = getChannelMap().get("all_channels");
        return all == null ? new ArrayList<LiveChannelModel>() : all;
    }

    public Observable<List<LiveChannelModel>> observeRecommendChannels() {
        return Observable.create(new ObservableOnSubscribe<List<LiveChannelModel>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void subscribe(ObservableEmitter<List<LiveChannelModel>> emitter) {
                Object value = cacheHelper.get(KEY_RECOMMEND);
                emitter.onNext(value instanceof List ? (List<LiveChannelModel>) value : new ArrayList<LiveChannelModel>());
                emitter.onComplete();
            }
        });
    }

    public void saveRecommendChannels(List<LiveChannelModel> channels) {
        cacheHelper.put(KEY_RECOMMEND, new ArrayList<>(channels));
    }
}
