/*
 * Receives an Api call's outcome: a parsed result or an ApiException.
 */
package com.norlelor.tvapi.tv3;

public interface IApiCallback<T> {
	/**
	 * 成功时调用该函数，参数为解析JSON后的结果T(T extends ApiResult)
	 */
	public void onSuccess(T result);
	/**
	 * 异常或错误时调用该函数
	 */
	public void onException(ApiException e);
}
