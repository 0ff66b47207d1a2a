/*
 * Fetches the subscription list through the subscription group's "subscribeList" call. The five
 * caller strings are forwarded in order, and the agent type read from TVApiConfig at call time is
 * appended as the sixth entry. The call blocks until the result is filled, which is then logged
 * through logRequest and passed to handleResultA for the callback. A null or wrong-length params
 * array yields onException with code 0.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.SubscriptionApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

/**
 * get subscribe list
 */
public final class SubscribeListRequest<T extends  ApiResult> extends Api<T>{
	public SubscribeListRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 5){
			int requestId = nextRequestId();
			JAPIGroup group = ((SubscriptionApi) UniversalApiManager.getInstance().getSubscriptionApi()).getGroup(callback);
			// A missing group ends the call silently, with no callback.
			if(group == null) return;
			
			// Read on each call, so a change to the configured agent type applies to the next
			// request.
			String agen = TVApiConfig.get().getAgenttype();
			Vector in = new Vector(6);
			in.add(params[0]);
			in.add(params[1]);
			in.add(params[2]);
			in.add(params[3]);
			in.add(params[4]);
			in.add(agen);
			
			JAPIResult result = new JAPIResult();
			group.callSync("subscribeList", in, result);
			logRequest("SubscribeListApi", requestId, result);
			
			handleResultA(result, callback);
		}else{
			callback.onException(new ApiException(0, new Exception("params should not be null")));
		}
	}
}
