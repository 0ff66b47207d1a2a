/*
 * Base class for JSON requests. The constructor builds a RequestBuilder from the subclass's URL
 * and method, and subclasses then add body fields. Either sync or async sends the request through
 * HttpClient, and the reply body goes first to parseResult. async falls back to parseErrResult and
 * then to a generic 4101 error, while sync just returns whatever parseResult gives.
 */
package com.norlelor.video.plugincenter.download.network.api;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.download.network.entity.ApiErrorResult;
import com.norlelor.video.plugincenter.download.network.http.HttpClient;
import com.norlelor.video.plugincenter.download.network.http.Response;
import com.norlelor.video.plugincenter.download.network.http.interfaces.IHttpListener;

import org.json.JSONObject;

public abstract class HttpRequest<T> implements IHttpRequest<T> {

	private static final String TAG = "HttpRequest";

	private RequestBuilder mRequestBuilder;

	private Response mResponse;

	private ApiCallback<T> mListener;

	public HttpRequest() {
		// getUrl and getMethod run from this constructor, before any subclass constructor body, so
		// overrides must not read subclass fields.
		mRequestBuilder = new RequestBuilder(getUrl(), getMethod());
		mRequestBuilder.addHead("Content-Type", "application/json; charset=utf-8");
	}

	protected abstract String getMethod();

	protected abstract T parseResult(String body);

	protected abstract String getUrl();

	private IHttpListener createCallBack() {
		return new IHttpListener() {

			@Override
			public void onFail(int httpCode, int errCode, String errMsg) {
				PluginDebugLog.runtimeLog(TAG, "httpCode:" + httpCode + ",errCode:" + errCode + ",errMsg:" + errMsg);
				if (mListener != null) {
					mListener.onFail(new ApiErrorResult(httpCode, errCode, errMsg, "", ""));
				}
			}

			@Override
			public void onSuccess(Response response) {
				mResponse = response;
				PluginDebugLog.runtimeLog(TAG, "result size:" + (response.getBody().getResponseBody() == null ? 0 : response.getBody().getResponseBody().length()));
				T result = parseResult(response.getBody().getResponseBody());
				if (result != null) {
					if (mListener != null) {
						mListener.onSuccess(result);
					}
					return;
				}

				// This runs when parseResult returns null: the body is tried as an error object
				// with a 'code' field before the generic fallback.
				ApiErrorResult error = parseErrResult(response.getHttpCode(), response.getErrorCode(), "", response.getBody().getResponseBody());
				if (error != null) {
					if (mListener != null) {
						mListener.onFail(error);
					}
					return;
				}

				if (mListener != null) {
					mListener.onFail(new ApiErrorResult(response.getHttpCode(), 4101, "invalide json!", "", ""));
				}
			}

		};
	}

	void addBody(String name, String value) {
		mRequestBuilder.addBody(name, value);
	}

	void addHead(String name, String value) {
		mRequestBuilder.addHead(name, value);
	}

	protected void addParam(String name, String value) {
		mRequestBuilder.addParam(name, value);
	}

	@Override
	public void async(ApiCallback<T> callback) {
		// The listener must be set before enqueueing, because the callback reads mListener when it
		// fires.
		mListener = callback;
		HttpClient.enqueue(mRequestBuilder.buildRequest(), createCallBack());
	}

	@Override
	public Response getResponse() {
		return mResponse;
	}

	protected ApiErrorResult parseErrResult(int httpCode, int errCode, String msg, String body) {
		PluginDebugLog.runtimeLog(TAG, "parse error result = " + body);
		ApiErrorResult result = null;
		try {
			JSONObject jsonObject = new JSONObject(body);
			// 'code' is required, so a body without it yields null. 'msg' is optional and becomes
			// an empty string when absent.
			result = new ApiErrorResult(httpCode, errCode, msg, jsonObject.getString("code"), jsonObject.optString("msg"));

		} catch (Exception e) {
			e.printStackTrace();
			PluginDebugLog.runtimeLog(TAG, "parse error result exception, e = " + e.getMessage());
		}
		return result;
	}

	@Override
	public T sync() {
		mResponse = HttpClient.execute(mRequestBuilder.buildRequest());
		// Unlike async, this path gives no error detail; the caller gets only null.
		if (mResponse == null || mResponse.getBody() == null) {
			PluginDebugLog.runtimeLog(TAG, "mResponse or mResponse.getBody() is null!");
			return null;
		}

		return parseResult(mResponse.getBody().getResponseBody());
	}
}
