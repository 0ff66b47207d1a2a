package com.norlelor.tvapi.type;

/**
* 可能的取值：<br/>
* BEFORE：直播未开始<br/>
* PLAYING：直播中<br/>
* END：直播结束<br />
* “DEFAULT”：默认(只在频道详情页的播放列表接口的结果中用作点播和直播占位)
*/
public enum LivePlayingType {
			/**直播未开始*/
	BEFORE,
			/**直播中*/
	PLAYING,
			/**直播结束*/
	END,
			/**默认*/
	DEFAULT
}
