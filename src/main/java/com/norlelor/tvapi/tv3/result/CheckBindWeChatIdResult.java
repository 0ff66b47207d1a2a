/*
 * Wraps a WeChatData payload returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.WeChatData;

public class CheckBindWeChatIdResult extends ApiResult
{
  public WeChatData data;
}
