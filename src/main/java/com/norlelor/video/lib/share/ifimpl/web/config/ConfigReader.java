/*
 * Source of config values, local JSON and an asynchronous remote load that reports a JSONObject or
 * a failure message.
 */
package com.norlelor.video.lib.share.ifimpl.web.config;

import com.alibaba.fastjson.JSONObject;

public interface ConfigReader {
    String getValue(String key);

    void loadRemote(ConfigReaderCallback callback);

    String readLocalJson();

    public interface ConfigReaderCallback {
        void onFail(String message);

        void onSuccess(JSONObject result);
    }
}
