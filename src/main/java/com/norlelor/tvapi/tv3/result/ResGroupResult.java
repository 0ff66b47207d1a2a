package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.KeyPair;
import java.util.List;

/**
 * Items of a resource group and its key-value settings.
 */
public class ResGroupResult extends ApiResult {
    public List<EPGData> res;
    public KeyPair kv;
}
