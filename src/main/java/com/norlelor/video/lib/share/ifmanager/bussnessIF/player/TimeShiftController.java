/*
 * Creates an IMediaPreloader starting from a given Album, and declares release() for teardown.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.sdk.player.IMediaPreloader;
import com.norlelor.tvapi.tv2.model.Album;

public interface TimeShiftController
{ 
	/**
	 * 根据Album创建预加载器
	 * 
	 * @param firstAlbum
	 * @return
	 */
	IMediaPreloader createPreloader(Album firstAlbum);
	
	void release();
}
