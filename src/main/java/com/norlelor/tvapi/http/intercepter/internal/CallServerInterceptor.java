/*
 * Runs the request against the network library and does not call proceed. It serializes the
 * request headers to JSON, appends them as the last entry of the URL's parameter vector, and makes
 * a synchronous call on the request's JAPIGroup. The filled JAPIResult becomes an HttpResponse
 * carrying the first network item's total time and an ApiCode mapped from the library's net code.
 * A level-two fuse result also stores the server URL and fuse duration in the shared TvApiConfig.
 */
package com.norlelor.tvapi.http.intercepter.internal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.api.ApiCode;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.intercepter.Interceptor;
import com.norlelor.tvapi.http.request.Request;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIExcutionData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPINetCode;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPINetworkData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.ArrayList;
import java.util.Vector;

public final class CallServerInterceptor implements Interceptor {
    private static final String TAG = "CallServerInterceptor";

    /**
     * Only the level-two fuse strategy code triggers saving; any other code, or a null result,
     * leaves the stored server info as it was.
     */
    private void checkApiCode(JAPIResult result) {
        if (result != null && result.getApiCode() == JAPINetCode.JAPI_NET_CODE_FUSE_STRATEGY_LEVEL_TWO) {
            TvApiConfig.get().saveServerInfo(result.getUrl(), result.getFuseDuration());
        }
    }

    /**
     * Maps each library net code to the ApiCode constant of the same name; a code with no case
     * here maps to null, so the built response can carry a null apiCode.
     */
    private ApiCode createApiCode(JAPINetCode japiCode) {
        ApiCode apiCode = null;
        switch (japiCode) {
            case JAPI_NET_CODE_USER_CANCELED:
                apiCode = ApiCode.JAPI_NET_CODE_USER_CANCELED;
                break;
            case JAPI_NET_CODE_SERVER_ERROR:
                apiCode = ApiCode.JAPI_NET_CODE_SERVER_ERROR;
                break;
            case JAPI_NET_CODE_CONNECT_ERROR:
                apiCode = ApiCode.JAPI_NET_CODE_CONNECT_ERROR;
                break;
            case JAPI_NET_CODE_DOWNLOAD_HEADER_GET_FAILED:
                apiCode = ApiCode.JAPI_NET_CODE_DOWNLOAD_HEADER_GET_FAILED;
                break;
            case JAPI_NET_CODE_FILE_OPEN_FAILED:
                apiCode = ApiCode.JAPI_NET_CODE_FILE_OPEN_FAILED;
                break;
            case JAPI_NET_CODE_CERT_ERROR:
                apiCode = ApiCode.JAPI_NET_CODE_CERT_ERROR;
                break;
            case JAPI_NET_CODE_RESOLVE_FAILED:
                apiCode = ApiCode.JAPI_NET_CODE_RESOLVE_FAILED;
                break;
            case JAPI_NET_CODE_CURL_INIT_FAILED:
                apiCode = ApiCode.JAPI_NET_CODE_CURL_INIT_FAILED;
                break;
            case JAPI_NET_CODE_FREQUENT_REQUEST:
                apiCode = ApiCode.JAPI_NET_CODE_FREQUENT_REQUEST;
                break;
            case JAPI_NET_CODE_URL_ERROR:
                apiCode = ApiCode.JAPI_NET_CODE_URL_ERROR;
                break;
            case JAPI_NET_CODE_VERIFY_FAILED:
                apiCode = ApiCode.JAPI_NET_CODE_VERIFY_FAILED;
                break;
            case JAPI_NET_CODE_INVALID_PARAMETER:
                apiCode = ApiCode.JAPI_NET_CODE_INVALID_PARAMETER;
                break;
            case JAPI_NET_CODE_INVALID_TRY_COUNT:
                apiCode = ApiCode.JAPI_NET_CODE_INVALID_TRY_COUNT;
                break;
            case JAPI_NET_CODE_OK:
                apiCode = ApiCode.JAPI_NET_CODE_OK;
                break;
            default:
                break;
        }
        return apiCode;
    }

    @Override
    public HttpResponse intercept(Chain chain) {
        Request request = chain.request();
        JAPIResult japiResult = new JAPIResult();
        Vector<String> parameters = request.httpUrl().getParameters();
        String headers = null;
        // If fastjson cannot serialize the headers, headers stays null, and that null is still
        // appended below.
        try {
            headers = JSON.toJSONString(request.headers());
        } catch (JSONException e) {
        }
        // The headers JSON goes in as the final element, which is where the registered item
        // callback's buildHeaderParameters reads it back.
        if (parameters != null) {
            parameters.add(headers);
        }
        JAPIGroup jApiGroup = request.japiGroup();
        // Because headers were just appended, a non-null vector always holds at least one element
        // here, so the parameterless callSync runs only when the URL has no parameter vector.
        if (parameters != null && parameters.size() > 0) {
            jApiGroup.callSync(request.httpUrl().getRequestName(), parameters, japiResult);
        } else {
            jApiGroup.callSync(request.httpUrl().getRequestName(), japiResult);
        }

        checkApiCode(japiResult);

        // -1 marks an unknown cost when there is no execution data or no network item; otherwise
        // the first item's total_time_ms is used, so a 120 ms transfer gives 120.
        long costTime = -1;
        JAPIExcutionData japiExcutionData = japiResult.getExecutionData();
        if (japiExcutionData != null) {
            ArrayList<JAPINetworkData> japiNetworkDatas = japiExcutionData.networkDataItems;
            if (japiNetworkDatas != null && japiNetworkDatas.size() > 0) {
                costTime = japiExcutionData.networkDataItems.get(0).total_time_ms;
            }
        }

        return new HttpResponse.Builder()
                .httpCode(japiResult.getHttpCode())
                .content(japiResult.getResponse())
                .headers(japiResult.getRequestHeader())
                .url(japiResult.getUrl())
                .costTime(costTime)
                .apiCode(createApiCode(japiResult.getApiCode()))
                .build();
    }
}
