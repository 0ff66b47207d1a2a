package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.LoginUserInfo;

/**
 * User info; response keeps the raw answer text.
 */
public class UserInfoResult extends ApiResult {
    public LoginUserInfo data;
    public String response;
}
