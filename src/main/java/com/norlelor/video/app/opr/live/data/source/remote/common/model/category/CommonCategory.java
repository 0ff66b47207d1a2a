package com.norlelor.video.app.opr.live.data.source.remote.common.model.category;

/**
 * A channel category of the live server: its key and its shown name.
 */
public class CommonCategory {
    private String pramKey;
    private String pramValue;

    public String getPramKey() {
        return pramKey;
    }

    public void setPramKey(String pramKey) {
        this.pramKey = pramKey;
    }

    public String getPramValue() {
        return pramValue;
    }

    public void setPramValue(String pramValue) {
        this.pramValue = pramValue;
    }
}
