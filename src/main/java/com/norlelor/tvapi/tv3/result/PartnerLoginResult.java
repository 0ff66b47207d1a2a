/*
 * Wraps a PartnerLoginData payload returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.PartnerLoginData;

public class PartnerLoginResult extends ApiResult
{
  public PartnerLoginData data;
}
