package com.norlelor.video.lib.share.uikit2.action.data;

/**
 * The jump data of a carousel history item: the channel's id, name and table number, as text
 * (turned into JSON for the item and parsed back by the action router).
 */
public class CarouselHistoryJumpData {
    private String id;
    private String name;
    private String tableNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }
}
