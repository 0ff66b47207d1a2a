/*
 * Fetches the signed-in user's profile over HTTP and hands a parsed UserProfileResult to an
 * IApiCallback. fetchUserInfo gathers the device and passport ids, signs the six request
 * parameters through buildQdSc, and sends them together with that signature.
 * ProfileResponseCallback then parses the body and routes success or any failure to the caller.
 * fetchUserInfoSync is the non-async entry point that fills agent type and platform code from the
 * project build.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.helper;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.project.Project;
import com.ixnotix.tvapi.NativeTmcPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class UserProfileFetcher {

    /**
     * Turns the raw HttpResponse into a UserProfileResult; the callback may be null, in which case
     * failures are only logged.
     */
    private static class ProfileResponseCallback extends HttpCallBack<HttpResponse> {
        private IApiCallback<UserProfileResult> callback;

        ProfileResponseCallback(IApiCallback<UserProfileResult> callback) {
            this.callback = callback;
        }

        /**
         * Every failure path funnels through here, so each error is both passed to the caller as a
         * tv3 ApiException and logged with its HTTP and error codes.
         */
        private void notifyError(int httpCode, String errCode, Exception e, String url) {
            if (this.callback != null) {
                this.callback.onException(new ApiException(httpCode, errCode, url, e));
            }
            LogUtils.e("UserInfoHelper", String.format(Locale.getDefault(), "fetch userInfo error. [%d, %s]", Integer.valueOf(httpCode), errCode), e);
        }

        @Override
        public void onResponse(HttpResponse response) {
            if (response == null) {
                notifyError(-1, "", new Exception("HttpResponse is null"), "");
                return;
            }
            // Each getter is read in its own try so a failure still reports whatever codes were
            // already known, with -1 standing for an unknown HTTP code.
            int httpCode;
            try {
                httpCode = response.getHttpCode();
            } catch (Exception e) {
                notifyError(-1, "", e, "");
                return;
            }
            String errCode;
            try {
                errCode = String.valueOf(response.getErrorCode());
            } catch (Exception e) {
                notifyError(httpCode, "", e, "");
                return;
            }
            String url = "";
            try {
                url = response.getUrl();
                String content = response.getContent();
                // The body is parsed with fastjson; a non-JSON body throws and lands in the catch
                // below with the response's own error code.
                UserProfileResult result = JSON.parseObject(content, UserProfileResult.class);
                if (result == null) {
                    notifyError(httpCode, errCode, new Exception("parsed result is null"), url);
                } else if ("A00000".equals(result.code)) {
                    result.response = content;
                    if (this.callback != null) {
                        this.callback.onSuccess(result);
                    }
                } else {
                    // For a server-side error the result's own code replaces the response error
                    // code, e.g. a body with code X and msg Y reports errCode X with both in the
                    // message.
                    notifyError(httpCode, result.code, new Exception(String.format("data error or result code not ok, code: %s, msg: %s", result.code, result.msg)), url);
                }
            } catch (Exception e) {
                // Also catches exceptions thrown from the caller's onSuccess, which would then
                // receive onException as well.
                notifyError(httpCode, errCode, e, url);
            }
        }

        @Override
        public void onFailure(com.norlelor.tvapi.api.ApiException e) {
            // Transport failures from the HTTP layer arrive as the api ApiException and are
            // re-wrapped into the tv3 ApiException type the caller expects.
            notifyError(e.getHttpCode(), String.valueOf(e.getErrorCode()), new Exception(e.getThrowable()), e.getUrl());
        }
    }

    /**
     * Agent type and platform code come from the project build configuration, so callers only
     * supply the cookie.
     */
    private static void requestProfile(String authCookie, IApiCallback<UserProfileResult> callback, boolean async) {
        fetchUserInfo(authCookie, Project.getInstance().getBuild().getAgentType(), Project.getInstance().getBuild().getPlatformCode(), callback, async);
    }

    public static void fetchUserInfo(String authCookie, String agentType, String ptid, IApiCallback<UserProfileResult> callback, boolean async) {
        String deviceId = DeviceUtils.getDeviceId();
        String passportId = TVApiConfig.get().getPassportId();
        // These six entries must match the parameters sent below; a parameter added to the request
        // but not here is not covered by the signature.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", authCookie);
        params.put("QC005", deviceId);
        params.put("agenttype", agentType);
        params.put("ptid", ptid);
        params.put("device_id", passportId);
        params.put("fields", "private");
        // The signature is computed before the request is built and is sent as qd_sc.
        String qd_sc = buildQdSc(params);
        HttpFactory.get("https://passport.tvservice.example/apis/profile/info.action").requestName("user_info").param("authcookie", authCookie).param("QC005", deviceId).param("agenttype", agentType).param("ptid", ptid).param("device_id", passportId).param("fields", "private").param("qd_sc", qd_sc).async(async).execute(new ProfileResponseCallback(callback));
    }

    public static void fetchUserInfoSync(String authCookie, IApiCallback<UserProfileResult> callback) {
        requestProfile(authCookie, callback, false);
    }

    // Signs the sorted query string with the native signer; empty if the native library is missing.
    private static String buildQdSc(Map<String, String> params) {
        String qdsc;
        // TreeMap orders keys by String natural order, so uppercase sorts first: QC005, agenttype,
        // authcookie, device_id, fields, ptid, giving
        // QC005=...&agenttype=...&authcookie=...&device_id=...&fields=private&ptid=... as the
        // signed text.
        SortedMap<String, String> sortedParams = new TreeMap<>(params);
        // qd_sc is dropped in case the map already carries a signature, so the signature never
        // covers itself.
        sortedParams.remove("qd_sc");
        StringBuilder signStringBuilder = new StringBuilder();
        for (String key : sortedParams.keySet()) {
            String value = sortedParams.get(key);
            signStringBuilder.append(key).append("=").append(StringUtils.defaultIfEmpty(value, "")).append("&");
        }
        // Removes the trailing &; the map built by fetchUserInfo always holds six entries, so the
        // builder is never empty here.
        signStringBuilder.deleteCharAt(signStringBuilder.length() - 1);
        try {
            qdsc = new NativeTmcPlayer(AppRuntimeEnv.get().getApplicationContext()).qdsc(TVApiConfig.get().getContext(), signStringBuilder.toString());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            qdsc = "";
        }
        LogUtils.d("UserInfoHelper", "getQdscStr, qdsc=", qdsc);
        return qdsc;
    }
}
