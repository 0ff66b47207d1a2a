package com.norlelor.video.lib.share.ifimpl.web.config;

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

    public void setMemoryLevel(int memoryLevel) {
        this.memoryLevel = memoryLevel;
    }
}
