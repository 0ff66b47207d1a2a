package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiResult;

/**
 * Subscribe states of the asked items.
 */
public class SubscribeStateResult extends ApiResult {
    public JSONObject data;
}
