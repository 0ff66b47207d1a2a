package com.norlelor.tvapi.type;

/**
 * 资源类型:<br/>
 * “VIDEO” : 视频资源<br/>
 * 	“ALBUM” : 专辑资源<br/>
 * “COLLECTION” : 集合资源<br/>
 * “LIVE” : 直播资源<br/>
 * “DIY” : 自定义资源<br/>
 * “CHANNEL” : 频道资源<br/>
 * “PSEUDO” : 暂停展映<br/>
 * “PERSON” : 达人资源<br/>
 * “LIVE_CHANNEL”:直播列表<br/>
 * “RESOURCE_GROUP”: 资源类型为播放集合用的, 即: 直播与点播混合的资源组<br/>
 * “DEFAULT”：默认(只在频道详情页的播放列表接口的结果中用作点播和直播占位)<br/>
 * 
 * PERSON：达人发布信息，包括达人视频和非视频（图片或H5），达人信息的返回数据固定为屏1<br/>
 * LIVE_CHANNEL：直播列表<br/>
 */
public enum ResourceType {

	/**
	 * Constant names mirror the resource type strings listed above. DEFAULT is only a placeholder
	 * in playlist results.
	 */
	VIDEO,
	
	ALBUM,
	
	COLLECTION,
	
	LIVE,
	
	DIY,
	
	CHANNEL,
	
	PSEUDO,
	
	PERSON,
	
	LIVE_CHANNEL,
	
	/**
	 * 资源类型为播放集合用的, 即: 直播与点播混合的资源组
	 */
	RESOURCE_GROUP,
	
	/**
	 * 默认(只在频道详情页的播放列表接口的结果中用作点播和直播占位)
	 */
	DEFAULT
}
