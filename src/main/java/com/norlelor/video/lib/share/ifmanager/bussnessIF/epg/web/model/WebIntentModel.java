package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model;

import java.io.Serializable;

/**
 * What a web page or window is opened with (its intent's "intent_model"), built from the
 * WebIntentParams a caller fills.
 */
public class WebIntentModel implements Serializable {
    private static final long serialVersionUID = 1;
    private String pageUrl;
    private String businessParams;
    private String albumJson;
    private String from;
    private String buyFrom;
    private String buySource;
    private String incomeSrc;
    private String eventId;
    private String state;
    private String vipKind;
    private String playPosition;
    private int pageType;
    private int currentPageType;
    private int enterType;
    private int entryType;
    private int buyVip;
    private int requestCode;
    private int resultCode;

    public static WebIntentModel build(WebIntentParams params) {
        WebIntentModel model = new WebIntentModel();
        model.pageUrl = params.pageUrl;
        model.businessParams = params.businessParams;
        model.from = params.from;
        model.buyFrom = params.buyFrom;
        model.buySource = params.buySource;
        model.incomeSrc = params.incomesrc;
        model.eventId = params.eventId;
        model.state = params.state;
        model.vipKind = params.vipType;
        model.playPosition = params.playPosition;
        model.pageType = params.pageType;
        model.currentPageType = params.currentPageType;
        model.enterType = params.enterType;
        model.entryType = params.entryType;
        model.buyVip = params.buyVip;
        model.requestCode = params.requestCode;
        model.resultCode = params.resultCode;
        return model;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getBusinessParams() {
        return businessParams;
    }

    public String getAlbumJson() {
        return albumJson;
    }

    public void setAlbumJson(String albumJson) {
        this.albumJson = albumJson;
    }

    public String getFrom() {
        return from;
    }

    public String getBuyFrom() {
        return buyFrom;
    }

    public String getBuySource() {
        return buySource;
    }

    public String getIncomeSrc() {
        return incomeSrc;
    }

    public String getEventId() {
        return eventId;
    }

    public String getState() {
        return state;
    }

    public String getVipKind() {
        return vipKind;
    }

    public String getPlayPosition() {
        return playPosition;
    }

    public int getPageType() {
        return pageType;
    }

    public int getCurrentPageType() {
        return currentPageType;
    }

    public void setCurrentPageType(int currentPageType) {
        this.currentPageType = currentPageType;
    }

    public int getEnterType() {
        return enterType;
    }

    public int getEntryType() {
        return entryType;
    }

    public int getBuyVip() {
        return buyVip;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
