package com.norlelor.video.api;

import java.util.List;

/**
 * 这个接口用于API调用的环境。
 */
public interface ApiEnvironment {
	/**
	 * 获得API的地址前缀。
	 */
	String getBaseUrl();

	/**
	 * 获得API的所有可用地址前缀。
	 */
	List<String> getBaseUrls();

	/**
	 * 刷新环境。
	 */
	void refresh();
}
