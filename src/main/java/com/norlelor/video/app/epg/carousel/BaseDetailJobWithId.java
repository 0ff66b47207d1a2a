package com.norlelor.video.app.epg.carousel;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.CarouselHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.ICarouselHistoryCacheManager;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel history that CarouselHistoryCacheManagerCreater hands out: the channels watched
 * lately, newest first, one entry a channel, kept in the preferences file "carousel_history_list"
 * so that every instance sees what another added.
 */
public class BaseDetailJobWithId implements ICarouselHistoryCacheManager {
    private static final String KEY = "history";
    private List<CarouselHistoryInfo> historyList = new ArrayList<>();

    private static SharedPreferences store() {
        return PreferencesFactory.getPreferences("carousel_history_list");
    }

    @Override
    public void loadCache() {
        List<CarouselHistoryInfo> list = new ArrayList<>();
        JSONArray array = JSONArray.parseArray(store().getString(KEY, "[]"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            CarouselHistoryInfo info = new CarouselHistoryInfo(o.getString("id"), o.getString("no"), o.getString("name"));
            info.setStartTime(o.getLongValue("start"));
            info.setEndTime(o.getLongValue("end"));
            list.add(info);
        }
        historyList = list;
    }

    @Override
    public List<CarouselHistoryInfo> getHistoryList() {
        return historyList;
    }

    @Override
    public void addCarouselHistory(CarouselHistoryInfo info) {
        loadCache();
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (historyList.get(i).getCarouselChannelId() != null
                    && historyList.get(i).getCarouselChannelId().equals(info.getCarouselChannelId())) {
                historyList.remove(i);
            }
        }
        historyList.add(0, info);
        JSONArray array = new JSONArray();
        for (CarouselHistoryInfo h : historyList) {
            JSONObject o = new JSONObject();
            o.put("id", h.getCarouselChannelId());
            o.put("no", h.getCarouselChannelNo());
            o.put("name", h.getCarouselChannelName());
            o.put("start", h.getStartTime());
            o.put("end", h.getEndTime());
            array.add(o);
        }
        store().edit().putString(KEY, array.toJSONString()).apply();
    }

    @Override
    public Object getInterface() {
        return this;
    }
}
