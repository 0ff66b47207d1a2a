package com.norlelor.video.lib.share.pingback;

/**
 * Where a page opened from a home ad came from, for the pingbacks of that page: the h5 page's enter
 * type, from and tab source, the playlist's, the video's (with its buy source) and the carousel's.
 */
public class HomeAdPingbackModel {
    private int h5EnterType;
    private String h5From;
    private String h5TabSrc;
    private String plFrom;
    private String plTabSrc;
    private String videoFrom;
    private String videoTabSource;
    private String videoBuySource;
    private String carouselFrom;
    private String carouselTabSource;

    public int getH5EnterType() {
        return h5EnterType;
    }

    public void setH5EnterType(int h5EnterType) {
        this.h5EnterType = h5EnterType;
    }

    public String getH5From() {
        return h5From;
    }

    public void setH5From(String h5From) {
        this.h5From = h5From;
    }

    public String getH5TabSrc() {
        return h5TabSrc;
    }

    public void setH5TabSrc(String h5TabSrc) {
        this.h5TabSrc = h5TabSrc;
    }

    public String getPlFrom() {
        return plFrom;
    }

    public void setPlFrom(String plFrom) {
        this.plFrom = plFrom;
    }

    public String getPlTabSrc() {
        return plTabSrc;
    }

    public void setPlTabSrc(String plTabSrc) {
        this.plTabSrc = plTabSrc;
    }

    public String getVideoFrom() {
        return videoFrom;
    }

    public void setVideoFrom(String videoFrom) {
        this.videoFrom = videoFrom;
    }

    public String getVideoTabSource() {
        return videoTabSource;
    }

    public void setVideoTabSource(String videoTabSource) {
        this.videoTabSource = videoTabSource;
    }

    public String getVideoBuySource() {
        return videoBuySource;
    }

    public void setVideoBuySource(String videoBuySource) {
        this.videoBuySource = videoBuySource;
    }

    public String getCarouselFrom() {
        return carouselFrom;
    }

    public void setCarouselFrom(String carouselFrom) {
        this.carouselFrom = carouselFrom;
    }

    public String getCarouselTabSource() {
        return carouselTabSource;
    }

    public void setCarouselTabSource(String carouselTabSource) {
        this.carouselTabSource = carouselTabSource;
    }
}
