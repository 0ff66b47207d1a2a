package com.norlelor.video.api;

import java.util.List;

/**
 * TV平台的API地址生成。
 */
public interface UrlBuilder {
	/**
	 * 拼接一个Url。根据请求的Api实现不同的Url拼接
	 * @param parameters
	 *            拼接Url所需要的参数。
	 * @return 拼接好的完整Url。
	 */
	String buildUrl(String... parameters);
	
	/**
	 * 获得默认的的查询参数。
	 * @return 默认查询参数列表。
	 */
	List<String> getDefaultParams();
}
