/*
 * Wraps a PayAction payload returned by the API in ApiResult.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.PayAction;

public class PayActionResult extends ApiResult
{
  public PayAction data;
}
