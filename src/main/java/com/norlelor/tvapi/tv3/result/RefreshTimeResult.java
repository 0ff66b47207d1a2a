package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.RefreshTime;
import java.util.List;

/**
 * Refresh rules of the home page.
 */
public class RefreshTimeResult extends ApiResult {
    public List<RefreshTime> data;
}
