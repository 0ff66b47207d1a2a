package com.norlelor.video.lib.share.uikit2.action.data;

/**
 * A person item's action data (the item's EPG data): its id, qipu id and name.
 */
public class StarActionData {
    private String id;
    private long qipuId;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getQipuId() {
        return qipuId;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
