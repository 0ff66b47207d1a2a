/*
 * Contract for screen saver images: check whether a download is needed, download conditionally or
 * directly, set data, and react to empty data.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

/**
 * 图片处理
 */
public interface IScreenSaverImageProvider {
	/**
	 * 是否需要下载
	 */
	boolean needDownload();
	
	void downloadIfNeed(List<EPGData> epgData);

	/**
	 * 下载
	 */
	void download(List<EPGData> epgData);

	void setData(List<EPGData> data);
	
	/**
	 * 屏保数据为空
	 */
	void onEmptyScreenSaverData();
}
