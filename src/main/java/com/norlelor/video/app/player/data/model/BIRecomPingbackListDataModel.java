/*
 * Keeps two string-to-string pingback tables: an ext1 table and a recommendation table keyed by
 * tvId. Both start from the constructor's maps and then change through player notify events
 * delivered to the listener registered on the overlay context. Ext1 updates are also pushed to the
 * pingback manager. Recommendation values are stored as JSON text and only expanded into maps on
 * lookup.
 */
package com.norlelor.video.app.player.data.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BIRecomPingbackListDataModel implements DataModel {
    private Map<String, String> mBIExt1PingbackMap;
    private Map<String, String> mBIRecomPingbackMap;
    private final OnPlayerNotifyEventListener mNotifyPlayerEvent;
    private OverlayContext mOverlayContext;
    private final String TAG = ("BIPingbackAppendListDataModel@" + Integer.toHexString(hashCode()));

    public BIRecomPingbackListDataModel(OverlayContext overlayContext, Map<String, String> ext1Map, Map<String, String> biRecomMap) {
        // Concurrent maps are used because notify events and readers can touch the tables from
        // different call paths.
        this.mBIExt1PingbackMap = new ConcurrentHashMap();
        this.mBIRecomPingbackMap = new ConcurrentHashMap();
        // Handles notify codes 3, 4 and 6; every other code is only logged.
        this.mNotifyPlayerEvent = new OnPlayerNotifyEventListener() {
            public void onPlayerNotifyEvent(int what, Object data) {
                LogUtils.d(BIRecomPingbackListDataModel.this.TAG, "OnNotifyPlayerListener: " + what);
                Map map;
                switch (what) {
                    case 3:
                        map = (Map) data;
                        // Code 3 replaces the table, so it is cleared first. A null or empty map
                        // therefore leaves the local table empty, and the pingback manager is not
                        // told.
                        BIRecomPingbackListDataModel.this.mBIExt1PingbackMap.clear();
                        if (map != null && !map.isEmpty()) {
                            BIRecomPingbackListDataModel.this.mBIExt1PingbackMap.putAll(map);
                            BIRecomPingbackListDataModel.this.mOverlayContext.getPingbackManager().setBIExt1PingbckList(map);
                            return;
                        }
                        return;
                    case 4:
                        // Code 4 merges into the existing table, so entries with the same key are
                        // overwritten and the rest are kept.
                        map = (Map) data;
                        if (map != null && !map.isEmpty()) {
                            BIRecomPingbackListDataModel.this.mBIExt1PingbackMap.putAll(map);
                            BIRecomPingbackListDataModel.this.mOverlayContext.getPingbackManager().appendBIExt1PingbckList(map);
                            return;
                        }
                        return;
                    case 6:
                        // Code 6 merges into the recommendation table and never calls the pingback
                        // manager. The merged table is logged even when nothing was added.
                        map = (Map) data;
                        if (map != null && !map.isEmpty()) {
                            BIRecomPingbackListDataModel.this.mBIRecomPingbackMap.putAll(map);
                        }
                        LogUtils.d(BIRecomPingbackListDataModel.this.TAG, "APPEND_BI_RECOMMEND: merged = ", BIRecomPingbackListDataModel.this.mBIRecomPingbackMap);
                        return;
                    default:
                        return;
                }
            }
        };
        // The context must be set before registering, because the listener dereferences it for
        // codes 3 and 4.
        this.mOverlayContext = overlayContext;
        if (!(ext1Map == null || ext1Map.isEmpty())) {
            this.mBIExt1PingbackMap.putAll(ext1Map);
            LogUtils.d(this.TAG, "BIRecomPingbackListDataModel: ext1Map = ", ext1Map);
        }
        if (!(biRecomMap == null || biRecomMap.isEmpty())) {
            this.mBIRecomPingbackMap.putAll(biRecomMap);
            LogUtils.d(this.TAG, "BIRecomPingbackListDataModel: biRecomMap = ", biRecomMap);
        }
        // Registration happens last, so an event cannot arrive before the initial maps are copied
        // in.
        this.mOverlayContext.registerOnNotifyPlayerListener(this.mNotifyPlayerEvent);
    }

    /**
     * Parses the stored JSON text for this tvId into a fresh map, turning each value into a
     * string. For example, a value of {"a":1,"b":"x"} yields a→"1", b→"x". A missing or empty
     * value yields an empty map.
     */
    public Map<String, String> getBIRecomPingbackByTvid(String tvId) {
        String value = this.mBIRecomPingbackMap.get(tvId);
        Map<String, String> result = new HashMap();
        JSONObject jsonObj;
        if (StringUtils2.isEmpty(value)) {
            jsonObj = new JSONObject();
        } else {
            jsonObj = JSON.parseObject(value);
        }
        if (jsonObj != null && !jsonObj.isEmpty()) {
            for (String key : jsonObj.keySet()) {
                result.put(key, jsonObj.getString(key));
            }
        }
        return result;
    }

    /**
     * Returns the live concurrent map rather than a copy, so callers see later merges and can
     * change it.
     */
    public Map<String, String> getBIRecomPingbackMap() {
        return this.mBIRecomPingbackMap;
    }

    /**
     * Only the ext1 table is cleared; the recommendation table keeps its entries.
     */
    public void onDestroy() {
        this.mBIExt1PingbackMap.clear();
    }
}
