package com.norlelor.sdk.player;

import java.util.List;

/**
 * A star's name and id, with the stars related to them.
 */
public class ItvStarInfoData {
    private long qipuId;
    private String name;
    private List<ItvStarRelationShipData> starRelationsShips;

    public long getQipuId() {
        return qipuId;
    }

    public String getName() {
        return name;
    }

    public List<ItvStarRelationShipData> getStarRelationsShips() {
        return starRelationsShips;
    }
}
