/*
 * Focus image ad item that adds an int ad index, set through setAdIndex and shown in toString.
 */
package com.norlelor.video.app.epg.home.data;

public class FocusImageAdItemData extends AdItemData {
    @Override
    public String toString() {
        return "FocusImageAdItemData{" +
                "adIndex=" + adIndex +
                '}';
    }

    private int adIndex;

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }


}
