/*
 * Holds one JSConfigResult for web pages and fills it first from local JSON, then from a remote
 * load when asked. The constructor reads the reader's local JSON synchronously. If there is none,
 * it builds a config from device values through JSLoadEPGLocalConfig. setConfig asks the reader
 * for the remote config and, on success, re-initializes the same result object and hands it to the
 * listener. Every getter returns that one shared object, so callers that already hold it see the
 * remote values once init runs.
 */
package com.norlelor.video.lib.share.ifimpl.web.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfig;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.JSConfigDataProvider;
import com.norlelor.video.lib.share.ifmanager.features.jsconfig.UrlConfig;

public class JsonConfigDataProvider extends JSConfigDataProvider.Stub implements JSConfigDataProvider {
    /**
     * ConfigLoader supplies the local JSON, the device values and the remote load.
     */
    private final ConfigReader configReader = new ConfigLoader();
    private JSConfigResult configResult;

    JsonConfigDataProvider() {
        LogUtils.d("EPG/web/JsonConfigDataProvider", "JsonConfigDataProvider");
        // configResult has no initializer, so this is true for every new instance and loading runs
        // once per provider.
        if (this.configResult == null) {
            this.configResult = new JSConfigResult();
            loadConfig();
        }
    }

    private void loadConfig() {
        String jsonStr = this.configReader.readLocalJson();
        if (jsonStr == null || jsonStr.equals("")) {
            // With no local JSON, a config string is built from seven device values read through
            // the reader and then parsed like local JSON.
            this.configResult.init(parseJson(JSLoadEPGLocalConfig.createConfig(this.configReader.getValue("hardware"), this.configReader.getValue("product"), this.configReader.getValue("model"), this.configReader.getValue("memory"), this.configReader.getValue("androidVerison"), this.configReader.getValue("apkVersion"), this.configReader.getValue("uuid"))));
            LogUtils.d("EPG/web/JsonConfigDataProvider", "create json config");
            return;
        }
        this.configResult.init(parseJson(jsonStr));
        LogUtils.d("EPG/web/JsonConfigDataProvider", "load local json success");
    }

    /**
     * Returns null for empty input or a parse error, so init may be given null.
     */
    private JSONObject parseJson(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            if (!StringUtils.isEmpty(jsonStr)) {
                jsonObject = JSON.parseObject(jsonStr);
            }
        } catch (Exception e) {
            LogUtils.d("EPG/web/JsonConfigDataProvider", "parseJsonResult exception happens: ", e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public void setConfig(ConfigListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("EPG/web/JsonConfigDataProvider", "loadData");
        }
        this.configReader.loadRemote(new ConfigReader.ConfigReaderCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.d("EPG/web/JsonConfigDataProvider", "getEPGConfig onSuccess");
                // Re-initializes the existing object rather than replacing it, so references
                // handed out earlier see the remote config.
                JsonConfigDataProvider.this.configResult.init(result);
                ConfigListener configListener = listener;
                if (configListener != null) {
                    configListener.onConfigReady(JsonConfigDataProvider.this.configResult);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the listener is not called and the local config stays in place.
                LogUtils.d("EPG/web/JsonConfigDataProvider", "getEPGConfig onFail: ", msg);
            }
        });
    }

    @Override
    public void setMemoryLevel(int level) {
        JSConfigResult current = this.configResult;
        if (current != null) {
            current.setMemoryLevel(level);
        }
    }

    @Override
    public UrlConfig getUrlConfig() {
        // Builds a new UrlConfig on each call from the current config.
        return new UrlConfig(this.configResult != null ? this.configResult.getConfig() : null);
    }

    /** The config the pages run with: the one read last. */
    @Override
    public JSConfig getConfigData() {
        return getCacheConfig();
    }

    @Override
    public JSConfig getCacheConfig() {
        return this.configResult;
    }

    @Override
    public int getMemoryLevel() {
        JSConfigResult current = this.configResult;
        if (current != null) {
            return current.getMemoryLevel();
        }
        // Level reported when no result object exists.
        return 2;
    }
}
