package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel;

/**
 * One watched carousel channel of the play history: the channel (id, table number, name) and
 * when it was watched.
 */
public class CarouselHistoryInfo {
    private String carouselChannelId;
    private String carouselChannelNo;
    private String carouselChannelName;
    private long startTime;
    private long endTime;

    public CarouselHistoryInfo() {
    }

    public CarouselHistoryInfo(String channelId, String channelTableNo, String channelName) {
        this.carouselChannelId = channelId;
        this.carouselChannelNo = channelTableNo;
        this.carouselChannelName = channelName;
    }

    public String getCarouselChannelId() {
        return carouselChannelId;
    }

    public String getCarouselChannelNo() {
        return carouselChannelNo;
    }

    public String getCarouselChannelName() {
        return carouselChannelName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
