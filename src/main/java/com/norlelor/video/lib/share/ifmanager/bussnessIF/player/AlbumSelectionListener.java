package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.List;

/**
 * 专辑选中监听
 */
public interface AlbumSelectionListener {

	/**
	 * 专辑选中
	 * @param albums albums
	 * @param startAlbum startAlbum
	 * @param position in playlist position
	 */
	void onAlbumsSelected(List<Album> albums, Album startAlbum, int position);
}
