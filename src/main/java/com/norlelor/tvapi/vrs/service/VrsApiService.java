package com.norlelor.tvapi.vrs.service;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.api.ApiCallback;
import com.norlelor.tvapi.tv2.api.ApiService;
import com.norlelor.video.api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The api service of the VRS servers: always ready, puts the configured domain into the urls
 * and parses answers with fastjson.
 */
public class VrsApiService<T extends ApiResponse> implements ApiService<T> {

    @Override
    public T fetchResult(String response, Class<T> responseClass) {
        return response == null || response.isEmpty() ? null : JSON.parseObject(response, responseClass);
    }

    @Override
    public String getValue(String url) {
        return TVApiTool.parseLicenceUrl(url);
    }

    @Override
    public List<String> getValues(List<String> urls) {
        List<String> values = new ArrayList<String>(urls.size());
        for (String url : urls) {
            values.add(getValue(url));
        }
        return values;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void reportStatus(boolean success, String url, String code, String message) {
        ApiLogger.log("VrsApiService", "success=" + success + ", url=" + url + ", code=" + code + ", " + message);
    }

    @Override
    public void setCallback(ApiCallback callback) {
        callback.onSuccess();
    }
}
