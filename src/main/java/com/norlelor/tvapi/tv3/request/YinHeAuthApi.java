/*
 * Authenticates the device through the nc_auth method of the auth group, sending one signed value
 * derived from the lowercased MAC address and ignoring any caller parameters. The response is
 * checked here rather than by handleResult. HTTP 0 is a network error, and HTTP 200 with a
 * non-empty body is parsed as JSON and succeeds only when its code field equals A000000. Every
 * other outcome is reported with -1012.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.AuthApi;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class YinHeAuthApi<T extends ApiResult> extends Api<T>
{
  public YinHeAuthApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    int id = Api.nextRequestId();
    Vector vector = new Vector(1);
    // The MAC is lowercased before signing, so the signature does not depend on the case
    // TVApiConfig returns.
    String mac = TVApiConfig.get().getMac().toLowerCase();
    String sign = HashUtil.sign(mac + "," + "YINHE_AUTH_KEY");
    vector.add(sign);
    // The signature is already built by this point, even when a null group then ends the call
    // without a callback.
    JAPIGroup apiGroupAuth = ((AuthApi) UniversalApiManager.getInstance().getApiGroupEight()).createGroup(callback);
    if (apiGroupAuth == null)
    {
      return;
    }
    JAPIResult jr = new JAPIResult();
    apiGroupAuth.callSync("nc_auth", vector, jr);
    Api.logResult("YinHeAuthApi", id, jr);
    handleFuse(jr);
    int httpCode = jr.getHttpCode();
    if (httpCode == 0)
    {
      callback.onException(new ApiException(-50, new Exception("network error!")));
      return;
    }
    if (httpCode == 200)
    {
      String response = jr.getResponse();
      // An empty body is rejected before JSON parsing and reported as -1012 with the HTTP code.
      if (HashUtil.isAnyEmpty(new String[]{response}))
      {
        callback.onException(new ApiException(httpCode, "-1012", new Exception("response is null")));
        return;
      }
      JSONObject json = JSON.parseObject(response);
      String resultCode = json.getString("code");
      // On a match the callback receives a new bare ApiResult holding only the code, not an
      // instance of the requested class.
      if ("A000000".equals(resultCode))
      {
        ApiResult apiResult = new ApiResult();
        apiResult.code = resultCode;
        ((IApiCallback)callback).onSuccess(apiResult);
        return;
      }
      callback.onException(new ApiException(httpCode, "-1012", new Exception("code = " + resultCode)));
      return;
    }
    // Any HTTP code other than 0 or 200 ends up here with -1012.
    callback.onException(new ApiException(httpCode, "-1012", new Exception("other error!")));
  }
}
