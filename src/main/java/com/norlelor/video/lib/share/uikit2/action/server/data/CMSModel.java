/*
 * Serializable bean for one CMS item's JSON fields, filled and read through plain getter and
 * setter pairs. ActionRouterDataAdapter.parsePageId reads only the page id from it. No accessor
 * validates or transforms its value, so what the JSON holds is what callers get.
 */
package com.norlelor.video.lib.share.uikit2.action.server.data;

import java.io.Serializable;

public class CMSModel implements Serializable {

    /**
     * The constant's text matches the capitalised field name PageUrl, not the lower-case accessor
     * names.
     */
    public static final String KEY_PAGE_URL = "PageUrl";
    private String dataproperty;
    /**
     * pageId and itemId are long, so absent values read as 0. All other fields are strings and
     * stay null when absent.
     */
    private long pageId;
    private String threeCategory;
    private String jump;
    private String chnId;
    private String itemName;
    private String showtype;
    private String appkey;
    /**
     * The carousel fields keep underscores in both their names and their accessors.
     */
    private String carousel_name;
    private String carousel_qipuId;
    private String carousel_tableNo;
    /**
     * Kept as a string, not a boolean, so callers must interpret its text themselves.
     */
    private String isDisableInNoLogin;
    /**
     * The field name keeps a capital P, while its accessors are getPageUrl and setPageUrl.
     */
    private String PageUrl;
    private long itemId;
    private String tagId;
    private String tvShowName;

    public String getAppkey() {
        return appkey;
    }

    public String getCarousel_name() {
        return carousel_name;
    }

    public String getCarousel_qipuId() {
        return carousel_qipuId;
    }

    public String getCarousel_tableNo() {
        return carousel_tableNo;
    }

    public String getChnId() {
        return chnId;
    }

    public String getDataproperty() {
        return dataproperty;
    }

    public String getIsDisableInNoLogin() {
        return isDisableInNoLogin;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * The jump value is returned as raw text with no parsing here.
     */
    public String getJump() {
        return jump;
    }

    public long getPageId() {
        return pageId;
    }

    public String getPageUrl() {
        return PageUrl;
    }

    public String getShowtype() {
        return showtype;
    }

    public String getTagId() {
        return tagId;
    }

    public String getThreeCategory() {
        return threeCategory;
    }

    public String getTvShowName() {
        return tvShowName;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setCarousel_name(String carousel_name) {
        this.carousel_name = carousel_name;
    }

    public void setCarousel_qipuId(String carousel_qipuId) {
        this.carousel_qipuId = carousel_qipuId;
    }

    public void setCarousel_tableNo(String carousel_tableNo) {
        this.carousel_tableNo = carousel_tableNo;
    }

    public void setChnId(String chnId) {
        this.chnId = chnId;
    }

    public void setDataproperty(String dataproperty) {
        this.dataproperty = dataproperty;
    }

    public void setIsDisableInNoLogin(String isDisableInNoLogin) {
        this.isDisableInNoLogin = isDisableInNoLogin;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    /**
     * The parameter is lower-case pageUrl but writes the capitalised PageUrl field.
     */
    public void setPageUrl(String pageUrl) {
        this.PageUrl = pageUrl;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setThreeCategory(String threeCategory) {
        this.threeCategory = threeCategory;
    }

    public void setTvShowName(String tvShowName) {
        this.tvShowName = tvShowName;
    }
}
