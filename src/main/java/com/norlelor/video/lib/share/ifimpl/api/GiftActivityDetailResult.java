/*
 * Holds the combined sign-in and activity-detail response that TVApiProvider passes to the request
 * callback on success.
 */
package com.norlelor.video.lib.share.ifimpl.api;

import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.request.RequestResult;

import java.util.List;

public class GiftActivityDetailResult implements RequestResult {
    public static final String EVENT_SOURCE_CLICK = "event_source_GiftActivityDetailResult_click";
    public String code;
    public int currSignDays;
    public String guideFocusPic;
    public String guideNonFocusPic;
    public List<Gift> giftList;
    public Gift giftList_1;
    public String welcomePic;
    public int status;
    /**
     * Starts as an empty string rather than null, as eventSource does.
     */
    public String tomorrowPic = "";
    public String eventSource = "";

    @Override
    public String toString() {
        return "GiftActivityDetailResult{" +
                "status=" + status +
                ", currSignDays=" + currSignDays +
                ", code='" + code + '\'' +
                ", welcomePic='" + welcomePic + '\'' +
                ", giftList=" + giftList +
                ", giftList_1=" + giftList_1 +
                ", tomorrowPic='" + tomorrowPic + '\'' +
                '}';
    }
}
