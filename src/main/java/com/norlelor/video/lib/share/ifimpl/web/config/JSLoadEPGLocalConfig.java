package com.norlelor.video.lib.share.ifimpl.web.config;

import com.alibaba.fastjson.JSONObject;

/**
 * The web config a page gets before (or without) the server's device list: the device it runs on.
 */
class JSLoadEPGLocalConfig {
    static String createConfig(String hardware, String product, String model, String memory,
                               String androidVersion, String apkVersion, String uuid) {
        JSONObject config = new JSONObject();
        config.put("hardware", hardware);
        config.put("product", product);
        config.put("model", model);
        config.put("memory", memory);
        config.put("androidVersion", androidVersion);
        config.put("apkVersion", apkVersion);
        config.put("uuid", uuid);
        return config.toJSONString();
    }
}
