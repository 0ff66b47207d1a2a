package com.norlelor.tvapi.tv3;

/**
 * The result is always delivered through the callback, never returned.
 */
public interface IApi<T extends ApiResult> {
	/**
	 * 异步调用接口
	 * @param callback 结果回调
	 * @param params 参数: 可能包含页码数、类别id等，依情况而定
	 */
	public void callAsync(IApiCallback<T> callback, String... params);

	/**
	 * 同步调用接口
	 * @param callback 结果回调
	 * @param params 参数：可能包含页码数、类别id等，依情况而定
	 */
	public void callSync(IApiCallback<T> callback, String... params);
}
