package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiResult;

/**
 * Info of one album.
 */
public class TV40AlbumInfoResult extends ApiResult {
    public JSONObject data;
}
