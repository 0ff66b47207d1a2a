package com.norlelor.video.app.player.common;

import android.os.Bundle;

import com.norlelor.tvapi.tv2.model.Album;

/******************************************************************
 * 播放器基本信息 回调
 *****************************************************************/

public interface PlayerInfoListener {
    /***
     * 播放信息回调接口
     */
    public void onPlayInfo(String bitStream, String dynamichd, String audioType, long currentPosition, long duration);
    /**
     * 剧集信息回调接口
     * @param album 剧集详情
     * @param bossInfo 剧集权益信息
     * @param isPlayingCurrent 是否正在播放当前剧集
     */
    public void onAlbumInfo(Album album, Bundle bossInfo, boolean isPlayingCurrent);
}
