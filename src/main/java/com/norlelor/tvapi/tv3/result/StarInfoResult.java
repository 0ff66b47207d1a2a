package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv3.ApiResult;
import java.util.List;

/**
 * Info of the asked stars.
 */
public class StarInfoResult extends ApiResult {
    public List<Star> data;
}
