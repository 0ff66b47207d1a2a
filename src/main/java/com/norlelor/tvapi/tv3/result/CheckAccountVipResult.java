/*
 * Carries a signed response; checkSign returns false for a null sign and otherwise asks
 * SignUtils2.verifySign.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.sign.SignUtils2;

public class CheckAccountVipResult extends ApiResult
{
  public String agenttype;
  public String data;
  public String sign;

  public boolean checkSign()
  {
    // The null check short-circuits, so verifySign is never called with a null sign.
    return (this.sign != null) && (SignUtils2.verifySign(this.sign, this.agenttype, this.data));
  }
}
