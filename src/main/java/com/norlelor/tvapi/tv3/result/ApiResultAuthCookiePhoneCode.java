/*
 * Wraps an AuthCookiePhoneCode payload from the API in the shared ApiResult type.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.AuthCookiePhoneCode;

public class ApiResultAuthCookiePhoneCode extends ApiResult
{
  public AuthCookiePhoneCode data;

}
