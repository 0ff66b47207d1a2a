/*
 * Redeems an activation code for a product. The five caller parameters go, in order, to the
 * buyProductByActivationCode method of the group created from the VIP service API. The URL and
 * response are logged under a fresh request id, and the result is handed to the shared
 * handleResult path. callSync is synchronous, so doCall blocks until the response arrives.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ServVipApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class BuyProductByCodeApi<T extends ApiResult> extends Api<T>
{
  private static final String apiName = "BuyProductByCodeApi";

  public BuyProductByCodeApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    // A parameter count other than exactly five is rejected through the callback with code 0, even
    // though the message mentions only null.
    if ((params == null) || (params.length != 5))
    {
      callback.onException(new ApiException(0, new Exception("params should not be null")));
    }
    else
    {
      int id = Api.nextRequestId();
      JAPIGroup apiGroupAuth = ((ServVipApi)UniversalApiManager.getInstance().getServVipApi()).createGroup(callback);
      // A null group ends the call here, and this method sends nothing further to the callback.
      if (apiGroupAuth == null)
      {
        return;
      }
      // The parameters are added unchanged in caller order, and the vector grows past its initial
      // capacity of one as they go in.
      Vector<String> vector = new Vector<String>(1);
      vector.add(params[0]);
      vector.add(params[1]);
      vector.add(params[2]);
      vector.add(params[3]);
      vector.add(params[4]);
      JAPIResult jr = new JAPIResult();
      apiGroupAuth.callSync("buyProductByActivationCode", vector, jr);
      ApiLogger.log("BuyProductByCodeApi id=" + id, "url-" + jr.getUrl());
      ApiLogger.log("BuyProductByCodeApi id=" + id, "response-" + jr.getResponse());
      handleResult(jr, callback);
    }
  }
}
