package com.norlelor.video.app.player.data;

import com.norlelor.tvapi.tv2.model.Album;

public interface DataConfig {

	/**
	 * 获取播放历史记录
	 * 
	 * @param albumId
	 * @return Album
	 */
	public Album getAlbumHistory(String albumId);
}
