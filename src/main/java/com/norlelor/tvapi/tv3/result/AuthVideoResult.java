package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.AuthVipVideo;

/**
 * Authorization of a VIP video.
 */
public class AuthVideoResult extends ApiResult {
    public AuthVipVideo data;

    public boolean canPreview() {
        return data != null && data.canPreview();
    }
}
