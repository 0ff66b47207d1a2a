package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.QuickLogin;

/**
 * Token for a quick (QR code) login.
 */
public class QuickLoginResult extends ApiResult {
    public QuickLogin data;
}
