/*
 * Reads a stored JSON object of id-to-time pairs from system preferences once, and answers time
 * lookups by id. loadTailerData fills tailerEntries and sets loaded, and findTailerTime then walks
 * the list in order and returns the first entry whose tvId matches.
 */
package com.norlelor.video.app.player.recommend.data;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.lib.share.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigTailerLoader {
    /**
     * Set only after a JSON object has been parsed. An empty or unparsable preference leaves it
     * false, so the next loadTailerData call reads the preference again.
     */
    private boolean loaded = false;
    /**
     * The instance hash in hex keeps the log lines of different loaders apart.
     */
    private final String logTag = "Player/InterRecom/InterRecomVideoTailer@" + Integer.toHexString(hashCode());
    private List<TailerTimeEntry> tailerEntries;

    /**
     * Returns the stored time for tvId. Returns -1 while loading has not completed and -2 when
     * loaded but the id is absent. loadTailerData must run first, because tailerEntries is null
     * until then.
     */
    public int findTailerTime(String tvId) {
        int tailerTime;
        if (!this.loaded) {
            tailerTime = -1;
        } else {
            tailerTime = -2;
        }
        // A match replaces the -1/-2 default. When loading stopped early the list is empty, so -1
        // comes back.
        Iterator<TailerTimeEntry> it2 = this.tailerEntries.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            TailerTimeEntry next = it2.next();
            if (StringUtils2.isEqual(next.getTvId(), tvId)) {
                tailerTime = next.getTime();
                break;
            }
        }
        LogUtils.d(this.logTag, "findTailerTimeByTvId:ret=" + tailerTime + ",tvid=" + tvId);
        return tailerTime;
    }

    public void loadTailerData() {
        if (this.loaded) {
            return;
        }
        String json = SystemPreferences.getString(AppRuntimeEnv.get().getApplicationContext(), "inter_recom_data");
        LogUtils.d(this.logTag, "parser json=" + json);
        // Created before the empty checks, so findTailerTime can iterate even when nothing is
        // stored.
        if (this.tailerEntries == null) {
            this.tailerEntries = new ArrayList<>();
        }
        if (StringUtils2.isEmpty(json)) {
            return;
        }
        JSONObject jsonObject = JsonUtils2.parseObject(json);
        if (jsonObject == null) {
            return;
        }
        // Each key becomes a tvId. For example, {"a":30,"b":"x"} adds a→30, while "b" fails the
        // Integer cast, is logged and skipped, and the remaining keys still load.
        for (String str : jsonObject.keySet()) {
            Object obj = jsonObject.get(str);
            if (obj != null) {
                TailerTimeEntry tailerTimeEntry = new TailerTimeEntry();
                try {
                    tailerTimeEntry.setTvId(str);
                    tailerTimeEntry.setTime(((Integer) obj).intValue());
                    this.tailerEntries.add(tailerTimeEntry);
                } catch (Exception e) {
                    LogUtils.d(this.logTag, "parser exception:" + e.getMessage());
                }
            }
        }
        this.loaded = true;
    }
}
