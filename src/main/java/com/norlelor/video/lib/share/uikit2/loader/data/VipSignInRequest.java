package com.norlelor.video.lib.share.uikit2.loader.data;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * The VIP check-in card's client, on the data server as the other loader requests: the day's
 * sign-in (api/sign, as the TV API's sign request), the sign-in state, and the check-in benefit
 * (queried by its lego resource id, fetched by its benefit code). An answer counts when its code is
 * A00000; its "data" is the result, any other code comes back as the ErrorInfo.
 */
public class VipSignInRequest {
    private static final String TAG = "Loader-VipSignInRequest";
    private static final String SUCCESS = "A00000";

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
        public static void signIn(RequestCallback<SignInResultInfo> callback) {
            call(request(HttpFactory.post(ServerUrlHelper.getBaseUrl() + "api/sign"), "sign_api")
                    .param("uid", GetInterfaceTools.getIGalaAccountManager().getUID()), SignInResultInfo.class, callback);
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

        public static void fetchBenefit(String benefitCode, RequestCallback<JSONObject> callback) {
            call(request(HttpFactory.post(ServerUrlHelper.getBaseUrl() + "api/sign/benefit/fetch"), "sign_benefit_fetch")
                    .param("benefitCode", benefitCode), JSONObject.class, callback);
        }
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
