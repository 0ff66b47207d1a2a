/*
 * Wraps a LotteryData payload returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.LotteryData;

public class LotteryInitResult extends ApiResult
{
  public LotteryData data;
}
