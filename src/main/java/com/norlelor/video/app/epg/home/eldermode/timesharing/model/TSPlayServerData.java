/*
 * Extends an EPG entry with a parent EPG entry and an optional BI block whose filter_type
 * classifies the entry; getBIFilterType falls back to FILTER_TYPE_UNKNOWN when that block is
 * absent.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

public class TSPlayServerData extends EPGData {
    public static final int FILTER_TYPE_UNKNOWN = 0;
    public static final int FILTER_TYPE_TIME_SHARING_REC = 1;
    public static final int FILTER_TYPE_ACTIVE_RECORD = 2;
    public static final int FILTER_TYPE_PERSONALIZED_FLOWER = 3;

    public EPGData fatherEpg;

    public BIData BI_item;

    int getBIFilterType() {
        if (BI_item == null) {
            return FILTER_TYPE_UNKNOWN;

        } else {
            return BI_item.filter_type;
        }
    }

    private static final class BIData {
        public int filter_type = 0;
    }

}
