package com.norlelor.video.player.feature.airecognize.bean;

/**
 * Plain holder for one link entry: action URL, picture, title, subtitle and tip. All are null
 * until set, and no value is checked.
 */
public class AIRecognizeLinkInfo {
    private String actionUrl;
    private String picUrl;
    private String subtitle;
    private String tip;
    private String title;

    public String getActionUrl() {
        return this.actionUrl;
    }

    public String getTip() {
        return this.tip;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setActionUrl(String str) {
        this.actionUrl = str;
    }

    public void setTip(String str) {
        this.tip = str;
    }

    public void setPicUrl(String str) {
        this.picUrl = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

}
