/*
 * Maps an EPGData's qipuId to an AlbumType by its last two decimal digits.
 */
package com.norlelor.video.app.compound.utils;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.AlbumType;

public class AlbumTypeResolver {
	/**
	 * 获取当前专辑的类型，用qipuId最后两位来区分
	 * <p>最后两位不是01,02,14,99的，统一作为普通视频处理
	 * @param data
	 * @return
	 */
	public static AlbumType resolveAlbumType(EPGData data) {
		// Example: qipuId 2001234502 % 100 = 2, which gives PLAYLIST. A negative qipuId gives a
		// negative remainder, so it falls to the default.
		int type = (int)(data.qipuId % 100);
		switch(type) {
		case 00:
			return AlbumType.VIDEO;
		case 01:
			return AlbumType.ALBUM;
		case 02:
			return AlbumType.PLAYLIST;
		case 14:
			return AlbumType.OFFLINE;
		case 99:
			return AlbumType.PEOPLE;
		default:
			return AlbumType.VIDEO;
		}
	}
}
