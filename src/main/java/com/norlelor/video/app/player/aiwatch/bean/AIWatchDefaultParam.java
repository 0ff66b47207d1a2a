/*
 * Value object for a default station's id, title and EPGData; fields are private, set once in the
 * constructor, and have no setters.
 */
package com.norlelor.video.app.player.aiwatch.bean;

import com.norlelor.tvapi.tv3.result.model.EPGData;

public class AIWatchDefaultParam {
    private String stationTitle;
    private long stationId;
    private EPGData epgData;

    /**
     * Arguments come in the order id, title, EPG, which is not the order the fields are declared
     * in.
     */
    public AIWatchDefaultParam(long stationId, String stationTitle, EPGData epg) {
        this.stationId = stationId;
        this.stationTitle = stationTitle;
        this.epgData = epg;
    }

    public EPGData getEpgData() {
        return epgData;
    }

    public long getStationId() {
        return stationId;
    }

    public String getStationTitle() {
        return stationTitle;
    }

    /**
     * The labels use mDefault-prefixed names that differ from the field names, so search logs by
     * these labels.
     */
    @Override
    public String toString() {
        return "AIWatchDefaultParam{" +
                "mDefaultStationId=" + stationId +
                ", mDefaultStationTitle='" + stationTitle + '\'' +
                ", mDefaultEpgData=" + epgData +
                '}';
    }
}
