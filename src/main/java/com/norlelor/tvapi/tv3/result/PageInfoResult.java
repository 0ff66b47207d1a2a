/*
 * Carries a single string result field, the same shape as FuncsResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

public class PageInfoResult extends ApiResult
{
  public String result;
}
