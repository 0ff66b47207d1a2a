package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 *  Job工厂类接口
 */
public interface JobFactory {
    /**
     * 创建任务
     * @param node VideoNodeBase
     * @param video IVideo
     * @return BaseTreeJob
     */
    BaseTreeJob createJob(VideoNodeBase node, IVideo video);
}
