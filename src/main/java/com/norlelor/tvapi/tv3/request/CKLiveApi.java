/*
 * Sends a ck_live request through the CK service group with nine positional arguments. They are
 * built from three caller parameters, the current time and values read from TVApiConfig, and
 * include a hash signature over the first parameter and the time. The response is logged via
 * logResult under a fresh request id and passed to handleResult.
 */
package com.norlelor.tvapi.tv3.request;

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

public final class CKLiveApi<T extends ApiResult> extends Api<T>
{
  public CKLiveApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    if ((params == null) || (params.length != 3))
    {
      callback.onException(new ApiException(0, new Exception("params should not be null")));
      return;
    }
    int id = Api.nextRequestId();
    JAPIGroup group = ((CkApi)UniversalApiManager.getInstance().getCkApi()).createGroup(callback);
    if (group == null)
    {
      return;
    }
    Vector vector = new Vector(9);
    vector.add(params[0]);
    // The timestamp is captured once as a string, so the value sent and the value signed are
    // identical.
    String timestamp = String.valueOf(System.currentTimeMillis());
    vector.add(timestamp);
    vector.add(TVApiConfig.get().getPassportId());
    vector.add(params[1]);
    vector.add(TVApiConfig.get().getApkVersion());
    vector.add(TVApiConfig.get().getPlatform());
    // Only params[0] and the timestamp enter the signature; params[1] and params[2] are sent
    // without being signed.
    String sign = HashUtil.hash(params[0] + "_CK_SIGN_KEY_" + timestamp + "_" + "CK_SIGN_SECRET");
    vector.add(sign);
    vector.add(params[2]);
    vector.add(TVApiConfig.get().getFingerPrintString());
    JAPIResult jr = new JAPIResult();
    group.callSync("ck_live", vector, jr);
    Api.logResult("CKLiveApi", id, jr);
    handleResult(jr, callback);
  }
}
