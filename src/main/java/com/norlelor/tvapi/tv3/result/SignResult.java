package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

/**
 * Answer of a sign-in or gift request; bcode carries the business code.
 */
public class SignResult extends ApiResult {
    public String bcode = "";
}
