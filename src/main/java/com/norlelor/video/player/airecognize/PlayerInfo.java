package com.norlelor.video.player.airecognize;

import java.util.List;

/**
 * Playback information for recognition. getViewSize and getViewLocation may return null when there
 * is no video surface.
 */
public interface PlayerInfo {
    boolean isVip();

    /**
     * 获取视频时长
     */
    long getDuration();

    /**
     * 获取video的画面区域的宽和高
     * 
     * @return (width,height)
     */
    int[] getViewSize();

    /**
     * 获取video的画面区域在屏幕上位置
     * 
     * @return (x,y)
     */
    int[] getViewLocation();

    /**
     * 获取albumId/VideoId
     */
    String getAlbumId();

    /**
     * 获取tvId
     */
    String getTvId();

    /**
     * 获取内容类型
     */
    String getProgramType();

    /**
     * 是否支持AI识别
     */
    public boolean isRecognizeEnabled();

    /**
     * 是否开启智能导览
     */
    public boolean isGuideEnabled();

    /**
     * 获取播放器播放时间
     */
    long getCurrentPosition();

    /**
     * 获取播放模式
     */
    int getPlayMode();
    
    /**
     * Returns the list of resTypes.
     */
    List<String> getResTypes();
}
