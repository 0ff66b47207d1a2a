package com.norlelor.video.api;

/**
 * Api请求可执行接口。 所有自定义请求均基于此接口。
 */
public interface ApiClient<T extends ApiResponse>
	extends EnvironmentAware{
	/**
	 * 提交一个API请求。
	 * 
	 * @param callback
	 *            结果的回调函数。
	 * @param parameters
	 *            拼接请求Url所需要的参数。
	 */
	public void request(IApiCallback<T> callback, String... parameters);

	/**
	 * 提交一个API请求。
	 * 
	 * @param callback
	 *            结果的回调函数。
	 * @param log
	 *            请求日志。
	 * @param parameters
	 *            拼接请求Url所需要的参数。
	 */
	public void request(IApiCallback<T> callback,
			KeyValueLog log, String... parameters);

	/**
	 * 提交一个API请求。
	 * 
	 * @param callback
	 *            结果的回调函数。
	 * @param parameters
	 *            拼接请求Url所需要的参数。
	 */
	public void requestNow(IApiCallback<T> callback, String... parameters);

	/**
	 * 提交一个API请求。
	 * 
	 * @param callback
	 *            结果的回调函数。
	 * @param log
	 *            请求日志。
	 * @param parameters
	 *            拼接请求Url所需要的参数。
	 */
	public void requestNow(IApiCallback<T> callback,
			KeyValueLog log, String... parameters);

}
