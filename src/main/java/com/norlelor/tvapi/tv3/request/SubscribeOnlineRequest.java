/*
 * Handles online subscriptions with one request class for four operations chosen by params[0]:
 * "post", "get", "delete" and "delete_all", each mapped to its own service call on the registry
 * group. params[1] and params[2] are always sent, and params[3] only when there are exactly four
 * strings; otherwise an empty string takes its place, so three entries go out. The reply is judged
 * here: HTTP 0 is a network error, post succeeds only on 201 and the others on 200, and only get
 * parses the body.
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

/**
 * SubscribeOnlineApi
 */
public final class SubscribeOnlineRequest<T extends  ApiResult> extends Api<T>{
	public SubscribeOnlineRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		// At least three strings are needed; with five or more, slot 2 still gets an empty string
		// because the check below is for exactly four.
		if(params != null && params.length >= 3){
			JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).getGroup(callback);
			if(group == null) return;
			
			Vector in = new Vector(2);
			
			in.add(params[1]);
			in.add(params[2]);
			// Example: {"get", a, b} sends [a, b, ""], while {"get", a, b, c} sends [a, b, c].
			if(params.length == 4){
				in.add(params[3]);
			}else{
				in.add("");
			}
			
			JAPIResult result = new JAPIResult();
			// The operation name is compared case-sensitively, so "POST" matches none of the four.
			if("post".equals(params[0])){
				group.callSync("subscribe_online", in, result);
			}else if("get".equals(params[0])){
				group.callSync("get_subscribe_online", in, result);
			}else if("delete".equals(params[0])){
				group.callSync("delete_subscribe_online", in, result);
			}else if("delete_all".equals(params[0])){
				group.callSync("delete_all_subscribe_online", in, result);
			}
			logResult("SubscribeOnlineApi", nextRequestId(), result);
			
			// 进行数据返回值处理
			handleFuse(result);
			int httpCode = result.getHttpCode();
			
			if(httpCode == 0){
				callback.onException(new ApiException(-50, new Exception("network error!")));
				return;
			}
			
			// post  201
			if("post".equals(params[0])){
				// Creation is signalled by 201; a 200 on post falls through to the generic http
				// code exception below.
				if(httpCode == 201){
					try {
						// Post, delete and delete_all give the callback an empty SubcribeResult
						// through an unchecked cast, because their response bodies are not read.
						SubcribeResult resultT = new SubcribeResult();
						((IApiCallback<SubcribeResult>)callback).onSuccess(resultT);
						return;
					} catch (JSONException e) {
						callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
						return;
					}
				}
				callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
			}else if("get".equals(params[0])){
				if(httpCode == 200){
					try {
						// Only get parses the body, using parseResponse to build the callback's
						// result type; a JSONException there is reported with status "-100".
						callback.onSuccess(parseResponse(result.getResponse()));
						return;
					} catch (JSONException e) {
						callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
						return;
					}
				}
				callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
			}else if("delete".equals(params[0]) || "delete_all".equals(params[0])){
				if(httpCode == 200){
					try {
						SubcribeResult resultT = new SubcribeResult();
						((IApiCallback<SubcribeResult>)callback).onSuccess(resultT);
						return;
					} catch (JSONException e) {
						callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
						return;
					}
				}
				callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
			}
		}else{
			// Reached when params is null or holds fewer than three strings.
			callback.onException(new ApiException(0, new Exception("params size should be 3")));
		}
	}
}
