/*
 * Base class for cancellable APIs whose callers receive an IControllableApiCallback, with
 * callAsync supplied by subclasses. Its static block only loads the native library, with the last
 * two loader flags false, and does none of Api's JAPIFactory setup. Unlike Api, each instance
 * keeps its own request counter.
 */
package com.norlelor.tvapi.tv3;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.universal.loader.juniversalloader.JUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIExcutionData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPINetworkData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

public abstract class ControllableApi<T extends ApiResult> implements IControllableApi {
    private Class<T> responseClass;
    private int requestCounter;

    public ControllableApi(Class<T> cls) {
        responseClass = cls;
    }

    /**
     * Ids run from 1 to Integer.MAX_VALUE and then restart at 1 instead of overflowing.
     */
    private int nextRequestId() {
        if (requestCounter == Integer.MAX_VALUE) {
            requestCounter = 0;
        }

        return ++requestCounter;
    }

    /**
     * Logs the url and headers, then one line per attempt up to network_try_count, each with that
     * attempt's timing but always the final response.
     */
    private static void logDetails(String tag, int reqId, JAPIResult result) {
        ApiLogger.log(tag+" id="+reqId, "url-"+result.getUrl());
        if ( result.getRequestHeader() != null ) {
            ApiLogger.log(tag+" id="+reqId, "header-"+result.getRequestHeader());
        }

        if ( result.getExecutionData() != null) {
            JAPIExcutionData data = result.getExecutionData();
            int net_count = data.network_try_count;
            if ( net_count > 0 ) {
                for (int i=0; i<net_count;i++) {
                    JAPINetworkData net_info = data.networkDataItems.get(i);
                    ApiLogger.log(tag+" id="+reqId + ", httpcode="+result.getHttpCode(), "time-" + i + "-" + net_info.total_time_ms + "ms, response-"+result.getResponse());
                }
            }
        } else {
                ApiLogger.log(tag+" id="+reqId + ", httpcode="+result.getHttpCode(), "response-"+result.getResponse());
        }
    }

    /**
     * Maps the body onto responseClass; malformed JSON throws fastjson's JSONException to the
     * caller.
     */
    private T parseResponse(String json) {
        return JSON.parseObject(json, responseClass);
    }

    private static void logRequest(String tag, int reqId, JAPIResult result) {
        ApiLogger.log(tag+" id="+reqId, "url-"+result.getUrl());
        if ( result.getRequestHeader() != null ) {
            ApiLogger.log(tag+" id="+reqId, "header-"+result.getRequestHeader());
        }
    }

    static {
        ApiLogger.log("ControllableApi", "start load so");
        JUniversalLoader.LoadUniversalLibrary(TVApiConfig.get().getContext(), true, true, false, false);
    }
}
