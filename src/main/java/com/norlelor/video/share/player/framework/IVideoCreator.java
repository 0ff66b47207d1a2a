package com.norlelor.video.share.player.framework;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 视频创建接口
 */
public interface IVideoCreator {

    /**
     * 构造IVideo
     *
     * @param tvQid tvQid
     * @return IVideo
     */
    IVideo createVideo(Album tvQid);
}
