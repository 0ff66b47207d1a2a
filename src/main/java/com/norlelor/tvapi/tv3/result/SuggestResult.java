package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.SuggestModel;
import java.util.List;

/**
 * Search suggestions.
 */
public class SuggestResult extends ApiResult {
    public List<SuggestModel> data;
}
