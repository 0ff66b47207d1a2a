/*
 * Fetches the current live list through the ITV group's "tv40_currLiveList" call. The auth id from
 * TVApiProperty leads, followed by the two caller strings, for three positional entries. The
 * blocking result is logged and handed to handleResult. Any other params count is reported with
 * onException and code 0.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ItvApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

/**
 * 获取当前直播列表
 */
public final class Tv40CurrLiveListRequest<T extends  ApiResult> extends Api<T>{
	public Tv40CurrLiveListRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 2){
			int requestId = nextRequestId();
			JAPIGroup group = ((ItvApi) UniversalApiManager.getInstance().getItvApi()).getGroup(callback);
			// When there is no ITV group for this callback, the method returns and the callback is
			// never notified.
			if(group == null) return;
			
			Vector in = new Vector(3);
			in.add(TVApiBase.getTVApiProperty().getAuthId()); // authId 
			in.add(params[0]);
			in.add(params[1]);
			
			JAPIResult result = new JAPIResult();
			group.callSync("tv40_currLiveList", in, result);
			logResult("TV40CurrLiveListApi", requestId, result);
			handleResult(result, callback);
		}else{
			// Covers both a null array and a length other than two.
			callback.onException(new ApiException(0, new Exception("params list size should be 2")));
		}
	}
}
