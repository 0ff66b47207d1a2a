/*
 * Uploads a history entry through the device history service group. The three caller parameters
 * plus the configured agent type are sent to uploadHistory, logged with a fresh request id and
 * passed to handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.DeviceHistoryApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class UploadHistoryAnonymApi<T extends ApiResult> extends Api<T>
{
  public UploadHistoryAnonymApi(Class<T> cla)
  {
    super(cla);
  }

  @Override
  protected final void doCall(IApiCallback<T> callback, String... params)
  {
    // Exactly three parameters are accepted; a null array or any other count goes to the callback
    // as an ApiException with code 0.
    if ((params == null) || (params.length != 3))
    {
      callback.onException(new ApiException(0, new Exception("params should not be null")));
      return;
    }
    int id = Api.nextRequestId();
    JAPIGroup group = ((DeviceHistoryApi)UniversalApiManager.getInstance().getDeviceHistoryApi()).createGroup(callback);
    if (group == null)
    {
      return;
    }
    String agenttype = TVApiConfig.get().getAgenttype();
    // The agent type is always the fourth argument, after the caller values in their given order.
    Vector<String> vector = new Vector<String>(4);
    vector.add(params[0]);
    vector.add(params[1]);
    vector.add(params[2]);
    vector.add(agenttype);
    JAPIResult jr = new JAPIResult();
    group.callSync("uploadHistory", vector, jr);
    logRequest("UploadHistoryAnonymApi", id, jr);
    handleResult(jr, callback);
  }
}
