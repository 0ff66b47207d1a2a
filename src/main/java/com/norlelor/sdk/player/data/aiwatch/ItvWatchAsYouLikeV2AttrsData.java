package com.norlelor.sdk.player.data.aiwatch;

/**
 * The recommendation attributes sent back with a pingback: area, bucket and event id.
 */
public class ItvWatchAsYouLikeV2AttrsData {
    private String area;
    private String bucket;
    private String eventId;

    public String getArea() {
        return area;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEventId() {
        return eventId;
    }
}
