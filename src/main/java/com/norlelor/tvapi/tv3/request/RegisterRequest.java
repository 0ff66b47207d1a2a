package com.norlelor.tvapi.tv3.request;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.cache.RegisterDataCache;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.result.RegisterResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

/**
 * Registers the device with the itv host (POST api/register) and keeps the credentials of the
 * answer in the register cache, where every later request reads them.
 */
public final class RegisterRequest<T extends ApiResult> extends Api<T> {

    public RegisterRequest(Class<T> clazz) {
        super(clazz);
        helper.getCertPath();
    }

    /** The POST body: the device and build values, and the unique id of an earlier registration. */
    public static String getBody() {
        TVApiConfig config = TVApiConfig.get();
        JSONObject body = new JSONObject();
        body.put("deviceId", config.getPassportId());
        body.put("mac", config.getMac());
        body.put("uuid", config.getUuid());
        body.put("apkVersion", config.getApkVersion());
        body.put("hardware", config.getHardware());
        body.put("memorySize", config.getMemorySize());
        body.put("model", Build.MODEL);
        body.put("uniqueId", ApiDataCache.getRegisterDataCache().getUniqueId());
        return body.toJSONString();
    }

    @Override
    protected final void doCall(final IApiCallback<T> callback, String... params) {
        int id = nextRequestId();
        JAPIGroup group = helper.createGroup(callback);
        if (group == null) {
            return;
        }
        JAPIResult result = new JAPIResult();
        group.callSync("register", result);
        logResult("RegisterRequest", id, result);
        handleResultEmptyOk(result, new IApiCallback<T>() {
            @Override
            public void onSuccess(T res) {
                RegisterResult.Data data = ((RegisterResult) res).data;
                if (data == null) {
                    callback.onException(new ApiException(200, "-100", new Exception("no register data")));
                    return;
                }
                RegisterDataCache cache = ApiDataCache.getRegisterDataCache();
                cache.putAuthorization(data.authorization);
                cache.putPASS_PARAM(data.passParam);
                cache.putDrmEnableFlag(data.drmEnableFlag);
                cache.putManId(data.manId);
                cache.putSubManId(data.subManId);
                cache.putUniqueId(data.uniqueId);
                cache.putENCRYPTKey(data.encryptKey);
                callback.onSuccess(res);
            }

            @Override
            public void onException(ApiException e) {
                callback.onException(e);
            }
        });
    }
}
