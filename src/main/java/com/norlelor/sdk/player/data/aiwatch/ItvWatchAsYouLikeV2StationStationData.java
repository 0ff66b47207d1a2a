/*
 * Holds one station with a name, rank and id, plus the list of sub-stations under it. Each
 * accessor is a plain get or set.
 */
package com.norlelor.sdk.player.data.aiwatch;

import java.util.List;

public class ItvWatchAsYouLikeV2StationStationData {
    private String name;
    /**
     * rank is only stored. Neither this class nor the list that holds it sorts stations by rank,
     * so list order is whatever was set.
     */
    private long rank;
    private long stationId;
    private List<ItvWatchAsYouLikeV2StationSubStationData> subStations;

    public String getName() {
        return this.name;
    }

    public long getRank() {
        return this.rank;
    }

    public long getStationId() {
        return this.stationId;
    }

    public List<ItvWatchAsYouLikeV2StationSubStationData> getSubStations() {
        return this.subStations;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setRank(long value) {
        this.rank = value;
    }

    public void setStationId(long value) {
        this.stationId = value;
    }

    /**
     * Keeps the given list reference, so later edits to that list show through getSubStations, and
     * a null list stays null.
     */
    public void setSubStations(List<ItvWatchAsYouLikeV2StationSubStationData> value) {
        this.subStations = value;
    }
}
