package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.KeyPair;
import java.util.List;

/**
 * Items of a resource position and its key-value settings.
 */
public class ResourceResult extends ApiResult {
    public List<EPGData> epg;
    public KeyPair kvPairs;
}
