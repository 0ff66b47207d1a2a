package com.norlelor.video.app.epg.ui.ucenter.account.login.model;

/**
 * One login mode tab of the QR login page (WeChat, WeChat VIP gift, phone QR, keyboard) as the
 * page's dynamic login config describes it: its icons, title, subtitle and recommend text.
 */
public class LoginModeItem {
    private String normalIconUrl;
    private String focusIconUrl;
    private String title;
    private String subtitle;
    private String recommend;

    public String getNormalIconUrl() {
        return normalIconUrl;
    }

    public void setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
    }

    public String getFocusIconUrl() {
        return focusIconUrl;
    }

    public void setFocusIconUrl(String focusIconUrl) {
        this.focusIconUrl = focusIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
