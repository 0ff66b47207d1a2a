package com.norlelor.tvapi.type;

/**
 * 类型<br/>
 * 取值如下：<br/>
 * “recommend”：推荐<br/>
 * “playlist”：清单<br/>
 */
public enum IChannelType {

	/**
	 * “recommend”：推荐
	 */
	RECOMMEND,

	/**
	 * “playlist”：清单
	 */
	PLAYLIST
}
