/*
 * Holds an ActivationCode payload from the API; getActivationInfo returns the same data field that
 * setData or direct field access fills.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.vrs.model.ActivationCode;

public class ActivationCodeInfoResult extends ApiResult
{
  public ActivationCode data = null;

  public ActivationCode getActivationInfo()
  {
    return data;
  }

  public void setData(ActivationCode data) {
    this.data = data;
  }
}
