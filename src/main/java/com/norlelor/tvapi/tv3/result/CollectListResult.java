package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiResult;

/**
 * A page of the collect list.
 */
public class CollectListResult extends ApiResult {
    public JSONObject data;
}
