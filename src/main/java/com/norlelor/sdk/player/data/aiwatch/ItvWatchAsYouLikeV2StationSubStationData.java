/*
 * Holds one leaf of the station tree: a name, a rank, its station id, a qipuId, an int type and a
 * string map. Each has a plain getter and setter with no checks.
 */
package com.norlelor.sdk.player.data.aiwatch;

import java.util.Map;

public class ItvWatchAsYouLikeV2StationSubStationData {
    /**
     * kvPairs keeps the map reference given to setKvPairs and returns it unchanged, so the map
     * stays shared with the caller. A null map stays null.
     */
    private Map<String, String> kvPairs;
    private String name;
    private long qipuId;
    private long rank;
    private long stationId;
    /**
     * type is a bare int. No constants or checks here limit its range, so any value set is kept.
     */
    private int type;

    public Map<String, String> getKvPairs() {
        return this.kvPairs;
    }

    public String getName() {
        return this.name;
    }

    public long getQipuId() {
        return this.qipuId;
    }

    public long getRank() {
        return this.rank;
    }

    public long getStationId() {
        return this.stationId;
    }

    public int getType() {
        return this.type;
    }

    public void setKvPairs(Map<String, String> value) {
        this.kvPairs = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setQipuId(long value) {
        this.qipuId = value;
    }

    public void setRank(long value) {
        this.rank = value;
    }

    public void setStationId(long value) {
        this.stationId = value;
    }

    public void setType(int value) {
        this.type = value;
    }
}
