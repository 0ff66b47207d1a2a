/*
 * Wraps a single PointNoLoginInfo payload in data, with no logic.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.PointNoLoginInfo;

public class PointNoLoginInfoResult extends ApiResult
{
  public PointNoLoginInfo data;
}
