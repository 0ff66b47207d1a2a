package com.norlelor.video.api;

/**
 * 实现这个接口标识类使用环境参数。
 * @see com.norlelor.video.api.ApiEnvironment
 */
public interface EnvironmentAware {
	/**
	 * 设置一个请求环境。
	 * 
	 * @param environment
	 *            请求地址环境。
	 */
	public void setEnvironment(ApiEnvironment environment);
}
