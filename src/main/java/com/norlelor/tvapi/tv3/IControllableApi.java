package com.norlelor.tvapi.tv3;

/**
 * The callback adds a cancellation path next to success and failure.
 */
public interface IControllableApi<T extends ApiResult> {
	/**
	 * 异步调用接口
	 *
	 * @param callback 结果回调
	 * @param params 参数: 可能包含页码数、类别id等，依情况而定
	 */
	public void callAsync(IControllableApiCallback<T> callback, String... params);
}
