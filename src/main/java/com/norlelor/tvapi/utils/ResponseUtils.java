/*
 * Turns an HttpResponse into a CallbackResponse that holds either a body parsed by fastjson into
 * the requested class or an ApiException. Each failure path gets its own second code: -1 for an
 * unaccepted HTTP status, -4 for a parse failure, -5 for an empty body and -6 for a null response.
 */
package com.norlelor.tvapi.utils;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.response.HttpResponse;

public class ResponseUtils{
	private static final String TAG = "ResponseUtils";
	/**
	 * 解析Response，如果解析不成功，则给出ApiException
	 * 如果返回类型为{@code HttpResponse}，则不做json的解析处理，直接返回HttpResponse对象，可手动解析
	 * @param httpResponse	httpResponse
	 * @param returnType	返回对象类型Class
	 * @param assurance		除200外同样视为成功的httpCode
	 * @return				包装解析后的结果或ApiException
	 */
	@SuppressWarnings("unchecked")
	public static <T> CallbackResponse<T> parseResponse(HttpResponse httpResponse, Class<T> returnType, int assurance) {
		T parsedObject = null;
		ApiException apiException = null;
		
		if (httpResponse != null) {
			int httpCode = httpResponse.getHttpCode();
			String rawResponse = httpResponse.getContent();
			
			// Only 200 and the caller's assurance code are accepted. With assurance 204, a 204
			// passes, while a 404 builds an exception that carries the response's error text and
			// raw content.
			if (!(httpCode == 200 || httpCode == assurance)) {
				apiException = new ApiException(httpCode, -1, httpResponse.getUrl(),
							httpResponse.getError(), null, rawResponse);
			} else {
				// Requesting HttpResponse skips JSON parsing and returns the response object
				// itself, so the caller can read it by hand.
				if (returnType == HttpResponse.class) {
					parsedObject = (T) httpResponse;
				} else {
					if (!StringUtils.isEmpty(rawResponse)) {
						try {
							Logger.d(TAG, "execute returnType: " + returnType);
							parsedObject = JSON.parseObject(rawResponse, returnType);
						} catch (Exception e) {
							Logger.d(TAG, "parseException: " + e);
							apiException = new ApiException(httpCode,
									-4, httpResponse.getUrl(), "parse to " 
										+ returnType.getName() + " error", e, rawResponse);
						}
					} else {
						apiException = new ApiException(httpCode,
								-5, httpResponse.getUrl(), "httpCode is 200, but response is null", 
									null, rawResponse);
					}
				}
			}
		} else {
			apiException = new ApiException(-1, -6, "", "", null, " ");
		}
		
		Logger.d(TAG, "parsedObject success? " + (parsedObject != null));
		return new CallbackResponse<T>(parsedObject, apiException);
	}
	
	/**
	 * Holds parseResponse's result; every failure path there sets apiException and leaves body
	 * null.
	 */
	public static class CallbackResponse<T> {
		
		public final T body;
		public final ApiException apiException;
	
		CallbackResponse(T body, ApiException execption) {
			this.body = body;
			this.apiException = execption;
		}
	}
}
