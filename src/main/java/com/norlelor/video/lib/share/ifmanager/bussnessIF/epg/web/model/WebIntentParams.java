package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model;

import com.norlelor.tvapi.tv2.model.Album;

import java.io.Serializable;

/**
 * What a page hands the web (H5) pages it opens: the page url, the album concerned, where the user
 * comes from and the purchase / request details.
 */
public class WebIntentParams implements Serializable {
    public String pageUrl;
    public String businessParams;
    public Album albumInfo;
    public Album album;
    public String from;
    public String buyFrom;
    public String buySource;
    public String incomesrc;
    public String eventId;
    public String state;
    public String vipType;
    public String playPosition;
    public String pid;
    public int pageType;
    public int currentPageType;
    public int enterType;
    public int entryType;
    public int buyVip;
    public int requestCode;
    public int requestMode;
    public int requestType;
    public int resultCode;
}
