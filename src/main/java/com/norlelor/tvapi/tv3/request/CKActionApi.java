/*
 * Sends a ck_action request through the CK service group with nine positional arguments. These are
 * two caller values, the current time, a check code derived from that time, the platform, a hash
 * signature, a caller extra value, the passport id and the device fingerprint. One currentTime
 * reading feeds the timestamp argument, the check code and the signature, so all three agree. The
 * URL and response are logged under a fresh request id and passed to handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.CkApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class CKActionApi<T extends ApiResult> extends Api<T>
{
  private static final String apiName = "CKActionApi";

  public CKActionApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    // Expects exactly four parameters: two identifiers, a numeric offset string and an extra
    // value.
    if ((params == null) || (params.length != 4))
    {
      callback.onException(new ApiException(0, new Exception("params should not be null")));
      return;
    }
    int id = Api.nextRequestId();
    JAPIGroup apiGroupAuth = ((CkApi)UniversalApiManager.getInstance().getCkApi()).createGroup(callback);
    if (apiGroupAuth == null)
    {
      return;
    }
    Vector vector = new Vector(8);
    long currentTime = System.currentTimeMillis();
    vector.add(params[0]);
    vector.add(params[1]);
    vector.add(String.valueOf(currentTime));
    // params[2] must parse as an int; otherwise Integer.valueOf throws NumberFormatException out
    // of doCall.
    int offset = Integer.valueOf(params[2]).intValue();
    String timeString = String.valueOf(currentTime);
    int length = timeString.length();
    double timeValue = currentTime;
    // leading two digits of the timestamp multiplied by its last three digits
    int base = 100 + (int)(timeValue / Math.pow(10.0D, length - 2)) * (int)(currentTime % 1000L);
    // Worked example: currentTime 1700000000123 has 13 digits, so dividing by 10^11 and truncating
    // gives 17. Its last three digits are 123, so base is 100 + 17*123 = 2191, and an offset of 5
    // yields the check code 2196.
    String checkCode = String.valueOf(base + offset);
    vector.add(checkCode);
    vector.add(TVApiConfig.get().getPlatform());
    // The signature hashes both caller identifiers, the time and the check code between fixed
    // strings. If any of those arguments changes without this line changing too, the sent values
    // and the signature disagree.
    String sign = HashUtil.hash(params[0] + "_CK_SIGN_KEY_" + params[1] + "_" + currentTime + "_" + checkCode + "_CK_SIGN_SECRET");
    vector.add(sign);
    String extra = params[3];
    vector.add(extra);
    vector.add(TVApiConfig.get().getPassportId());
    vector.add(TVApiConfig.get().getFingerPrintString());
    JAPIResult jr = new JAPIResult();
    apiGroupAuth.callSync("ck_action", vector, jr);
    ApiLogger.log("CKActionApi id=" + id, "url-" + jr.getUrl());
    ApiLogger.log("CKActionApi id=" + id, "response-" + jr.getResponse());
    handleResult(jr, callback);
  }

  /**
   * Computes the same value as the inline steps in doCall: the leading two digits times the last
   * three digits, plus 100, plus the offset, for a given time.
   */
  private static String computeCheckCode(long time, int offset)
  {
    int length = String.valueOf(time).length();
    double timeValue = time;
    double pow = Math.pow(10.0D, length - 2);
    return String.valueOf((int)(timeValue / pow) * (int)(time % 1000L) + 100 + offset);
  }
}
