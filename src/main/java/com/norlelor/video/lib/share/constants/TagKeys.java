/*
 * Interface fields are static, so loading TagKeys draws two kept tag keys, then three discarded
 * ones, from TagKeyUtil in declaration order.
 */
package com.norlelor.video.lib.share.constants;

import com.norlelor.video.lib.share.utils.TagKeyUtil;

public interface TagKeys {

	char[] charBuffer = new char[7];

	int firstTagKey = TagKeyUtil.generateTagKey();

	int secondTagKey = TagKeyUtil.generateTagKey();

	boolean initialized = initializeTagKey();

	static boolean initializeTagKey() {
		// Reserves three further tag keys without keeping them.
		TagKeyUtil.generateTagKey();
		TagKeyUtil.generateTagKey();
		TagKeyUtil.generateTagKey();
		return true;
	}
}
