/*
 * Fetches star details with a one-argument "star_info" call and judges the reply itself after
 * handleFuse has seen it. The HTTP code picks the outcome. Code 0 becomes a network error with
 * code -50, and 200 is parsed as a JSON array of Star into a StarInfoResult. A parse failure is
 * reported with status "-100", and any other code is reported with that code.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.result.StarInfoResult;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

/**
 * StarApi request
 */
public final class StarInfoRequest<T extends  ApiResult> extends Api<T>{
	public StarInfoRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 1){
			int requestId = nextRequestId();
			JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).getGroup(callback);
			// A null group ends the call with no request sent and no callback invoked.
			if(group == null) return;
			
			Vector in = new Vector(1);
			in.add(params[0]);
			
			JAPIResult result = new JAPIResult();
			group.callSync("star_info", in, result);
			logResult("StarInfoApi", requestId, result);
			
			// 进行数据返回值处理
			handleFuse(result);
			int httpCode = result.getHttpCode();
			
			if(httpCode == 0){
				callback.onException(new ApiException(-50, new Exception("network error!")));
				return;
			}
			if(httpCode == 200){
				try {
					// The callback is cast to IApiCallback<StarInfoResult>; with erased generics
					// it receives a StarInfoResult whatever T it was declared with.
					StarInfoResult resultT = new StarInfoResult();
					// For a body holding a two-element JSON array, data holds two Star objects; a
					// body that is not a valid JSON array raises JSONException, handled below.
					resultT.data = JSON.parseArray(result.getResponse(), Star.class);
					((IApiCallback<StarInfoResult>)callback).onSuccess(resultT);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onException(new ApiException(httpCode, "-100", new Exception("json parse error!")));
					return;
				}
			}

			// Any code other than 0 and 200, such as 404 or 500, ends here with that code in the
			// exception.
			callback.onException(new ApiException(httpCode, new Exception("http code = " + httpCode)));
		}else{
			callback.onException(new ApiException(0, new Exception("params should not be null")));
		}
	}
}
