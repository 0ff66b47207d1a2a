package com.norlelor.video.lib.share.uikit2.loader.data;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

/**
 * The VIP check-in card's client, on the data server as the other loader requests: the day's
 * sign-in (the TV API's api/sign), the sign-in state and the check-in benefit (queried by its lego
 * resource id: api/sign/info and api/sign/benefit are ours, the tree names no such query), and the
 * benefit's fetch by its code (the TV API's api/getgift). Except for the sign-in's, an answer counts
 * when its code is A00000; its "data" is the result, any other code comes back as the ErrorInfo.
 */
public class VipSignInRequest {
    private static final String TAG = "Loader-VipSignInRequest";
    private static final String SUCCESS = "A00000";
    private static final String SIGN_ACTIVITY = "1";

    public interface RequestCallback<T> {
        void onSuccess(T data);

        void onFailure(ErrorInfo error);
    }

    public static class ErrorInfo {
        public String code;
        public String msg;

        public String getCode() {
            return code;
        }
    }

    public static class SignInInfo {
        public boolean signed;
        public String continueSignDaysSum;

        public boolean isSigned() {
            return signed;
        }

        public String getContinueSignDaysSum() {
            return continueSignDaysSum;
        }
    }

    public static class SignInResultInfo {
        public String continueSignDaysSum;

        public String getContinueSignDaysSum() {
            return continueSignDaysSum;
        }
    }

    public static class BenefitInfo {
        public String benefitCode;
        public String benefitName;

        public String getBenefitCode() {
            return benefitCode;
        }

        public String getBenefitName() {
            return benefitName;
        }
    }

    public static class SignInRequest {
        /**
         * The TV API's sign (ApiRegistry's "sign", as TVApiProvider sends it), with the sign activity's type values
         * the gift module sends ("1"). Its answer as TVApiProvider reads it: an empty code, "0", "E350", "E352" or
         * "E353" is a sign-in, and currSignDays the days signed in a row.
         */
        public static void signIn(final RequestCallback<SignInResultInfo> callback) {
            activity(HttpFactory.post(ServerUrlHelper.getBaseUrl() + "api/sign").requestName("sign_api"))
                    .param("type", SIGN_ACTIVITY)
                    .param("t", String.valueOf(DeviceUtils.getServerTimeMillis() / 1000))
                    .execute(new HttpCallBack<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            String code = json == null ? null : json.getString("code");
                            if (json != null && (StringUtils.isEmpty(code) || "0".equals(code) || "E350".equals(code)
                                    || "E352".equals(code) || "E353".equals(code))) {
                                SignInResultInfo info = new SignInResultInfo();
                                info.continueSignDaysSum = json.getString("currSignDays");
                                callback.onSuccess(info);
                                return;
                            }
                            fail(code, json == null ? null : json.getString("msg"), callback);
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            super.onFailure(e);
                            fail(null, e == null ? null : e.getError(), callback);
                        }
                    });
        }

        public static void querySignInInfo(RequestCallback<SignInInfo> callback) {
            call(request(HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/sign/info"), "sign_info")
                    .param("uid", GetInterfaceTools.getIGalaAccountManager().getUID()), SignInInfo.class, callback);
        }
    }

    public static class BenefitRequest {
        public static void queryBenefit(String legoResourceId, RequestCallback<BenefitInfo> callback) {
            call(request(HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/sign/benefit"), "sign_benefit")
                    .param("legoResourceId", legoResourceId), BenefitInfo.class, callback);
        }

        /** The TV API's getgift (ApiRegistry's "getgift"): the benefit is the sign activity's gift of that code. */
        public static void fetchBenefit(String benefitCode, RequestCallback<JSONObject> callback) {
            call(activity(HttpFactory.post(ServerUrlHelper.getBaseUrl() + "api/getgift").requestName("get_gift"))
                    .param("giftId", benefitCode), JSONObject.class, callback);
        }
    }

    /** The sign activity's parameters of api/sign and api/getgift (ApiRegistry, TVApiProvider). */
    private static BaseRequest activity(BaseRequest request) {
        return request.async(true)
                .param("code", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("uid", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("deviceId", DeviceUtils.getDeviceId())
                .param("agenttype", Project.getInstance().getBuild().getAgentType())
                .param("activityType", SIGN_ACTIVITY)
                .param("signType", SIGN_ACTIVITY);
    }

    private static <T> void fail(String code, String msg, RequestCallback<T> callback) {
        LogUtils.w(TAG, "request failure: code=", code, ", msg=", msg);
        ErrorInfo error = new ErrorInfo();
        error.code = code;
        error.msg = msg;
        callback.onFailure(error);
    }

    private static BaseRequest request(BaseRequest request, String name) {
        return request.requestName(name)
                .param("code", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .async(true);
    }

    private static <T> void call(BaseRequest request, final Class<T> type, final RequestCallback<T> callback) {
        request.execute(new HttpCallBack<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                String code = json == null ? null : json.getString("code");
                if (SUCCESS.equals(code)) {
                    callback.onSuccess(json.getObject("data", type));
                    return;
                }
                ErrorInfo error = new ErrorInfo();
                error.code = code;
                error.msg = json == null ? null : json.getString("msg");
                LogUtils.w(TAG, "request failure: code=", code);
                callback.onFailure(error);
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                LogUtils.w(TAG, "request failure: ", e);
                ErrorInfo error = new ErrorInfo();
                error.msg = e == null ? null : e.getError();
                callback.onFailure(error);
            }
        });
    }
}
