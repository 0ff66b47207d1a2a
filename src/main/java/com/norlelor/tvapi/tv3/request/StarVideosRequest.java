/*
 * Requests a star's videos via "star_videos" on the registry group. The four caller strings are
 * sent in order, followed by the cached DRM enable flag as a fifth entry. handleResultEmptyOk
 * turns the synchronous result into the callback outcome. Any other argument count is reported
 * through onException with code 0.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

/**
 * StarApi request
 */
public final class StarVideosRequest<T extends  ApiResult> extends Api<T>{
	public StarVideosRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 4){
			int requestId = nextRequestId();
			JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).getGroup(callback);
			// Without a group for this callback, nothing is sent and the callback is never
			// invoked.
			if(group == null) return;
			
			Vector in = new Vector(5);
			in.add(params[0]);
			in.add(params[1]);
			in.add(params[2]);
			in.add(params[3]);
			
			// String.valueOf makes the flag a string like the four caller values before it, and
			// placing it last keeps it in slot 4.
			in.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
			
			JAPIResult result = new JAPIResult();
			group.callSync("star_videos", in, result);
			logResult("StarVidoesApi", requestId, result);
			
			// 进行数据返回值处理
			handleResultEmptyOk(result, callback);
		}else{
			callback.onException(new ApiException(0, new Exception("params should not be null")));
		}
	}
}
