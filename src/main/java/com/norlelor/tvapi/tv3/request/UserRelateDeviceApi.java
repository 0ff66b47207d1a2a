/*
 * Binds or unbinds a user and a device through the registry service group. The verb in params[0]
 * chooses the remote method, and params[1] and params[2] are sent as its two arguments. After
 * handleFuse, this method interprets the HTTP code itself. A bind that returns 200 succeeds with
 * an empty SubcribeResult without reading the body, while an unbind that returns 200 succeeds with
 * the parsed response.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.result.SubcribeResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class UserRelateDeviceApi<T extends ApiResult> extends Api<T>
{
  public UserRelateDeviceApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    // Exactly three parameters are required: the verb and the two identifiers.
    if ((params == null) || (params.length != 3))
    {
      callback.onException(new ApiException(0, new Exception("params size should be 3")));
      return;
    }
    JAPIGroup apiGroupAuth = ((ApiRegistry)UniversalApiManager.getInstance().getApiRegistry()).createGroup(callback);
    if (apiGroupAuth == null)
    {
      return;
    }
    Vector<String> vector = new Vector<String>(2);
    vector.add(params[1]);
    vector.add(params[2]);
    JAPIResult jr = new JAPIResult();
    // Only the verb delete selects the unbind method; every other value, post included, goes to
    // the bind method.
    if (!"post".equals(params[0]) && "delete".equals(params[0]))
      apiGroupAuth.callSync("user_relate_device_unbound", vector, jr);
    else
      apiGroupAuth.callSync("user_relate_device_bound", vector, jr);
    Api.logResult("UserRelateDeviceApi", nextRequestId(), jr);
    handleFuse(jr);
    int code = jr.getHttpCode();
    // HTTP code 0 is treated as a network failure with code -50 for both verbs.
    if (code == 0)
    {
      callback.onException(new ApiException(-50, new Exception("network error!")));
      return;
    }
    if ("post".equals(params[0]))
    {
      if (code == 200)
      {
        try
        {
          ((IApiCallback)callback).onSuccess(new SubcribeResult());
          return;
        }
        catch (JSONException bindException)
        {
          callback.onException(new ApiException(code, "-100", new Exception("json parse error!")));
          return;
        }
      }
      // A post that gets any code other than 200 is reported with that HTTP code.
      callback.onException(new ApiException(code, new Exception("http code = " + code)));
      return;
    }
    if ("delete".equals(params[0]))
    {
      if (code == 200)
      {
        try
        {
          // A JSONException from parseResponse is reported as code -100, with the HTTP code kept.
          callback.onSuccess(parseResponse(jr.getResponse()));
          return;
        }
        catch (JSONException unbindException)
        {
          callback.onException(new ApiException(code, "-100", new Exception("json parse error!")));
          return;
        }
      }
      // A delete that gets any code other than 200 is reported with that code.
      callback.onException(new ApiException(code, new Exception("http code = " + code)));
    }
  }
}
