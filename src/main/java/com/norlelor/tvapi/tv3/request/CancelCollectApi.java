/*
 * Sends a cancelCollect request through the subscription service group with the four caller
 * parameters, a hash of params[2] and the configured agent type, in that order. The request is
 * logged with a fresh id and the outcome is delivered through handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.SubscriptionApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class CancelCollectApi<T extends ApiResult> extends Api<T>
{
  public CancelCollectApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    // A null array or any count other than four goes to the callback as an ApiException with code
    // 0.
    if ((params == null) || (params.length != 4))
    {
      callback.onException(new ApiException(0, new Exception("params should not be null")));
      return;
    }
    int id = Api.nextRequestId();
    JAPIGroup group = ((SubscriptionApi)UniversalApiManager.getInstance().getSubscriptionApi()).createGroup(callback);
    if (group == null)
    {
      return;
    }
    String agenttype = TVApiConfig.get().getAgenttype();
    Vector<String> vector = new Vector<String>(6);
    vector.add(params[0]);
    vector.add(params[1]);
    vector.add(params[2]);
    vector.add(params[3]);
    // This builds the same six-entry vector as the anonymity request; the two differ only in the
    // remote method name.
    vector.add(HashUtil.hash(params[2]));
    vector.add(agenttype);
    JAPIResult jr = new JAPIResult();
    group.callSync("cancelCollect", vector, jr);
    Api.logRequest("CancelCollectApi", id, jr);
    handleResult(jr, callback);
  }
}
