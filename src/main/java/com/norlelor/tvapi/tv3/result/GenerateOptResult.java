/*
 * Wraps a GenerateOpt payload returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.GenerateOpt;

public class GenerateOptResult extends ApiResult
{
  public GenerateOpt data;
}
