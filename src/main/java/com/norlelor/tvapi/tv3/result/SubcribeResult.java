package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

/**
 * Answer of a subscribe or device-relate request: whether the item is followed now.
 */
public class SubcribeResult extends ApiResult {
    public boolean isFollowed;
}
