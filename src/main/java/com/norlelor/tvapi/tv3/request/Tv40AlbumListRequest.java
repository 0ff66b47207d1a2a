/*
 * Lists albums through the ITV group's "tv40_albumList" call, wrapping five caller strings with
 * values from one TVApiProperty object. The auth id goes first, the caller strings fill slots 1 to
 * 5, and the anonymity and user id values close the list as slots 6 and 7. That gives eight
 * entries. The synchronous result is logged and passed to handleResult for the callback.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.property.TVApiProperty;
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
 * 获取专辑列表
 */
public final class Tv40AlbumListRequest<T extends  ApiResult> extends Api<T>{

	public Tv40AlbumListRequest(Class<T> tClass) {
		super(tClass);
	}

	@Override
	protected final void doCall(IApiCallback<T> callback, String... params) {
		if(params != null && params.length == 5){
			int requestId = nextRequestId();
			JAPIGroup group = ((ItvApi) UniversalApiManager.getInstance().getItvApi()).getGroup(callback);
			if(group == null) return;
			
			Vector in = new Vector(8);
			// Fetched once, so the auth id, anonymity and uid all come from the same property
			// object.
			TVApiProperty property = TVApiBase.getTVApiProperty();
			in.add(property.getAuthId());
			in.add(params[0]);
			in.add(params[1]);
			in.add(params[2]);
			in.add(params[3]);
			in.add(params[4]);
			
			// These two entries follow the caller values; the entries are positional, so their
			// order is fixed.
			in.add(property.getAnonymity());
			in.add(property.getUid());
			
			JAPIResult result = new JAPIResult();
			group.callSync("tv40_albumList", in, result);
			logResult("TV40AlbumListApi", requestId, result);
			handleResult(result, callback);
		}else{
			// Reached for null params or any length other than five, with code 0.
			callback.onException(new ApiException(0, new Exception("params list size should be 5")));
		}
	}
}
