package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.TabData;
import java.util.List;

/**
 * Tabs of the home page.
 */
public class TabInfoResult extends ApiResult {
    public List<TabData> data;
}
