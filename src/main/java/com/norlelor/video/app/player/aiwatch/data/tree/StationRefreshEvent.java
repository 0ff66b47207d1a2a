/*
 * Immutable event handed to the refresh listener when videos are added to a station. It carries
 * the station, whether the videos were inserted or appended, the new nodes (kept as the given
 * list, not copied), and the index of the first one. For an insert that index is one past the
 * anchor video; for an append it is the child count before adding.
 */
package com.norlelor.video.app.player.aiwatch.data.tree;

import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IStationRefreshData;

import java.util.List;

/**
 * <p>文件描述：列表刷新事件</p>
 */
class StationRefreshEvent implements IStationRefreshData {
    private final AIWatchStation station;
    private final List<IAIWatchVideo> videos;
    private final RefreshType refreshType;
    private final int index;

    StationRefreshEvent(AIWatchStation station, IStationRefreshData.RefreshType refreshType,
                        List<? extends IAIWatchVideo> videos, int index) {
        this.station = station;
        this.refreshType = refreshType;
        this.videos = (List<IAIWatchVideo>) videos;
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public List<IAIWatchVideo> getVideos() {
        return this.videos;
    }

    @Override
    public RefreshType getRefreshType() {
        return this.refreshType;
    }

    @Override
    public AIWatchStation getStation() {
        return this.station;
    }
}
