/*
 * Turns an Album plus its SourceType into an IVideo player item.
 */
package com.norlelor.video.lib.share.sdk.player.data;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.SourceType;

/**
 * 视频item数据项工厂
 * 
 */
public interface IVideoItemFactory {

	public IVideo createVideoItem(SourceType sourceType, Album album);
}
