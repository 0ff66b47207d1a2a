/*
 * Keeps one process-wide cache of album detail objects and their time strings, keyed by the
 * album's qpId: cacheAlbumInfo fills both maps, getCachedAlbumInfo and getCachedTime read them.
 * All methods share one lastUpdateTime. A read drops every cached detail at once when ten minutes
 * have passed since the last store, or when more than ten details are held.
 */
package com.norlelor.video.lib.share.detail.utils;

import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情信息缓存
 */
public class AlbumInfoCache {
	
	private long lastUpdateTime = -1;
	
	private static AlbumInfoCache instance;
	private final int CACHE_SIZE = 10;
	/**
	 * 600000 ms, counted from the most recent store of any album, so storing one album also keeps
	 * all older entries alive.
	 */
	private final int TIME_INTERVAL = 10*60*1000;
	private final Map<String, AlbumDetailInfo> albumCache = new HashMap<String, AlbumDetailInfo>(CACHE_SIZE);
	private final Map<String, String> albumTimes = new HashMap<String, String>(CACHE_SIZE);
	
	private AlbumInfoCache(){
	}
	
	public static synchronized AlbumInfoCache getInstance() {
		if(instance == null){
			instance = new AlbumInfoCache();
		}
		return instance;
	}

	public synchronized void cacheAlbumInfo(AlbumDetailInfo albumInfo){
		if(albumInfo != null && albumInfo.getAlbum() != null){
			// A repeated qpId overwrites the earlier entry, so the map never holds two details for
			// one album.
			albumCache.put(albumInfo.getAlbum().qpId, albumInfo);
			albumTimes.put(albumInfo.getAlbum().qpId, albumInfo.getAlbum().time);
			lastUpdateTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Synchronized like cacheAlbumInfo, since it may clear the shared map. Only albumCache is
	 * cleared on expiry or when it grows past CACHE_SIZE; albumTimes is never cleared.
	 */
	public synchronized AlbumDetailInfo getCachedAlbumInfo(String qpId){
		if (lastUpdateTime == -1
				|| System.currentTimeMillis() - lastUpdateTime >= TIME_INTERVAL || albumCache.size() > CACHE_SIZE){
			albumCache.clear();
		}
		return albumCache.get(qpId);
	}
	
	public synchronized String getCachedTime(String qpId){
		return albumTimes.get(qpId);
	}
}
