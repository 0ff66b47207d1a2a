package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model;

import com.norlelor.tvapi.tv2.model.Album;

import java.util.ArrayList;

/**
 * What a web page knows of how it was opened (from its WebIntentModel, or from the intent's extras
 * one by one): page and url, where the user came from and what to buy, the album or topic concerned.
 * WebDataUtils builds the page's data from it.
 */
public class WebInfo {
    private String albumJson;
    private String albumListJson;
    private String businessParams;
    private String buyFrom;
    private String buySource;
    private int buyVip;
    private String couponActivityCode;
    private String couponSignKey;
    private int currentPageType;
    private String dvbChnName;
    private long enterTimeStamp;
    private int enterType;
    private int entryType;
    private String eventId;
    private String extendPageParams;
    private String from;
    private String id;
    private String incomeSrc;
    private String ipRecommendInfo;
    private String is_topic;
    private String name;
    private int pageType;
    private String pageUrl;
    private String playPosition;
    private String resGroupId;
    private String scnDataJson;
    private String state;
    private String topic_name;
    private int type;
    private String vipKind;
    private int zoneCode;
    private QRPushData qRPushData;
    private boolean albumSinglePay;
    private boolean coupon;
    private boolean fromOpenApk;
    private boolean fromOutside;
    private boolean playPage;
    private boolean vipAuthorized;
    private Album album;
    private ArrayList flowerList;
    private String flowerListJson;
    private int resultCode;
    private String tabSrc;

    public WebInfo() {
    }

    public WebInfo(WebIntentModel model) {
        this.pageUrl = model.getPageUrl();
        this.businessParams = model.getBusinessParams();
        this.albumJson = model.getAlbumJson();
        this.from = model.getFrom();
        this.buyFrom = model.getBuyFrom();
        this.buySource = model.getBuySource();
        this.incomeSrc = model.getIncomeSrc();
        this.eventId = model.getEventId();
        this.state = model.getState();
        this.vipKind = model.getVipKind();
        this.playPosition = model.getPlayPosition();
        this.pageType = model.getPageType();
        this.currentPageType = model.getCurrentPageType();
        this.enterType = model.getEnterType();
        this.entryType = model.getEntryType();
        this.buyVip = model.getBuyVip();
        this.resultCode = model.getResultCode();
    }

    public String getAlbumJson() {
        return albumJson;
    }

    public void setAlbumJson(String albumJson) {
        this.albumJson = albumJson;
    }

    public String getAlbumListJson() {
        return albumListJson;
    }

    public void setAlbumListJson(String albumListJson) {
        this.albumListJson = albumListJson;
    }

    public String getBusinessParams() {
        return businessParams;
    }

    public void setBusinessParams(String businessParams) {
        this.businessParams = businessParams;
    }

    public String getBuyFrom() {
        return buyFrom;
    }

    public void setBuyFrom(String buyFrom) {
        this.buyFrom = buyFrom;
    }

    public String getBuySource() {
        return buySource;
    }

    public void setBuySource(String buySource) {
        this.buySource = buySource;
    }

    public int getBuyVip() {
        return buyVip;
    }

    public void setBuyVip(int buyVip) {
        this.buyVip = buyVip;
    }

    public String getCouponActivityCode() {
        return couponActivityCode;
    }

    public void setCouponActivityCode(String couponActivityCode) {
        this.couponActivityCode = couponActivityCode;
    }

    public String getCouponSignKey() {
        return couponSignKey;
    }

    public void setCouponSignKey(String couponSignKey) {
        this.couponSignKey = couponSignKey;
    }

    public int getCurrentPageType() {
        return currentPageType;
    }

    public void setCurrentPageType(int currentPageType) {
        this.currentPageType = currentPageType;
    }

    public String getDvbChnName() {
        return dvbChnName;
    }

    public void setDvbChnName(String dvbChnName) {
        this.dvbChnName = dvbChnName;
    }

    public long getEnterTimeStamp() {
        return enterTimeStamp;
    }

    public void setEnterTimeStamp(long enterTimeStamp) {
        this.enterTimeStamp = enterTimeStamp;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getExtendPageParams() {
        return extendPageParams;
    }

    public void setExtendPageParams(String extendPageParams) {
        this.extendPageParams = extendPageParams;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIncomeSrc() {
        return incomeSrc;
    }

    public void setIncomeSrc(String incomeSrc) {
        this.incomeSrc = incomeSrc;
    }

    public String getIpRecommendInfo() {
        return ipRecommendInfo;
    }

    public void setIpRecommendInfo(String ipRecommendInfo) {
        this.ipRecommendInfo = ipRecommendInfo;
    }

    public String getIs_topic() {
        return is_topic;
    }

    public void setIs_topic(String is_topic) {
        this.is_topic = is_topic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(String playPosition) {
        this.playPosition = playPosition;
    }

    public String getResGroupId() {
        return resGroupId;
    }

    public void setResGroupId(String resGroupId) {
        this.resGroupId = resGroupId;
    }

    public String getScnDataJson() {
        return scnDataJson;
    }

    public void setScnDataJson(String scnDataJson) {
        this.scnDataJson = scnDataJson;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVipKind() {
        return vipKind;
    }

    public void setVipKind(String vipKind) {
        this.vipKind = vipKind;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    public QRPushData getqRPushData() {
        return qRPushData;
    }

    public void setqRPushData(QRPushData qRPushData) {
        this.qRPushData = qRPushData;
    }

    public boolean isAlbumSinglePay() {
        return albumSinglePay;
    }

    public void setAlbumSinglePay(boolean albumSinglePay) {
        this.albumSinglePay = albumSinglePay;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public boolean isFromOpenApk() {
        return fromOpenApk;
    }

    public void setFromOpenApk(boolean fromOpenApk) {
        this.fromOpenApk = fromOpenApk;
    }

    public boolean isFromOutside() {
        return fromOutside;
    }

    public void setFromOutside(boolean fromOutside) {
        this.fromOutside = fromOutside;
    }

    public boolean isPlayPage() {
        return playPage;
    }

    public void setPlayPage(boolean playPage) {
        this.playPage = playPage;
    }

    public boolean isVipAuthorized() {
        return vipAuthorized;
    }

    public void setVipAuthorized(boolean vipAuthorized) {
        this.vipAuthorized = vipAuthorized;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setFlowerList(ArrayList flowerList) {
        this.flowerList = flowerList;
    }

    public void setFlowerListJson(String flowerListJson) {
        this.flowerListJson = flowerListJson;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTabSrc(String tabSrc) {
        this.tabSrc = tabSrc;
    }
}
