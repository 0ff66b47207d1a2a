package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.Coupons;

/**
 * The user's coupons.
 */
public class SearchCouponsResult extends ApiResult {
    public Coupons data;
}
