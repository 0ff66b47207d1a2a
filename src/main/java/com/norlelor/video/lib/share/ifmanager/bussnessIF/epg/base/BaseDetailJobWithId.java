package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.base;

/**
 * What a home item shows over its picture: title, image, the corner texts and marks
 * (CornerInfoFiller fills them from the item's label), and its rank badge.
 */
public class BaseDetailJobWithId {
    public String title;
    public String image;
    public String subTitle;
    public boolean isAutoPlay;
    public String payMarkUrl;
    public boolean payCornerInfo;
    public boolean scoreCornerInfo;
    public int rank;
    public boolean showRank;
}
