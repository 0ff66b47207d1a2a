/*
 * Carries the isNewDev flag and the noAdDay integer returned by the API.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

public class NewDeviceResult extends ApiResult
{
  public boolean isNewDev;
  public int noAdDay;
}
