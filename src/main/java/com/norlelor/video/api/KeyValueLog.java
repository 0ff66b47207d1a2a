package com.norlelor.video.api;

import java.util.List;

/**
 * 使用一个键与值对的形式记录的日志
 */
public interface KeyValueLog {
	/** 获取日志条目。 */
	List<String> getEntries();

	/**
	 * 添加一条日志。
	 * 
	 * @param key
	 *            键。
	 * @param value
	 *            值。
	 */
	void addEntry(String key, String value);
}
