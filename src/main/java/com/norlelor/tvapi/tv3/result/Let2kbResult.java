/*
 * Carries a single url string returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

public class Let2kbResult extends ApiResult
{
  public String url;
}
