package com.norlelor.sdk.player;

/**
 * A star related to another one: id, name, picture and the relationship.
 */
public class ItvStarRelationShipData {
    private long qipuId;
    private String name;
    private String relationShip;
    private String headerPic;

    public long getQipuId() {
        return qipuId;
    }

    public String getName() {
        return name;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public String getHeaderPic() {
        return headerPic;
    }
}
