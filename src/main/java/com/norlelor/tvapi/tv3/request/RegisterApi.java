/*
 * Registers the device through "tv40_register" and stores the credentials the server returns.
 * doCall first requires a non-empty apk version, uuid and mac from TVApiConfig, then sends the
 * register key, the secret key and an optional caller value, parses a 200 response into
 * TV40DeviceCheckResult, and copies the api key, auth id, hide string, IP region and server IP
 * into the shared TV API property before reporting success. KeyboardApi and LiveChannelListApi
 * send the stored auth id, so they rely on this call having stored one.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.ItvApi;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.TV40DeviceCheckResult;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class RegisterApi<T extends ApiResult> extends Api<T> {

    /**
     * Static, so every RegisterApi instance shares it and it holds the id of the most recent call.
     */
    private static int requestId;
    private static final String registerApiName = "TV40RegisterApi";

    public RegisterApi(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... param) {
        //参数有效性验证
        TVApiConfig tvApiConfig = TVApiConfig.get();
        String apkVersion = tvApiConfig.getApkVersion();
        String uuid = tvApiConfig.getUuid();
        String mac = tvApiConfig.getMac();
        // Each value is checked on its own; if any one is empty, e.g. the mac, the call is
        // reported with "-1010" and a message carrying all three values, and nothing is sent.
        if (HashUtil.isEmptyValue(new String[]{apkVersion}) || HashUtil.isEmptyValue(new String[]{uuid})
                || HashUtil.isEmptyValue(new String[]{mac})) {
            callback.onException(new ApiException(0, "-1010", new Exception("mac="
                    + mac + ",uuid=" + uuid + ",apkversion=" + apkVersion)));
            return;
        }
        requestId = nextRequestId();
        JAPIGroup group = ((ItvApi) UniversalApiManager.getInstance().getItvApi()).createGroup(callback);

        if (group == null) {
            return;
        }

        Vector<String> params = new Vector<String>(3);
        params.add(TVApiBase.getRegisterKey());
        params.add(TVApiBase.getSecretKey());
        // The caller's value is used only when exactly one is passed; otherwise an empty string
        // fills the third slot, so the server always receives three values.
        if (param != null && param.length == 1) {
            params.add(param[0]);
        } else {
            params.add("");
        }
        JAPIResult result = new JAPIResult();
        group.callSync("tv40_register", params, result);
        logResult(registerApiName, requestId, result);
        handleFuse(result);
        int httpCode = result.getHttpCode();
        String url = result.getUrl();
        // Any status other than 200, including 0, logs the response and reports an empty code with
        // the request URL.
        if (httpCode != 200) {
            //httpCode error
            logResponse(registerApiName, requestId, result);
            callback.onException(new ApiException(httpCode, "", url, new Exception("http code = " + httpCode)));
            return;
        }
        String resp = result.getResponse();//获得数据转为对应的对象
        // A null response, or parsed data without a data object, is reported as an error.
        if (resp != null) {
            try {
                TV40DeviceCheckResult ret = JSON.parseObject(resp, TV40DeviceCheckResult.class);
                if (ret != null && ret.data != null) {
                    //判断version是否跟版本信息一样。
                    String version = ret.data.version;
                    // When the server version equals the local one, e.g. both "1.2", version and
                    // url are cleared and upgradeType set to -1, so the result offers no upgrade;
                    // "1.3" against "1.2" is left as returned.
                    if (version != null && !version.equals("") && version.equals(TVApiBase.getTVApiProperty().getVersion())) {//版本号相同
                        ret.data.version = "";
                        ret.data.url = "";
                        ret.data.upgradeType = -1;
                    }
                    //设置value
                    TVApiBase.getTVApiProperty().setApiKey(ret.data.apiKey);
                    // These values are written before onSuccess, so the callback can already read
                    // them from the TV API property.
                    TVApiBase.getTVApiProperty().setAuthId(ret.data.authId);
                    TVApiBase.getTVApiProperty().setHideString(ret.data.hide);
                    TVApiBase.getTVApiProperty().setIpLoc(ret.data.getIpRegion());
                    TVApiBase.getTVApiProperty().setIpAddress_server(ret.data.ip);
                    ((IApiCallback) callback).onSuccess(ret);
                    return;
                }
            } catch (JSONException e) {//json parse error
                callback.onException(new ApiException(httpCode, "-100", url, new Exception("json parse error!")));
                return;
            }
        }
        // Reached for a null response, a null parse result or a result without data; all are
        // reported as "-100".
        callback.onException(new ApiException(httpCode, "-100", url, new Exception("empty response or missing data!")));
    }
}
