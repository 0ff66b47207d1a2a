/*
 * Loads album information through the ITV group's "tv40_albumInfo" call. The argument list starts
 * with the auth id from the shared TVApiProperty, followed by the single caller string. The result
 * is logged and handed to handleResult. Any params count other than one leads to onException with
 * code 0.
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
 * 获取专辑信息
 */
public final class Tv40AlbumInfoRequest<T extends  ApiResult> extends Api<T>{
	public Tv40AlbumInfoRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 1){
			int requestId = nextRequestId();
			JAPIGroup group = ((ItvApi) UniversalApiManager.getInstance().getItvApi()).getGroup(callback);
			// A null group returns without sending anything or calling the callback.
			if(group == null) return;
			
			Vector in = new Vector(2);
			// The auth id must come first; the caller's value follows it in slot 1.
			in.add(TVApiBase.getTVApiProperty().getAuthId()); // authId 
			in.add(params[0]);
			
			JAPIResult result = new JAPIResult();
			group.callSync("tv40_albumInfo", in, result);
			logResult("TV40AlbumInfoApi", requestId, result);
			handleResult(result, callback);
		}else{
			// Reached for null params or any length other than one.
			callback.onException(new ApiException(0, new Exception("params list size should be 5")));
		}
	}

}
