/*
 * Holds the top of a station tree: an attributes record and a list of stations, each of which
 * holds its own list of sub-stations. The list is stored and returned by reference, so its order
 * and any null element are exactly as set.
 */
package com.norlelor.sdk.player.data.aiwatch;

import java.util.List;

public class ItvWatchAsYouLikeV2StationData {
    private ItvWatchAsYouLikeV2AttrsData attrs;
    private List<ItvWatchAsYouLikeV2StationStationData> stations;

    public ItvWatchAsYouLikeV2AttrsData getAttrs() {
        return this.attrs;
    }

    public List<ItvWatchAsYouLikeV2StationStationData> getStations() {
        return this.stations;
    }

    public void setAttrs(ItvWatchAsYouLikeV2AttrsData value) {
        this.attrs = value;
    }

    public void setStations(List<ItvWatchAsYouLikeV2StationStationData> value) {
        this.stations = value;
    }
}
