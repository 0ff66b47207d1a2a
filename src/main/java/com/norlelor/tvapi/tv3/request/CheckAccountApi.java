/*
 * Calls check_account on the passport service group with a signed argument list. The list is the
 * first parameter, agent type, passport id, source and the second parameter, followed by a
 * signature that ParamSigner computes over those five. The signature and the request are both
 * logged, and the result goes through handleResultA.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.PassportApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.sign.ParamSigner;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class CheckAccountApi<T extends ApiResult> extends Api<T>
{
  public CheckAccountApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    if ((params == null) || (params.length != 2))
    {
      callback.onException(new ApiException(0, new Exception("params should not be null")));
      return;
    }
    JAPIGroup apiGroupAuth = ((PassportApi)UniversalApiManager.getInstance().getPassportApi()).createGroup(callback);
    if (apiGroupAuth == null)
    {
      return;
    }
    String agenttype = TVApiConfig.get().getAgenttype();
    Vector<String> vector = new Vector<String>(5);
    vector.add(params[0]);
    vector.add(agenttype);
    vector.add(TVApiConfig.get().getPassportId());
    vector.add(TVApiConfig.get().getSrc());
    vector.add(params[1]);
    // The signature is computed before it is appended, so it covers exactly the five entries
    // above; adding an argument before this line changes the signed content.
    String signature = ParamSigner.sign(vector);
    ApiLogger.log("CheckAccountApi", "qdsc=" + signature);
    vector.add(signature);
    JAPIResult jr = new JAPIResult();
    apiGroupAuth.callSync("check_account", vector, jr);
    // The request id is taken here, after the call, and is used only to label the log entry.
    Api.logResult("CheckAccountApi", nextRequestId(), jr);
    handleResultA(jr, callback);
  }
}
