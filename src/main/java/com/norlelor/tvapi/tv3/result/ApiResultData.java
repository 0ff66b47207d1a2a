/*
 * Wraps a plain string payload; data starts as an empty string, not null.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

public class ApiResultData extends ApiResult
{
  public String data = "";
}
