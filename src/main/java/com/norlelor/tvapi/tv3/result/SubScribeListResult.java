package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiResult;

/**
 * A page of the subscribe list.
 */
public class SubScribeListResult extends ApiResult {
    public JSONObject data;
}
