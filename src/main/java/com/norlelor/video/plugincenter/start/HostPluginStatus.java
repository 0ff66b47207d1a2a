/*
 * Source-retained int constants for the host plugin load status, each a distinct bit.
 */
package com.norlelor.video.plugincenter.start;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HostPluginStatus {
	/*
	 * 未初始化
	 */
	int UNDEFINE = 1;
	/*
	 * 正在加载插件
	 */
	int LOADING = 1 << 1;
	/*
	 * 插件加载完成
	 */
	int COMPLETE = 1 << 2;
}
