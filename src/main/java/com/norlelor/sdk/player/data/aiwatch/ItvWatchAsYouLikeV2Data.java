package com.norlelor.sdk.player.data.aiwatch;

import java.util.List;

/**
 * One page of recommended videos of a station.
 */
public class ItvWatchAsYouLikeV2Data {
    private long mainStationId;
    private long subStationId;
    private ItvWatchAsYouLikeV2AttrsData attrs;
    private List<ItvWatchAsYouLikeV2EpgData> epg;

    public long getMainStationId() {
        return mainStationId;
    }

    public long getSubStationId() {
        return subStationId;
    }

    public ItvWatchAsYouLikeV2AttrsData getAttrs() {
        return attrs;
    }

    public List<ItvWatchAsYouLikeV2EpgData> getEpg() {
        return epg;
    }
}
