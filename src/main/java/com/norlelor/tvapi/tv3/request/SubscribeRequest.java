/*
 * Subscribes to an item with the subscription group's "subscribe" call. Two caller strings are
 * forwarded in order, and the configured agent type is appended third. The blocking call's result
 * is logged with logRequest and interpreted by handleResultA. Exactly two params are required;
 * otherwise the callback gets onException with code 0.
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
 * SubscribeApi
 */
public final class SubscribeRequest<T extends  ApiResult> extends Api<T>{
	public SubscribeRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 2){
			// nextRequestId is called before the group lookup, so it runs even when the lookup
			// returns null and nothing is sent.
			int requestId = nextRequestId();
			JAPIGroup group = ((SubscriptionApi) UniversalApiManager.getInstance().getSubscriptionApi()).getGroup(callback);
			// A null group means no request and no callback.
			if(group == null) return;
			
			String agen = TVApiConfig.get().getAgenttype();
			Vector in = new Vector(3);
			in.add(params[0]);
			in.add(params[1]);
			in.add(agen); // agenttype
			
			JAPIResult result = new JAPIResult();
			group.callSync("subscribe", in, result);
			logRequest("SubscribeApi", requestId, result);
			
			handleResultA(result, callback);
		}else{
			callback.onException(new ApiException(0, new Exception("params should not be null")));
		}
	}
}
