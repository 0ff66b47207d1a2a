package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.TinyUrl;

/**
 * A shortened url.
 */
public class TinyUrlResult extends ApiResult {
    public TinyUrl data;
}
