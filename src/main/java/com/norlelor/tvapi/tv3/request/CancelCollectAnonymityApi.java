/*
 * Sends a cancelCollectForAnonymity request through the subscription service group. The arguments
 * are the four caller parameters, a hash of the third one and the configured agent type. The
 * request is logged under a fresh request id and the result goes to handleResult.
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

public final class CancelCollectAnonymityApi<T extends ApiResult> extends Api<T>
{
  public CancelCollectAnonymityApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    // Exactly four parameters are required; any other count is reported to the callback with code
    // 0, the same as a null array.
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
    // The hash covers params[2] alone and sits right after the four raw parameters, so reordering
    // the adds changes what each position carries.
    vector.add(HashUtil.hash(params[2]));
    vector.add(agenttype);
    JAPIResult jr = new JAPIResult();
    group.callSync("cancelCollectForAnonymity", vector, jr);
    Api.logRequest("CancelCollectAnonymityApi", id, jr);
    handleResult(jr, callback);
  }
}
