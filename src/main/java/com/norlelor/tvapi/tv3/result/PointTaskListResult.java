/*
 * Carries a list of PointTask entries in data, like both point score results.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.PointTask;

import java.util.List;

public class PointTaskListResult extends ApiResult {
    public List<PointTask> data;
}
