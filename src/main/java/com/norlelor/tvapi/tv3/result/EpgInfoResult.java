/*
 * Wraps a single EPGData entry returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;

public class EpgInfoResult extends ApiResult
{
  public EPGData data;
}
