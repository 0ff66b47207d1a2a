/*
 * Carries a list of PointNoLoginInfoModel entries in data, with no logic of its own.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.PointNoLoginInfoModel;

import java.util.List;

public class PointLoginInfoResult extends ApiResult {

    public List<PointNoLoginInfoModel> data;

}
