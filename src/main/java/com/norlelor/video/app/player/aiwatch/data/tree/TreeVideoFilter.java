/*
 * Per-video checks deciding whether episodes may be expanded and whether loading may start,
 * optionally considering checkCurrent.
 */
package com.norlelor.video.app.player.aiwatch.data.tree;

import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

public interface TreeVideoFilter {
    /**
     * 判断是否需要扩展视频的分集
     */
    boolean canExpand(IAIWatchVideo video, boolean checkCurrent);

    /**
     * 判断是否需要触发视频载入
     */
    boolean canFetch(IAIWatchVideo video, boolean checkCurrent);
}
