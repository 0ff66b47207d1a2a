/*
 * Classifies albums by series and source state, and tests channel ids against a fixed code list.
 */
package com.norlelor.video.app.compound.utils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class CompoundUtils {
	public static enum AlbumSourceType {
		SINGLE_VIDEO,
		SOURCE,
		NON_SOURCE
	}
	/**
	 * 获取当前专辑的Source状态
	 */
	public static AlbumSourceType getAlbumSourceType(Album album) {
		// isSeries 0 means a single video. Any other value is split on whether sourceCode parses
		// to a positive number: "12" gives SOURCE, and "0" gives NON_SOURCE.
		if(album.isSeries == 0) {
			return AlbumSourceType.SINGLE_VIDEO;
		} else {
			if(StringUtils.parseLong(album.sourceCode) > 0) {
				return AlbumSourceType.SOURCE;
			} else {
				return AlbumSourceType.NON_SOURCE;
			}
		}
	}

	private static final  String[] SPECIAL_CODE = new String[] {
		"Q00302", "Q00310", "Q00304", "Q00305",
		"Q00505", "Q00503"
	};
	/**
	 * Linear scan with exact, case-sensitive matching. A null chnId returns false, because
	 * code.equals(null) is false.
	 */
	public static boolean isSpecialCode(String chnId) {
		int i = 0, length = SPECIAL_CODE.length;
		String code = null;
		while(i < length) {
			code = SPECIAL_CODE[i++];
			if(code.equals(chnId)) {
				return true;
			}
		}
		return false;
	}
}
