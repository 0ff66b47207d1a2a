package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.vrs.model.VodInfo;

/**
 * Coupons that can pay for a video on demand.
 */
public class VodInfoResult extends ApiResult {
    public VodInfo data;
}
