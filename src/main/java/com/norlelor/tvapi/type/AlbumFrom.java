package com.norlelor.tvapi.type;

/**
 * AlbumFrom是视频播放类型vplay接口Key，专辑播放来源，取值如下<br/>
 * 
 * 首页-猜你喜欢模块(leadsPos:recommend) - RECOMMAND_VIDEO<br/>
 * 播放页-大家都在看模块(leadsPos:otherend) - RECOMMAND<br/>
 * 播放列表(leadsPos:playlist) - PLAYLIST<br/>
 * 首页-最新预告模块 - TRAILERS<br/>
 * 
 */
public enum AlbumFrom {

	/**
	 * 首页-猜你喜欢模块(leadsPos:recommend)
	 */
	RECOMMAND_VIDEO,
	
	/**
	 * 播放页-大家都在看模块(leadsPos:otherend)
	 */
	RECOMMAND,
	
	/**
	 * 播放列表(leadsPos:playlist)
	 */
	PLAYLIST,
	
	/**
	 * 首页-最新预告模块
	 */
	TRAILERS,
	
	/**
	 * Carries no leadsPos value, unlike the other sources listed above.
	 */
	DEFAULT
}
