package com.norlelor.video.lib.share.uikit2.loader.data;

/**
 * A banner or focus-image ad as an item carries it in its data (parsed from JSON): the ad id, the
 * ad kind ("tv_banner", "mobile_focus"), the click type and what the click opens (a web page, a
 * play list, an album or video, a carousel channel or a live with its times).
 */
public class BannerAd {
    public int adId;
    public String type;
    public String adClickType;
    public String clickThroughInfo;
    public String plId;
    public String albumId;
    public String tvId;
    public String programId;
    public String preLiveId;
    public String liveStartTime;
    public String liveEndTime;
    public String carouselId;
    public String carouselNo;
    public String carouselName;
}
