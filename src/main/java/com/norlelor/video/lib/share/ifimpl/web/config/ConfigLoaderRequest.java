/*
 * Fetches a device-list JSON over HTTP, parses it into a DeviceListModel, and falls back to a
 * disk-cached copy when the network path fails. requestNetworkConfig starts an asynchronous GET. A
 * non-empty body goes to parseDeviceList with type 1, while an empty body or an HTTP failure goes
 * straight to loadLocalConfig. A network body that parses overwrites the cache entry. One that
 * does not parse falls through handleFailure to the cache, which is parsed with type 2. Each path
 * ends in onSuccess or onFail on the caller's DeviceListCallback.
 */
package com.norlelor.video.lib.share.ifimpl.web.config;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.project.Project;

import java.net.MalformedURLException;
import java.net.URL;

class ConfigLoaderRequest {
    /**
     * Set once in the constructor and read by requestNetworkConfig.
     */
    private String url = null;

    ConfigLoaderRequest() {
        String domain = Project.getInstance().getBuild().getDomainName();
        // Uses the fixed host when the build has no domain name, so the path part never changes
        // and only the host varies.
        LogUtils.i("ConfigLoaderRequest", "ConfigDataRequest url: ", this.url = "http://static." + (StringUtils.isEmpty(domain) ? "tv-portal.example" : domain) + "/ext/tv/app/dynamic_config_epg.json");
    }

    private void loadLocalConfig(final DeviceListCallback callback) {
        // Same key that parseDeviceList writes after a good network parse, so this reads the last
        // network body that parsed.
        String content = CacheHelper.getDiskCache().get("config/dynamic_config_epg.json", String.class);
        Log.d("ConfigLoaderRequest", "get device info from file: " + content);
        if (StringUtils.isEmpty(content)) {
            callback.onFail("device list is empty in both network and file");
        } else {
            // Type 2 marks cached content, so a parse failure here ends in onFail instead of
            // reading the cache again.
            parseDeviceList(2, content, callback);
        }
    }

    // type 1: content came from the network, so fall back to the cached file; type 2: content came from the cache
    private synchronized void handleFailure(final int type, final DeviceListCallback callback) {
        switch (type) {
            case 1:
                loadLocalConfig(callback);
                break;
            case 2:
                // The cached copy failed too, so nothing is left to try.
                callback.onFail("parse device list error");
                break;
        }
    }

    private void parseDeviceList(final int type, String list, DeviceListCallback callback) {
        try {
            DeviceListModel model = JSON.parseObject(list, DeviceListModel.class);
            // A null result from fastjson is handled the same way as a thrown parse error.
            if (model != null) {
                if (type == 1) {
                    // Only network content is cached, and only after it parsed, so a bad body
                    // never replaces a good cached copy.
                    CacheHelper.getDiskCache().put("config/dynamic_config_epg.json", list);
                }
                callback.onSuccess(model);
            } else {
                handleFailure(type, callback);
            }
        } catch (Exception e) {
            Log.e("ConfigLoaderRequest", "parseDeviceList exception: " + e.getMessage());
            // Also reached if callback.onSuccess throws, since that call runs inside this try.
            handleFailure(type, callback);
        }
    }

    void requestNetworkConfig(final DeviceListCallback callback) {
        // Start time for the cost figure logged in onResponse.
        final long startTime = SystemClock.elapsedRealtime();
        try {
            URL tmpUrl = new URL(this.url);
            HttpRequestConfigManager.registerUrlConfig(tmpUrl.getHost(), tmpUrl.getHost(), false, true);
            HttpFactory.get(this.url).async(true).requestName("ConfigLoaderRequest").execute(new HttpCallBack<HttpResponse>() {
                @Override
                public void onResponse(HttpResponse response) {
                    Log.d("ConfigLoaderRequest", "get network device info cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
                    String list = response.getContent();
                    // An empty body is treated like a network failure and goes straight to the
                    // cache, with nothing written.
                    if (!StringUtils.isEmpty(list)) {
                        Log.d("ConfigLoaderRequest", "get device info from network: " + list);
                        ConfigLoaderRequest.this.parseDeviceList(1, list, callback);
                        return;
                    }
                    Log.e("ConfigLoaderRequest", "get network device info success failed");
                    ConfigLoaderRequest.this.loadLocalConfig(callback);
                }

                @Override
                public void onFailure(ApiException exception) {
                    // Wraps the ApiException's throwable so the reporter gets a plain Exception
                    // tagged with the call that failed.
                    new ExceptionReporter().report(new Exception(exception.getThrowable()), "HttpFactory.get()");
                    Log.e("ConfigLoaderRequest", "get network device info exception: " + exception);
                    ConfigLoaderRequest.this.loadLocalConfig(callback);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    interface DeviceListCallback {
        void onFail(String message);

        void onSuccess(DeviceListModel deviceListModel);
    }
}
