/*
 * Wraps a Reward payload returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.Reward;

public class LotteryDrawResult extends ApiResult
{
  public Reward data;
}
