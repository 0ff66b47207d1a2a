package com.norlelor.video.lib.share.ifimpl.web.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfig;

/**
 * The web configuration last read (local file or server), with the memory level set on it.
 */
public class JSConfigResult implements JSConfig {
    /** The level assumed until one is set, as JsonConfigDataProvider answers without a result. */
    private int memoryLevel = 2;
    private JSONObject config;

    public void init(JSONObject config) {
        this.config = config;
    }

    JSONObject getConfig() {
        return config;
    }

    @Override
    public String getConfigJson() {
        return config == null ? "" : config.toJSONString();
    }

    @Override
    public int getMemoryLevel() {
        return memoryLevel;
    }

    @Override
    public boolean isAccelerateExclude(String url) {
        JSONArray excluded = config != null ? config.getJSONArray("accelerateExclude") : null;
        if (url == null || excluded == null) {
            return false;
        }
        for (int i = 0; i < excluded.size(); i++) {
            String prefix = excluded.getString(i);
            if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void setMemoryLevel(int memoryLevel) {
        this.memoryLevel = memoryLevel;
    }
}
