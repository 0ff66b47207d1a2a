package com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean;

import com.norlelor.tvapi.tv3.ApiException;

/**
 * The answer of an account's user info update (IGalaAccountCloud.updateUserInfo): a success, or
 * the passport's failure as an ApiException (its code, or the request's own error).
 */
public class UserInfoResult {
    private final ApiException apiException;

    public UserInfoResult(ApiException apiException) {
        this.apiException = apiException;
    }

    public boolean isSuccess() {
        return apiException == null;
    }

    /** The failure, null on success. */
    public ApiException getApiException() {
        return apiException;
    }
}
